/*
 * Builds the in-game listing of one ban type's entries as one or more book items. createVolumes
 * wraps every entry's text into fixed-width lines, splits the lines into volumes sized to fit the
 * page limit, and gives each volume a header. createBook then cuts a volume's lines into pages and
 * writes the title, author, generation, pages and resolved flag into the stack's tag.
 */
package com.zaltelio.bandream.command;

import com.zaltelio.bandream.config.BanEntry;
import com.zaltelio.bandream.config.BanType;
import com.zaltelio.bandream.text.BanText;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class BanBookFactory {
    private static final int LINES_PER_PAGE = 13;
    private static final int LINE_WIDTH = 24;
    private static final int PAGES_PER_BOOK = 100;
    private static final int HEADER_LINES = 6;
    /**
     * Body lines per volume, 13 × 100 − 6 = 1294; the six reserved lines cover the header, which
     * is at most five lines, so a full volume needs 1294 + 5 = 1299 lines and still fits in 100
     * pages.
     */
    private static final int LINES_PER_BOOK = LINES_PER_PAGE * PAGES_PER_BOOK - HEADER_LINES;

    private BanBookFactory() {
    }

    public static List<ItemStack> createVolumes(BanType type, List<BanEntry> entries) {
        List<String> body = new ArrayList<>();
        for (BanEntry entry : entries) {
            body.addAll(BanText.wrappedLines(entry, LINE_WIDTH));
        }
        // An empty body becomes a single placeholder line, so one volume with a message is still
        // produced.
        if (body.isEmpty()) {
            body.add("没有封禁记录");
        }

        // Ceiling division: 1295 body lines give (1295 + 1293) / 1294 = 2 volumes, with one line
        // in the second.
        int volumeCount = Math.max(1, (body.size() + LINES_PER_BOOK - 1) / LINES_PER_BOOK);
        List<ItemStack> books = new ArrayList<>(volumeCount);
        for (int volume = 0; volume < volumeCount; volume++) {
            int start = volume * LINES_PER_BOOK;
            int end = Math.min(body.size(), start + LINES_PER_BOOK);
            List<String> lines = new ArrayList<>();
            lines.add("Ban Dream");
            lines.add(BanText.typeLabel(type) + "封禁清单");
            // Counts entries, not wrapped lines, so every volume shows the same total even though
            // an entry may span several lines.
            lines.add("共 " + entries.size() + " 项");
            // The volume line appears only when there are several volumes, so a single volume has
            // a four-line header.
            if (volumeCount > 1) {
                lines.add("第 " + (volume + 1) + " / " + volumeCount + " 卷");
            }
            lines.add("");
            lines.addAll(body.subList(start, end));
            books.add(createBook(type, volume + 1, volumeCount, lines));
        }
        return books;
    }

    private static ItemStack createBook(BanType type, int volume, int volumeCount, List<String> lines) {
        ItemStack book = new ItemStack(Items.f_42615_);
        CompoundTag tag = book.m_41784_();
        String title = "Ban Dream - " + BanText.typeLabel(type);
        if (volumeCount > 1) {
            title += " " + volume + "/" + volumeCount;
        }
        tag.m_128359_("title", title);
        tag.m_128359_("author", "modauthor");
        tag.m_128405_("generation", 0);

        ListTag pages = new ListTag();
        // Every page holds 13 lines except the last: 30 lines give pages of 13, 13 and 4.
        for (int start = 0; start < lines.size(); start += LINES_PER_PAGE) {
            int end = Math.min(lines.size(), start + LINES_PER_PAGE);
            String page = String.join("\n", lines.subList(start, end));
            // Each page is stored as a string tag holding a serialized literal text component,
            // with lines separated by newlines.
            pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(page))));
        }
        tag.m_128365_("pages", pages);
        tag.m_128379_("resolved", true);
        book.m_41714_(Component.m_237113_(title));
        return book;
    }
}
