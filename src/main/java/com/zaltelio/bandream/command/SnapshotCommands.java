/*
 * Implements the snapshot subcommand tree for listing, inspecting, deleting and restoring item and
 * block snapshots, and for reporting suspected orphans. Every handler reads the snapshot store
 * held by the server's overworld (the level returned by the same server call each time), so one
 * store serves all dimensions. Restores never rebuild data from the store alone: an item restore
 * swaps a marker stack found on a loaded item entity or an online player, and a block restore is
 * handed to BakabanScanner. Handlers return the count or 1 on success and 0 on failure, and report
 * failures back to the command source.
 */
package com.zaltelio.bandream.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.zaltelio.bandream.block.BakabanScanner;
import com.zaltelio.bandream.block.BakabanSnapshotStore;
import com.zaltelio.bandream.config.BanRules;
import com.zaltelio.bandream.item.BannedItemMarkerItem;
import com.zaltelio.bandream.item.ItemRedirectService;
import com.zaltelio.bandream.item.ItemSnapshotStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

final class SnapshotCommands {
    /**
     * Number of ids shown per list page, used by page, pages and clampPage alike.
     */
    private static final int PAGE_SIZE = 10;

    private SnapshotCommands() {}

    /**
     * Builds the literal "snapshot" node; with no further argument it prints help. The page
     * argument is declared with a minimum of 1, so handlers only need to cap it from above. The
     * uuid argument is a single word, parsed later by uuid so a malformed value gives a readable
     * error rather than a parse failure.
     */
    static LiteralArgumentBuilder<CommandSourceStack> node() {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("snapshot")
                .executes(context -> help(context.getSource()));
        root.then(Commands.m_82127_("list")
                .then(Commands.m_82127_("item").executes(context -> listItems(context.getSource(), 1))
                        .then(Commands.m_82129_("page", IntegerArgumentType.integer(1))
                                .executes(context -> listItems(context.getSource(), IntegerArgumentType.getInteger(context, "page")))))
                .then(Commands.m_82127_("block").executes(context -> listBlocks(context.getSource(), 1))
                        .then(Commands.m_82129_("page", IntegerArgumentType.integer(1))
                                .executes(context -> listBlocks(context.getSource(), IntegerArgumentType.getInteger(context, "page"))))));
        root.then(Commands.m_82127_("inspect")
                .then(Commands.m_82127_("item").then(Commands.m_82129_("uuid", StringArgumentType.word()).executes(context -> inspectItem(context.getSource(), context))))
                .then(Commands.m_82127_("block").then(Commands.m_82129_("uuid", StringArgumentType.word()).executes(context -> inspectBlock(context.getSource(), context)))));
        root.then(Commands.m_82127_("delete")
                .then(Commands.m_82127_("item").then(Commands.m_82129_("uuid", StringArgumentType.word()).executes(context -> deleteItem(context.getSource(), context))))
                .then(Commands.m_82127_("block").then(Commands.m_82129_("uuid", StringArgumentType.word()).executes(context -> deleteBlock(context.getSource(), context)))));
        root.then(Commands.m_82127_("restore")
                .then(Commands.m_82127_("item").then(Commands.m_82129_("uuid", StringArgumentType.word()).executes(context -> restoreItem(context.getSource(), context))))
                .then(Commands.m_82127_("block").then(Commands.m_82129_("uuid", StringArgumentType.word()).executes(context -> restoreBlock(context.getSource(), context)))));
        root.then(Commands.m_82127_("orphaned").executes(context -> orphaned(context.getSource())));
        return root;
    }

    /**
     * Returns the total snapshot count as the command result, not the number of lines shown on
     * this page.
     */
    private static int listItems(CommandSourceStack source, int page) {
        ServerLevel level = source.m_81377_().m_129783_();
        ItemSnapshotStore store = ItemSnapshotStore.get(level);
        List<UUID> ids = store.ids();
        // A page past the end is pulled back to the last page, e.g. 25 ids with page 5 becomes
        // page 3, which shows ids 20 to 24.
        int currentPage = clampPage(page, ids.size());
        header(source, "物品快照", ids.size(), currentPage, ids.size());
        // Failure counters come from the store itself, so they show problems with reading, writing
        // or deleting snapshot files on disk.
        source.m_243053_(Component.m_237113_("读取失败: " + store.loadFailures() + " | 写入失败: " + store.writeFailures()
                + " | 删除失败: " + store.deleteFailures()).m_130940_(ChatFormatting.DARK_GRAY));
        for (UUID id : page(ids, currentPage)) {
            // Ids come from the same store, so each id listed here is expected to resolve to a
            // stored stack.
            ItemStack stack = store.get(id);
            source.m_243053_(Component.m_237113_(id + " | " + BanRules.itemId(stack.m_41720_()) + " x" + stack.m_41613_())
                    .m_130940_(ChatFormatting.GRAY));
        }
        return ids.size();
    }

    /**
     * Mirrors listItems for block snapshots and prints the block id of each stored state.
     */
    private static int listBlocks(CommandSourceStack source, int page) {
        ServerLevel level = source.m_81377_().m_129783_();
        BakabanSnapshotStore store = BakabanSnapshotStore.get(level);
        List<UUID> ids = store.ids();
        int currentPage = clampPage(page, ids.size());
        header(source, "方块快照", ids.size(), currentPage, ids.size());
        source.m_243053_(Component.m_237113_("读取失败: " + store.loadFailures() + " | 写入失败: " + store.writeFailures()
                + " | 删除失败: " + store.deleteFailures()).m_130940_(ChatFormatting.DARK_GRAY));
        for (UUID id : page(ids, currentPage)) {
            BakabanSnapshotStore.StoredBlock stored = store.get(id);
            source.m_243053_(Component.m_237113_(id + " | " + BanRules.blockId(stored.state().m_60734_()))
                    .m_130940_(ChatFormatting.GRAY));
        }
        return ids.size();
    }

    /**
     * The item store signals a missing id by returning an empty stack, not null, so the empty
     * check below is the existence test.
     */
    private static int inspectItem(CommandSourceStack source, CommandContext<CommandSourceStack> context) {
        UUID id = uuid(context);
        if (id == null) return 0;
        ItemStack stack = ItemSnapshotStore.get(source.m_81377_().m_129783_()).get(id);
        if (stack.m_41619_()) {
            source.m_81352_(Component.m_237113_("没有该物品快照"));
            return 0;
        }
        source.m_243053_(Component.m_237113_("物品快照 " + id).m_130940_(ChatFormatting.GOLD));
        source.m_243053_(Component.m_237113_("物品: " + BanRules.itemId(stack.m_41720_()) + " x" + stack.m_41613_()
                + " | " + stack.m_41786_().getString()).m_130940_(ChatFormatting.GRAY));
        return 1;
    }

    /**
     * The block store signals a missing id with null, unlike the item store.
     */
    private static int inspectBlock(CommandSourceStack source, CommandContext<CommandSourceStack> context) {
        UUID id = uuid(context);
        if (id == null) return 0;
        BakabanSnapshotStore.StoredBlock stored = BakabanSnapshotStore.get(source.m_81377_().m_129783_()).get(id);
        if (stored == null) {
            source.m_81352_(Component.m_237113_("没有该方块快照"));
            return 0;
        }
        source.m_243053_(Component.m_237113_("方块快照 " + id).m_130940_(ChatFormatting.GOLD));
        // Only says whether block entity data was stored, without printing its contents.
        source.m_243053_(Component.m_237113_("方块: " + BanRules.blockId(stored.state().m_60734_())
                + " | 方块实体: " + (stored.blockEntity() == null ? "无" : "有")).m_130940_(ChatFormatting.GRAY));
        return 1;
    }

    private static int deleteItem(CommandSourceStack source, CommandContext<CommandSourceStack> context) {
        UUID id = uuid(context);
        if (id == null) return 0;
        ItemSnapshotStore store = ItemSnapshotStore.get(source.m_81377_().m_129783_());
        // Existence is read before deleting so that a failed delete of a real snapshot (shown in
        // red as a file-permission problem) can be told apart from an unknown id (shown in
        // yellow).
        boolean existed = store.exists(id);
        boolean removed = store.delete(id);
        source.m_243053_(Component.m_237113_(removed ? "已删除物品快照 " + id : existed
                ? "删除物品快照失败，请检查文件权限" : "没有该物品快照")
                .m_130940_(!removed && existed ? ChatFormatting.RED : ChatFormatting.YELLOW));
        return removed ? 1 : 0;
    }

    private static int deleteBlock(CommandSourceStack source, CommandContext<CommandSourceStack> context) {
        UUID id = uuid(context);
        if (id == null) return 0;
        BakabanSnapshotStore store = BakabanSnapshotStore.get(source.m_81377_().m_129783_());
        boolean existed = store.exists(id);
        boolean removed = store.delete(id);
        source.m_243053_(Component.m_237113_(removed ? "已删除方块快照 " + id : existed
                ? "删除方块快照失败，请检查文件权限" : "没有该方块快照")
                .m_130940_(!removed && existed ? ChatFormatting.RED : ChatFormatting.YELLOW));
        return removed ? 1 : 0;
    }

    /**
     * Searches item entities in every loaded level first, then online players, and stops at the
     * first marker whose restore succeeds; a null restore result means that match is skipped and
     * the search goes on.
     */
    private static int restoreItem(CommandSourceStack source, CommandContext<CommandSourceStack> context) {
        UUID id = uuid(context);
        if (id == null) return 0;
        MinecraftServer server = source.m_81377_();
        ServerLevel overworld = server.m_129783_();
        // Rejects ids with no stored stack before scanning any world or player.
        if (ItemSnapshotStore.get(overworld).get(id).m_41619_()) {
            source.m_81352_(Component.m_237113_("没有该物品快照"));
            return 0;
        }
        for (ServerLevel level : server.m_129785_()) {
            // 先复制实体列表再遍历
            List<Entity> entities = new ArrayList<>();
            level.m_8583_().forEach(entities::add);
            for (Entity entity : entities) {
                if (entity instanceof ItemEntity itemEntity && id.equals(markerId(itemEntity.m_32055_()))) {
                    // The level's dimension key is passed along with the marker stack; the final
                    // false argument is fixed for all restore calls in this file.
                    ItemStack restored = ItemRedirectService.restore(itemEntity.m_32055_(), level, level.m_46472_().m_135782_(), false);
                    if (restored != null) {
                        itemEntity.m_32045_(restored);
                        // The replaced entity gets the default lifespan again, so the restored
                        // stack gets a fresh lifetime on the ground instead of keeping the
                        // marker's.
                        itemEntity.lifespan = ItemRedirectService.DEFAULT_ITEM_LIFESPAN;
                        itemEntity.m_20331_(false);
                        source.m_243053_(Component.m_237113_("已恢复物品快照 " + id).m_130940_(ChatFormatting.GREEN));
                        return 1;
                    }
                }
            }
        }
        // Only online players are searched; a marker held by an offline player or in an unloaded
        // chunk cannot be restored here.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            if (restorePlayerStack(player, id)) {
                source.m_243053_(Component.m_237113_("已恢复玩家物品快照 " + id).m_130940_(ChatFormatting.GREEN));
                return 1;
            }
        }
        source.m_81352_(Component.m_237113_("未找到该快照对应的物品或方块，且不能凭空恢复"));
        return 0;
    }

    /**
     * Restoration is delegated to BakabanScanner.restoreById, which reports false when no matching
     * loaded block holds this snapshot id.
     */
    private static int restoreBlock(CommandSourceStack source, CommandContext<CommandSourceStack> context) {
        UUID id = uuid(context);
        if (id == null) return 0;
        BakabanSnapshotStore store = BakabanSnapshotStore.get(source.m_81377_().m_129783_());
        if (store.get(id) == null) {
            source.m_81352_(Component.m_237113_("没有该方块快照"));
            return 0;
        }
        if (BakabanScanner.restoreById(source.m_81377_(), id)) {
            source.m_243053_(Component.m_237113_("已恢复方块快照 " + id).m_130940_(ChatFormatting.GREEN));
            return 1;
        }
        source.m_81352_(Component.m_237113_("未找到该快照对应的已加载 bakaban，无法凭空恢复"));
        return 0;
    }

    /**
     * Checks the player's three inventory lists in order, then the stack held on the cursor of the
     * open menu, then each slot of that menu, and returns on the first successful restore.
     */
    private static boolean restorePlayerStack(ServerPlayer player, UUID id) {
        if (restoreStacks(player.m_150109_().f_35974_, player, id)) return true;
        if (restoreStacks(player.m_150109_().f_35975_, player, id)) return true;
        if (restoreStacks(player.m_150109_().f_35976_, player, id)) return true;
        if (id.equals(markerId(player.f_36096_.m_142621_()))) {
            ItemStack restored = ItemRedirectService.restore(player.f_36096_.m_142621_(), (ServerLevel) player.m_9236_(), player.m_9236_().m_46472_().m_135782_(), false);
            if (restored != null) {
                // Replaces the cursor stack in place, since it lives outside any slot container.
                player.f_36096_.m_142503_(restored);
                return true;
            }
        }
        // Menu slots may point into the player's own inventory, already scanned above; a marker
        // there was either restored above or failed to restore and fails again here.
        for (Slot slot : player.f_36096_.f_38839_) {
            for (int index = 0; index < slot.f_40218_.m_6643_(); index++) {
                ItemStack stack = slot.f_40218_.m_8020_(index);
                if (id.equals(markerId(stack))) {
                    ItemStack restored = ItemRedirectService.restore(stack, (ServerLevel) player.m_9236_(), player.m_9236_().m_46472_().m_135782_(), false);
                    if (restored != null) {
                        // The container is marked changed and the menu asked to broadcast its
                        // changes so the client sees the restored stack.
                        slot.f_40218_.m_6836_(index, restored);
                        slot.f_40218_.m_6596_();
                        player.f_36096_.m_38946_();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Replaces the first matching stack whose restore succeeds and marks the player's inventory as
     * changed; a list with no match, or only failing restores, returns false.
     */
    private static boolean restoreStacks(NonNullList<ItemStack> stacks, ServerPlayer player, UUID id) {
        for (int index = 0; index < stacks.size(); index++) {
            ItemStack stack = stacks.get(index);
            if (!id.equals(markerId(stack))) continue;
            ItemStack restored = ItemRedirectService.restore(stack, (ServerLevel) player.m_9236_(), player.m_9236_().m_46472_().m_135782_(), false);
            if (restored != null) {
                stacks.set(index, restored);
                player.m_150109_().m_6596_();
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the snapshot id carried by a marker stack, which restore code compares against the
     * requested id.
     */
    private static UUID markerId(ItemStack stack) {
        return BannedItemMarkerItem.snapshotId(stack);
    }

    /**
     * Builds the set of snapshot ids still referenced by markers in loaded item entities and
     * online players' inventories, cursor stacks and open menus, plus block ids referenced by
     * loaded blocks as BakabanScanner reports them. Stored ids outside those sets are listed as
     * suspected orphans, because anything in unloaded chunks or with offline players is not seen.
     */
    private static int orphaned(CommandSourceStack source) {
        MinecraftServer server = source.m_81377_();
        Set<UUID> itemIds = new HashSet<>();
        Set<UUID> blockIds = BakabanScanner.referencedSnapshotIds(server);
        for (ServerLevel level : server.m_129785_()) {
            // 先复制实体列表再遍历
            List<Entity> entities = new ArrayList<>();
            level.m_8583_().forEach(entities::add);
            for (Entity entity : entities) {
                if (entity instanceof ItemEntity itemEntity) addMarker(itemIds, itemEntity.m_32055_());
            }
        }
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            addMarkers(itemIds, player.m_150109_().f_35974_);
            addMarkers(itemIds, player.m_150109_().f_35975_);
            addMarkers(itemIds, player.m_150109_().f_35976_);
            addMarker(itemIds, player.f_36096_.m_142621_());
            for (Slot slot : player.f_36096_.f_38839_) {
                for (int index = 0; index < slot.f_40218_.m_6643_(); index++) addMarker(itemIds, slot.f_40218_.m_8020_(index));
            }
        }
        // The store's id list is copied into a HashSet so reportOrphans can test and stream it as
        // a set.
        reportOrphans(source, "物品", new HashSet<>(ItemSnapshotStore.get(server.m_129783_()).ids()), itemIds);
        reportOrphans(source, "方块", new HashSet<>(BakabanSnapshotStore.get(server.m_129783_()).ids()), blockIds);
        source.m_243053_(Component.m_237113_("这是当前加载范围的疑似列表，不代表全量审计；确认无效后再使用 snapshot delete")
                .m_130940_(ChatFormatting.DARK_GRAY));
        return 1;
    }

    /**
     * Returns nothing: the count line turns green only when no orphan is found, and at most 10 ids
     * are printed even when the count is higher.
     */
    private static void reportOrphans(CommandSourceStack source, String label, Set<UUID> snapshots, Set<UUID> referenced) {
        List<UUID> orphans = snapshots.stream()
                .filter(snapshotId -> !referenced.contains(snapshotId))
                .sorted((left, right) -> left.toString().compareTo(right.toString()))
                .toList();
        source.m_243053_(Component.m_237113_(label + "疑似孤立快照: " + orphans.size())
                .m_130940_(orphans.isEmpty() ? ChatFormatting.GREEN : ChatFormatting.YELLOW));
        for (UUID id : orphans.stream().limit(10).toList()) {
            source.m_243053_(Component.m_237113_(id.toString()).m_130940_(ChatFormatting.GRAY));
        }
    }

    private static void addMarkers(Set<UUID> ids, NonNullList<ItemStack> stacks) {
        for (ItemStack stack : stacks) addMarker(ids, stack);
    }

    /**
     * Non-marker stacks are ignored, so ordinary items never add ids to the referenced set.
     */
    private static void addMarker(Set<UUID> ids, ItemStack stack) {
        if (ItemRedirectService.isMarker(stack)) ids.add(BannedItemMarkerItem.snapshotId(stack));
    }

    /**
     * Both list handlers pass the same size as total and snapshotCount, so the title count and the
     * page total come from one value.
     */
    private static void header(CommandSourceStack source, String label, int total, int page, int snapshotCount) {
        source.m_243053_(Component.m_237113_("==== Ban Dream · " + label + " (" + total + ") ====")
                .m_130940_(ChatFormatting.GOLD));
        source.m_243053_(Component.m_237113_("第 " + page + " / " + pages(snapshotCount) + " 页")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    /**
     * The start index is computed as a long so a very large page number cannot overflow int.
     * Example: page 3 of 25 ids gives start 20 and end min(25, 30) = 25. After clampPage, an empty
     * list is returned only when the store is empty (page 1 gives start 0, not below a size of 0).
     */
    private static List<UUID> page(List<UUID> ids, int page) {
        long start = (long) (page - 1) * PAGE_SIZE;
        if (start >= ids.size()) return List.of();
        return ids.subList((int) start, (int) Math.min(ids.size(), start + PAGE_SIZE));
    }

    /**
     * Ceiling division with a floor of 1: 0 ids gives 1 page, 10 gives 1, 11 gives 2, so an empty
     * store still shows "1 / 1".
     */
    private static int pages(int size) {
        return Math.max(1, (size + PAGE_SIZE - 1) / PAGE_SIZE);
    }

    /**
     * Caps only the upper end; the argument type already keeps the page at 1 or above.
     */
    private static int clampPage(int page, int size) {
        return Math.min(page, pages(size));
    }

    /**
     * An invalid UUID string is reported to the source and turned into null, which each caller
     * checks and turns into a result of 0.
     */
    private static UUID uuid(CommandContext<CommandSourceStack> context) {
        try {
            return UUID.fromString(StringArgumentType.getString(context, "uuid"));
        } catch (IllegalArgumentException ignored) {
            context.getSource().m_81352_(Component.m_237113_("UUID 格式无效"));
            return null;
        }
    }

    /**
     * Prints the usage lines for every subcommand and always reports success.
     */
    private static int help(CommandSourceStack source) {
        source.m_243053_(Component.m_237113_("==== Ban Dream · 快照审计 ====").m_130940_(ChatFormatting.GOLD));
        source.m_243053_(Component.m_237113_("/bbban snapshot list item|block [页码]").m_130940_(ChatFormatting.GRAY));
        source.m_243053_(Component.m_237113_("/bbban snapshot inspect item|block <UUID>").m_130940_(ChatFormatting.GRAY));
        source.m_243053_(Component.m_237113_("/bbban snapshot delete item|block <UUID>").m_130940_(ChatFormatting.GRAY));
        source.m_243053_(Component.m_237113_("/bbban snapshot restore item|block <UUID>").m_130940_(ChatFormatting.GRAY));
        source.m_243053_(Component.m_237113_("/bbban snapshot orphaned").m_130940_(ChatFormatting.GRAY));
        return 1;
    }
}
