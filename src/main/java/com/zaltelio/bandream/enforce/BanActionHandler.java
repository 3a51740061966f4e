/*
 * Turns what an operator targets (one block, one entity, the item ids from a barrel, or an
 * existing rule) into a pending action and a choice prompt sent to the client, then applies the
 * option chosen later. Each open method registers the action with PendingActionManager.offer and
 * sends the returned id with BanNetwork.sendChoice. applyChoice takes the action back by that id
 * and dispatches on its kind to a private apply method. Each apply method that writes through
 * BanRules then calls BanEnforcement.afterRulesChanged. The option lists at the bottom fix which
 * choice indexes are valid.
 */
package com.zaltelio.bandream.enforce;

import com.zaltelio.bandream.action.PendingActionManager;
import com.zaltelio.bandream.config.BanEntry;
import com.zaltelio.bandream.config.BanRules;
import com.zaltelio.bandream.config.BanScope;
import com.zaltelio.bandream.config.BanTrigger;
import com.zaltelio.bandream.config.BanType;
import com.zaltelio.bandream.gui.BanListMenu;
import com.zaltelio.bandream.network.BanNetwork;
import com.zaltelio.bandream.network.ChoiceLayout;
import com.zaltelio.bandream.text.BanText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

public final class BanActionHandler {
    private BanActionHandler() {
    }

    /**
     * The action stores kind STICK_BLOCK and the single id. BLOCK_OPTIONS has one entry, so
     * applyStickBlock accepts only choice 0.
     */
    public static void openBlockOptions(ServerPlayer player, String blockId, String blockName) {
        int actionId = PendingActionManager.offer(player, PendingActionManager.Kind.STICK_BLOCK, BanType.BLOCK, List.of(blockId));
        BanNetwork.sendChoice(player, actionId, "封禁方块", blockName + " (" + blockId + ")", ChoiceLayout.LEFT, BLOCK_OPTIONS);
    }

    public static void openEntityOptions(ServerPlayer player, String entityId, String entityName) {
        int actionId = PendingActionManager.offer(player, PendingActionManager.Kind.STICK_ENTITY, BanType.ENTITY, List.of(entityId));
        BanNetwork.sendChoice(player, actionId, "封禁生物", entityName + " (" + entityId + ")", ChoiceLayout.LEFT, ENTITY_OPTIONS);
    }

    /**
     * An empty list is answered here and no action is offered, so actions offered here carry at
     * least one id.
     */
    public static void openItemOptions(ServerPlayer player, List<String> itemIds) {
        if (itemIds.isEmpty()) {
            BanEnforcement.notify(player, "这个木桶是空的");
            return;
        }
        int actionId = PendingActionManager.offer(player, PendingActionManager.Kind.STICK_ITEMS, BanType.ITEM, itemIds);
        BanNetwork.sendChoice(player, actionId, "封禁木桶物品", "共 " + itemIds.size() + " 种物品", ChoiceLayout.LEFT, ITEM_OPTIONS);
    }

    /**
     * hasRule is checked before prompting, but the rule can be gone by the time the player
     * confirms; applyUnban then reports a removed count of 0.
     */
    public static void openUnbanConfirm(ServerPlayer player, BanType type, String id, String displayName) {
        if (!BanRules.hasRule(type, id)) {
            BanEnforcement.notify(player, "没有匹配的封禁记录: " + BanText.typeLabel(type) + " " + id);
            return;
        }
        int actionId = PendingActionManager.offer(player, PendingActionManager.Kind.UNBAN, type, List.of(id));
        BanNetwork.sendChoice(player, actionId, "全局解封" + BanText.typeLabel(type), displayName + " (" + id + ")", ChoiceLayout.BOTTOM_RIGHT, CONFIRM_OPTIONS);
    }

    /**
     * Entry point for the client's answer, where choice is the option index and a negative value
     * means the prompt was dismissed. take removes the action before dispatch, so an actionId is
     * applied at most once. A null result covers ids that are unknown or already taken.
     */
    public static void applyChoice(ServerPlayer player, int actionId, int choice) {
        if (!player.m_20310_(3)) {
            BanEnforcement.notify(player, "使用封禁棒需要 OP 权限");
            return;
        }
        PendingActionManager.Action action = PendingActionManager.take(player, actionId);
        if (action == null) {
            BanEnforcement.notify(player, "操作已过期，请重新操作");
            return;
        }
        // A dismissed LIST_ENTRY prompt sends the player back to the list menu for the same type.
        // Dismissing any other kind simply ends.
        if (choice < 0) {
            if (action.kind() == PendingActionManager.Kind.LIST_ENTRY) {
                BanListMenu.open(player, action.type());
            }
            return;
        }
        // Captured before the switch so the finally block reopens the list menu even when an apply
        // method throws, for example on an IOException while writing the config.
        boolean reopenList = action.kind() == PendingActionManager.Kind.LIST_ENTRY;
        try {
            switch (action.kind()) {
                case STICK_BLOCK -> applyStickBlock(player, action, choice);
                case STICK_ENTITY -> applyStickEntity(player, action, choice);
                case STICK_ITEMS -> applyStickItems(player, action, choice);
                case UNBAN -> applyUnban(player, action, choice);
                case LIST_ENTRY -> applyListEntry(player, action, choice);
            }
        } catch (Exception exception) {
            BanEnforcement.notify(player, "写入封禁配置失败: " + exception.getMessage());
        } finally {
            if (reopenList) {
                BanListMenu.open(player, action.type());
            }
        }
    }

    /**
     * Removes rules at once, with no pending action or confirmation, so it repeats the m_20310_(3)
     * check itself. The predicate matches every ITEM entry whose id came from the barrel, whatever
     * its scope or dimension. Duplicate ids collapse in the set, but the message counts
     * itemIds.size() including duplicates.
     */
    public static void unbanItems(ServerPlayer player, List<String> itemIds) {
        if (!player.m_20310_(3)) {
            BanEnforcement.notify(player, "使用封禁棒需要 OP 权限");
            return;
        }
        if (itemIds.isEmpty()) {
            BanEnforcement.notify(player, "这个木桶是空的");
            return;
        }
        Set<String> targets = new HashSet<>(itemIds);
        try {
            int removed = BanRules.unban(entry -> entry.type == BanType.ITEM && targets.contains(entry.id));
            // Only item rules changed, so there is no entity purge and no block capability
            // refresh.
            BanEnforcement.afterRulesChanged(player.f_8924_, false, false);
            BanEnforcement.notify(player, removed == 0 ? "木桶内物品没有封禁记录" : "已全局解封木桶内 " + itemIds.size() + " 种物品，移除 " + removed + " 条规则");
        } catch (Exception exception) {
            BanEnforcement.notify(player, "写入封禁配置失败: " + exception.getMessage());
        }
    }

    private static void applyStickBlock(ServerPlayer player, PendingActionManager.Action action, int choice) throws IOException {
        // BLOCK_OPTIONS offers only index 0, so any other index is reported as invalid.
        if (choice != 0 || action.ids().isEmpty()) {
            BanEnforcement.notify(player, "无效的封禁选项");
            return;
        }
        // With GLOBAL scope, dimension(player, scope) returns null, so the entry carries no
        // dimension.
        BanScope scope = BanScope.GLOBAL;
        String blockId = action.ids().get(0);
        BanRules.ban(blockEntry(blockId, scope, dimension(player, scope)));
        // refreshBlockCapabilities is true because a block rule was added.
        BanEnforcement.afterRulesChanged(player.f_8924_, false, true);
        BanEnforcement.notify(player, "已封禁方块 " + blockId + "：" + scopeText(scope));
    }

    private static void applyStickEntity(ServerPlayer player, PendingActionManager.Action action, int choice) throws IOException {
        // Choice 0 maps to GLOBAL and 1 to DIMENSION, matching ENTITY_OPTIONS. Negative choices
        // never get here because applyChoice returns first.
        if (choice > 1 || action.ids().isEmpty()) {
            BanEnforcement.notify(player, "无效的封禁选项");
            return;
        }
        BanScope scope = choice == 0 ? BanScope.GLOBAL : BanScope.DIMENSION;
        String entityId = action.ids().get(0);
        // For DIMENSION the entry stores the current level's id string. purgeEntities is true, so
        // afterRulesChanged removes entities already present that now match a rule.
        BanRules.ban(entityEntry(entityId, scope, dimension(player, scope)));
        BanEnforcement.afterRulesChanged(player.f_8924_, true, false);
        BanEnforcement.notify(player, "已封禁生物 " + entityId + "：" + scopeText(scope));
    }

    private static void applyStickItems(ServerPlayer player, PendingActionManager.Action action, int choice) throws IOException {
        if (choice != 0 || action.ids().isEmpty()) {
            BanEnforcement.notify(player, "无效的封禁选项");
            return;
        }
        BanScope scope = BanScope.GLOBAL;
        // Computed once and shared by every entry; it is null here because the scope is GLOBAL.
        String dimension = dimension(player, scope);
        List<BanEntry> entries = new ArrayList<>(action.ids().size());
        for (String itemId : action.ids()) {
            BanEntry entry = itemEntry(itemId, scope, dimension, BanTrigger.INVENTORY);
            // Ids already in hiddenJeiItems keep jeiVisible false; all others keep the true set by
            // itemEntry.
            entry.jeiVisible = !BanRules.hiddenJeiItems().contains(itemId);
            entries.add(entry);
        }
        // All entries are handed to BanRules in a single banAll call rather than one ban per id.
        BanRules.banAll(entries);
        BanEnforcement.afterRulesChanged(player.f_8924_, false, false);
        BanEnforcement.notify(player, "已封禁木桶内 " + entries.size() + " 种物品：" + scopeText(scope));
    }

    private static void applyUnban(ServerPlayer player, PendingActionManager.Action action, int choice) throws IOException {
        // Returns silently, because CONFIRM_OPTIONS offers only index 0.
        if (choice != 0 || action.ids().isEmpty()) {
            return;
        }
        String id = action.ids().get(0);
        // The removed count decides the message. Block capabilities are refreshed only when the
        // type is BLOCK.
        int removed = BanRules.unban(action.type(), id, null, null);
        BanEnforcement.afterRulesChanged(player.f_8924_, false, action.type() == BanType.BLOCK);
        BanEnforcement.notify(player, removed == 0
                ? "没有匹配的封禁记录: " + BanText.typeLabel(action.type()) + " " + id
                : "已全局解封" + BanText.typeLabel(action.type()) + " " + id + "，移除 " + removed + " 条规则");
    }

    private static void applyListEntry(ServerPlayer player, PendingActionManager.Action action, int choice) throws IOException {
        // Choice 0 sets a global ban and choice 1 removes rules. Larger choices change nothing,
        // but applyChoice's finally block still reopens the list.
        if (choice > 1 || action.ids().isEmpty()) {
            return;
        }
        String id = action.ids().get(0);
        if (action.type() == BanType.BLOCK) {
            if (choice == 1) {
                int removed = BanRules.unban(action.type(), id, null, null);
                BanEnforcement.afterRulesChanged(player.f_8924_, false, true);
                BanEnforcement.notify(player, removed == 0 ? "没有匹配的封禁记录" : "已解除方块 " + id + "，移除 " + removed + " 条规则");
                return;
            }
            // Choice 0 for a block writes a GLOBAL entry with a null dimension.
            BanRules.ban(blockEntry(id, BanScope.GLOBAL, null));
            BanEnforcement.afterRulesChanged(player.f_8924_, false, true);
            BanEnforcement.notify(player, "已设置方块 " + id + "：全局禁止");
            return;
        }

        // For the remaining types, choice 1 removes that type's rules for the id.
        if (choice == 1) {
            int removed = BanRules.unban(action.type(), id, null, null);
            BanEnforcement.afterRulesChanged(player.f_8924_, false, action.type() == BanType.BLOCK);
            BanEnforcement.notify(player, removed == 0 ? "没有匹配的封禁记录" : "已解除" + BanText.typeLabel(action.type()) + " " + id + "，移除 " + removed + " 条规则");
            return;
        }

        // Choice 0 acts only for ITEM. Any other type reaching this point changes nothing.
        if (action.type() == BanType.ITEM) {
            BanEntry entry = itemEntry(id, BanScope.GLOBAL, null, BanTrigger.INVENTORY);
            entry.jeiVisible = !BanRules.hiddenJeiItems().contains(id);
            BanRules.ban(entry);
            BanEnforcement.afterRulesChanged(player.f_8924_, false, false);
            BanEnforcement.notify(player, "已设置物品 " + id + "：" + BanText.trigger(entry));
        }
    }

    private static BanEntry blockEntry(String id, BanScope scope, String dimension) {
        return new BanEntry(BanType.BLOCK, id, scope, dimension);
    }

    private static BanEntry entityEntry(String id, BanScope scope, String dimension) {
        return new BanEntry(BanType.ENTITY, id, scope, dimension);
    }

    /**
     * Item entries get the given trigger and jeiVisible true, which callers may then overwrite.
     */
    private static BanEntry itemEntry(String id, BanScope scope, String dimension, BanTrigger trigger) {
        BanEntry entry = new BanEntry(BanType.ITEM, id, scope, dimension);
        entry.trigger = trigger;
        entry.jeiVisible = true;
        return entry;
    }

    /**
     * Returns the current level's id as a string only for DIMENSION scope; every other scope gets
     * null.
     */
    private static String dimension(ServerPlayer player, BanScope scope) {
        return scope == BanScope.DIMENSION ? player.m_9236_().m_46472_().m_135782_().toString() : null;
    }

    private static String scopeText(BanScope scope) {
        return scope == BanScope.DIMENSION ? "当前维度" : "全局";
    }

    /**
     * A list's position is the choice index the apply methods check. ENTITY_OPTIONS is the only
     * list with two entries, matching choices 0 and 1.
     */
    private static final List<String> BLOCK_OPTIONS = List.of("全局禁止");
    private static final List<String> ENTITY_OPTIONS = List.of("全局禁止", "当前维度禁止");
    private static final List<String> ITEM_OPTIONS = List.of("全局禁止");
    private static final List<String> CONFIRM_OPTIONS = List.of("确认解封");
}
