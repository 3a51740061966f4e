/*
 * Builds and inspects BAN_999 marker stacks that stand in for stored items by holding a snapshot
 * id in their tag. A marker whose snapshot can no longer be found gets a boolean missing flag and
 * a translated custom name.
 */
package com.zaltelio.bandream.item;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class BannedItemMarkerItem extends Item {
    private static final String SNAPSHOT_TAG = "SnapshotId";
    private static final String MISSING_TAG = "MissingSnapshot";

    public BannedItemMarkerItem(Item.Properties properties) {
        super(properties);
    }

    public static ItemStack withSnapshot(UUID snapshotId) {
        ItemStack stack = new ItemStack(BanItems.BAN_999.get());
        stack.m_41784_().m_128362_(SNAPSHOT_TAG, snapshotId);
        return stack;
    }

    public static UUID snapshotId(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128403_(SNAPSHOT_TAG)
                ? stack.m_41783_().m_128342_(SNAPSHOT_TAG) : null;
    }

    /**
     * Starts from withSnapshot so the id is kept, then adds the flag and a translated name.
     */
    public static ItemStack withMissingSnapshot(UUID snapshotId) {
        ItemStack stack = withSnapshot(snapshotId);
        stack.m_41783_().m_128379_(MISSING_TAG, true);
        stack.m_41714_(Component.m_237115_("item.bandream.999ban.missing"));
        return stack;
    }

    /**
     * A stack without a tag, or whose tag lacks the flag, counts as not missing.
     */
    public static boolean hasMissingSnapshot(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128471_(MISSING_TAG);
    }
}
