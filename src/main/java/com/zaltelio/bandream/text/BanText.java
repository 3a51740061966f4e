/*
 * Builds the Chinese display text for ban entries: type names, scope labels, and a one-line
 * summary that can be word-wrapped to a width. line assembles fields separated by " | " according
 * to the entry type, and wrappedLines splits that summary into display lines.
 */
package com.zaltelio.bandream.text;

import com.zaltelio.bandream.config.BanEntry;
import com.zaltelio.bandream.config.BanScope;
import com.zaltelio.bandream.config.BanType;

import java.util.ArrayList;
import java.util.List;

public final class BanText {
    private BanText() {}

    public static String typeLabel(BanType type) {
        return switch (type) {
            case ITEM -> "物品";
            case ENTITY -> "生物";
            case STRUCTURE -> "结构";
            case ENCHANTMENT -> "附魔";
            case DIMENSION -> "维度";
            case EFFECT -> "Buff";
            case BLOCK -> "方块";
            case NBT -> "NBT";
        };
    }

    public static String scope(BanEntry entry) {
        // Dimension bans are always shown as global, whatever scope they hold.
        if (entry.type == BanType.DIMENSION) return "全局";
        return entry.scope == BanScope.DIMENSION ? entry.dimension : "全局";
    }

    public static String scopeLabel(BanEntry entry) {
        if (entry.type == BanType.DIMENSION) return "全局";
        return entry.scope == BanScope.DIMENSION ? "维度 " + entry.dimension : "全局";
    }

    public static String trigger(BanEntry entry) {
        return "已封存为 999ban";
    }

    /**
     * For an ITEM entry with global scope, the output is "<id> | 范围=全局 | 已封存为 999ban | JEI=显示".
     * NBT entries add their NBT description after the id and omit the JEI part.
     */
    public static String line(BanEntry entry) {
        StringBuilder out = new StringBuilder(entry.id);
        if (entry.type == BanType.NBT) out.append(" | NBT=").append(entry.nbtDescription());
        out.append(" | 范围=").append(scope(entry));
        if (entry.type != BanType.DIMENSION) {
            if (entry.type == BanType.ITEM || entry.type == BanType.NBT) out.append(" | ").append(trigger(entry));
            // Only an explicit FALSE hides the item. A null value shows as visible.
            if (entry.type == BanType.ITEM) out.append(" | JEI=").append(Boolean.FALSE.equals(entry.jeiVisible) ? "隐藏" : "显示");
        }
        return out.toString();
    }

    public static List<String> wrappedLines(BanEntry entry, int width) {
        String value = line(entry);
        List<String> lines = new ArrayList<>();
        while (value.length() > width) {
            // Breaks at the last space at or before the width. For "abc def ghij" with width 10,
            // the space at index 7 gives "abc def", and the rest becomes "ghij".
            int split = value.lastIndexOf(' ', width);
            // If there is no space in the first half of the width, the text is cut hard at the
            // width.
            if (split < width / 2) split = width;
            lines.add(value.substring(0, split));
            value = value.substring(split).stripLeading();
        }
        // Skips a trailing blank remainder, so an empty summary gives an empty list.
        if (!value.isBlank()) lines.add(value);
        return lines;
    }
}
