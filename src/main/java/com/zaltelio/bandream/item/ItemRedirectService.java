/*
 * Swaps banned item stacks for marker stacks backed by stored snapshots, and swaps markers back
 * for the original items once the originals are allowed or bans are bypassed. redirect stores a
 * stack and returns a marker, restore reads a marker's snapshot, deletes it and returns the
 * original, and missingMarker flags markers whose snapshot is gone. The player, item entity and
 * menu passes apply these slot by slot and mark what they changed. Failed snapshot writes are
 * reported through a per-thread flag that the player and menu passes clear at the start and
 * consume at the end.
 */
package com.zaltelio.bandream.item;

import com.zaltelio.bandream.config.BanRules;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class ItemRedirectService {
    /**
     * Assigned to the lifespan of item entities whose stack is swapped back.
     */
    public static final int DEFAULT_ITEM_LIFESPAN = 6000;
    /**
     * Per-thread reentry guard: beginInternalRedirect sets it and endInternalRedirect clears it.
     */
    private static final ThreadLocal<Boolean> INTERNAL_REDIRECT = ThreadLocal.withInitial(() -> false);
    // Set when a snapshot could not be written during the current redirect pass.
    private static final ThreadLocal<Boolean> WRITE_FAILED = ThreadLocal.withInitial(() -> false);
    /**
     * Time of each player's last failure call in milliseconds, keyed by player id, in a concurrent
     * map; notifyWriteFailure uses it for throttling.
     */
    private static final Map<UUID, Long> LAST_WRITE_WARNING = new ConcurrentHashMap<>();

    private ItemRedirectService() {
    }

    /**
     * Returns null for empty stacks, for BAN_999 stacks (so a marker is never wrapped again) and
     * for stacks not banned in the level's dimension. A null id from the store means the write
     * failed; that is only recorded in WRITE_FAILED, and the source stack stays in place.
     */
    public static ItemStack redirect(ItemStack source, ServerLevel level) {
        if (source.m_41619_() || source.m_150930_(BanItems.BAN_999.get())
                || !BanRules.isItemBanned(source, level.m_46472_().m_135782_())) {
            return null;
        }
        ItemSnapshotStore store = ItemSnapshotStore.get(level);
        UUID id = store.put(source);
        if (id == null) {
            WRITE_FAILED.set(true);
            return null;
        }
        return BannedItemMarkerItem.withSnapshot(id);
    }

    /**
     * Removes the stored snapshot behind a marker, so the original can no longer be restored; a
     * stack without an id is ignored.
     */
    public static void discardSnapshot(ItemStack marker, ServerLevel level) {
        UUID id = BannedItemMarkerItem.snapshotId(marker);
        if (id != null) {
            ItemSnapshotStore.get(level).remove(id);
        }
    }

    /**
     * Restores markers in three inventory lists and in the stack the player's menu holds as
     * carried. Returns true if any of them changed, and only then marks the inventory changed.
     */
    public static boolean restorePlayer(ServerPlayer player, boolean bypassBans) {
        ServerLevel level = (ServerLevel) player.m_9236_();
        ItemSnapshotStore store = ItemSnapshotStore.get(level);
        ResourceLocation dimension = player.m_9236_().m_46472_().m_135782_();
        boolean changed = false;
        changed |= restoreList(player.m_150109_().f_35974_, store, dimension, bypassBans);
        changed |= restoreList(player.m_150109_().f_35975_, store, dimension, bypassBans);
        changed |= restoreList(player.m_150109_().f_35976_, store, dimension, bypassBans);
        ItemStack carried = player.f_36096_.m_142621_();
        ItemStack restored = restore(carried, store, dimension, bypassBans);
        if (restored != null) {
            player.f_36096_.m_142503_(restored);
            // After the carried stack is replaced, the menu broadcasts its changes.
            player.f_36096_.m_38946_();
            changed = true;
        }
        if (changed) {
            player.m_150109_().m_6596_();
        }
        return changed;
    }

    /**
     * A stack counts as a marker only if it is a BAN_999 stack with an id and no missing flag, so
     * flagged markers are left alone by restore and missingMarker.
     */
    public static boolean isMarker(ItemStack stack) {
        return !stack.m_41619_() && stack.m_150930_(BanItems.BAN_999.get())
                && !BannedItemMarkerItem.hasMissingSnapshot(stack)
                && BannedItemMarkerItem.snapshotId(stack) != null;
    }

    /**
     * Returns false if a redirect is already in progress on this thread, so only a caller that got
     * true should call endInternalRedirect.
     */
    public static boolean beginInternalRedirect() {
        if (INTERNAL_REDIRECT.get()) {
            return false;
        }
        INTERNAL_REDIRECT.set(true);
        return true;
    }

    public static void endInternalRedirect() {
        // remove drops this thread's entry, so the next get yields the initial false.
        INTERNAL_REDIRECT.remove();
    }

    public static void clearWriteFailure() {
        WRITE_FAILED.set(false);
    }

    /**
     * Reads and resets the flag in one step, so each failure is reported by one pass only.
     */
    public static boolean consumeWriteFailure() {
        boolean failed = WRITE_FAILED.get();
        WRITE_FAILED.remove();
        return failed;
    }

    /**
     * Clears the flag first so a failure left from earlier work on this thread is not blamed on
     * this player. It then redirects every banned stack in the three lists and the carried stack.
     */
    public static boolean redirectPlayer(ServerPlayer player) {
        clearWriteFailure();
        ServerLevel level = (ServerLevel) player.m_9236_();
        boolean changed = false;
        changed |= redirectList(player.m_150109_().f_35974_, level);
        changed |= redirectList(player.m_150109_().f_35975_, level);
        changed |= redirectList(player.m_150109_().f_35976_, level);
        ItemStack carried = player.f_36096_.m_142621_();
        ItemStack marker = redirect(carried, level);
        if (marker != null) {
            player.f_36096_.m_142503_(marker);
            player.f_36096_.m_38946_();
            changed = true;
        }
        if (changed) {
            player.m_150109_().m_6596_();
        }
        if (consumeWriteFailure()) {
            notifyWriteFailure(player);
        }
        return changed;
    }

    /**
     * For a marker stack, m_149678_ and m_20331_(true) are called first. The stack is then swapped
     * for the original or a missing-flagged copy, and m_20331_ is reset only on a swap. If neither
     * works, false is returned and the entity stays as set. Other stacks are redirected only when
     * redirectBans is true.
     */
    public static boolean handleItemEntity(ItemEntity itemEntity, ServerLevel level, boolean redirectBans) {
        ItemStack stack = itemEntity.m_32055_();
        if (isMarker(stack)) {
            itemEntity.m_149678_();
            itemEntity.m_20331_(true);
            // bypassBans is false here, so an original still banned in this dimension stays a
            // marker.
            ItemStack restored = restore(stack, level, level.m_46472_().m_135782_(), false);
            if (restored != null) {
                itemEntity.m_32045_(restored);
                itemEntity.lifespan = DEFAULT_ITEM_LIFESPAN;
                itemEntity.m_20331_(false);
                return true;
            }
            ItemStack missing = missingMarker(stack, level);
            if (missing != null) {
                itemEntity.m_32045_(missing);
                itemEntity.lifespan = DEFAULT_ITEM_LIFESPAN;
                itemEntity.m_20331_(false);
                return true;
            }
            return false;
        }
        if (!redirectBans) {
            return false;
        }
        ItemStack marker = redirect(stack, level);
        if (marker == null) {
            return false;
        }
        itemEntity.m_32045_(marker);
        // A newly redirected entity gets the same two calls as a marker but keeps m_20331_ set to
        // true.
        itemEntity.m_149678_();
        itemEntity.m_20331_(true);
        return true;
    }

    public static ItemStack restore(ItemStack stack, ServerLevel level,
                                    ResourceLocation dimension, boolean bypassBans) {
        return restore(stack, ItemSnapshotStore.get(level), dimension, bypassBans);
    }

    /**
     * Clears the failure flag, then visits each container behind the menu's slots once, skipping
     * slots that fail the per-player slot check. Each non-empty stack is first checked for a
     * missing snapshot, then restored, and finally, when redirectBans is set and the player is not
     * whitelisted, redirected.
     */
    public static boolean enforceMenu(ServerPlayer player, AbstractContainerMenu menu, boolean redirectBans) {
        clearWriteFailure();
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        boolean bypassBans = BanRules.isPlayerWhitelisted(player);
        ResourceLocation dimension = level.m_46472_().m_135782_();
        ItemSnapshotStore store = ItemSnapshotStore.get(level);
        // Identity set: a container that backs many slots is scanned only once.
        Set<Container> visited = Collections.newSetFromMap(new IdentityHashMap<>());
        boolean changed = false;

        for (Slot slot : menu.f_38839_) {
            if (!slot.m_150651_(player) || !visited.add(slot.f_40218_)) {
                continue;
            }
            Container container = slot.f_40218_;
            boolean containerChanged = false;
            for (int index = 0; index < container.m_6643_(); index++) {
                ItemStack stack = container.m_8020_(index);
                if (stack.m_41619_()) {
                    continue;
                }
                // A missing-flagged replacement ends the work on this slot, so it is neither
                // restored nor redirected.
                ItemStack missing = missingMarker(stack, store);
                if (missing != null) {
                    container.m_6836_(index, missing);
                    containerChanged = true;
                    continue;
                }
                ItemStack restored = restore(stack, store, dimension, bypassBans);
                if (restored != null) {
                    container.m_6836_(index, restored);
                    // The restored stack, not the marker, goes to the redirect check below.
                    stack = restored;
                    containerChanged = true;
                }
                if (redirectBans && !bypassBans) {
                    ItemStack marker = redirect(stack, level);
                    if (marker != null) {
                        container.m_6836_(index, marker);
                        containerChanged = true;
                    }
                }
            }
            // Each changed container is marked changed once, after all of its slots are done.
            if (containerChanged) {
                container.m_6596_();
                changed = true;
            }
        }
        if (changed) {
            menu.m_38946_();
        }
        if (consumeWriteFailure()) {
            notifyWriteFailure(player);
        }
        return changed;
    }

    /**
     * Same per-slot order as enforceMenu, but without redirect: flag a missing marker, otherwise
     * try to restore it.
     */
    private static boolean restoreList(NonNullList<ItemStack> stacks, ItemSnapshotStore store,
                                       ResourceLocation dimension, boolean bypassBans) {
        boolean changed = false;
        for (int index = 0; index < stacks.size(); index++) {
            ItemStack stack = stacks.get(index);
            ItemStack missing = missingMarker(stack, store);
            if (missing != null) {
                stacks.set(index, missing);
                changed = true;
                continue;
            }
            ItemStack restored = restore(stack, store, dimension, bypassBans);
            if (restored != null) {
                stacks.set(index, restored);
                changed = true;
            }
        }
        return changed;
    }

    private static boolean redirectList(NonNullList<ItemStack> stacks, ServerLevel level) {
        boolean changed = false;
        for (int index = 0; index < stacks.size(); index++) {
            ItemStack marker = redirect(stacks.get(index), level);
            if (marker == null) {
                continue;
            }
            stacks.set(index, marker);
            changed = true;
        }
        return changed;
    }

    /**
     * Returns the original only when the stack is a marker, the store still has its file, the
     * stored stack is not empty, the item is allowed here or bans are bypassed, and its snapshot
     * file was deleted. For example, an item still banned in this dimension with bypassBans false
     * yields null, and its snapshot stays.
     */
    private static ItemStack restore(ItemStack stack, ItemSnapshotStore store,
                                     ResourceLocation dimension, boolean bypassBans) {
        if (!isMarker(stack)) {
            return null;
        }
        UUID id = BannedItemMarkerItem.snapshotId(stack);
        if (!store.contains(id)) {
            return null;
        }
        ItemStack original = store.get(id);
        // && binds tighter than ||, so the ban check applies only when bypassBans is false.
        if (original.m_41619_() || !bypassBans && BanRules.isItemBanned(original, dimension)) {
            return null;
        }
        return store.delete(id) ? original : null;
    }

    private static ItemStack missingMarker(ItemStack stack, ServerLevel level) {
        return missingMarker(stack, ItemSnapshotStore.get(level));
    }

    /**
     * A marker whose id the store no longer contains becomes a missing-flagged copy with the same
     * id.
     */
    private static ItemStack missingMarker(ItemStack stack, ItemSnapshotStore store) {
        if (!isMarker(stack)) {
            return null;
        }
        UUID id = BannedItemMarkerItem.snapshotId(stack);
        return id == null || store.contains(id) ? null : BannedItemMarkerItem.withMissingSnapshot(id);
    }

    private static void notifyWriteFailure(ServerPlayer player) {
        // The time is stored on every call, so the five-second gap is measured from the latest
        // failure. For example, failures at 0 s and 3 s warn only at 0 s, and a third at 9 s warns
        // again.
        long now = System.currentTimeMillis();
        Long previous = LAST_WRITE_WARNING.put(player.m_20148_(), now);
        // Warn at most once every five seconds per player.
        if (previous == null || now - previous >= 5_000) {
            player.m_5661_(Component.m_237113_("封存写入失败，请检查磁盘空间和权限")
                    .m_130940_(ChatFormatting.RED), true);
        }
    }
}
