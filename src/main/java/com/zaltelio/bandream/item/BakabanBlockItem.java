/*
 * Places a block item whose stack may carry a snapshot id. withSnapshot writes the id into the
 * stack's tag, and snapshotId reads it back or yields null. When such a stack is placed, the id is
 * copied into the new block entity and, on the server, the scanner is run for the chunk holding
 * the position.
 */
package com.zaltelio.bandream.item;

import com.zaltelio.bandream.block.BakabanBlockEntity;
import com.zaltelio.bandream.block.BakabanScanner;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public final class BakabanBlockItem extends BlockItem {
    private static final String SNAPSHOT_TAG = "SnapshotId";

    public BakabanBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    /**
     * Builds a single BAKABAN stack whose tag holds the given id under SNAPSHOT_TAG.
     */
    public static ItemStack withSnapshot(UUID snapshotId) {
        ItemStack stack = new ItemStack(BanItems.BAKABAN.get());
        stack.m_41784_().m_128362_(SNAPSHOT_TAG, snapshotId);
        return stack;
    }

    /**
     * Yields null when the stack has no tag or the tag has no id, so callers must check for null.
     */
    public static UUID snapshotId(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128403_(SNAPSHOT_TAG)
                ? stack.m_41783_().m_128342_(SNAPSHOT_TAG) : null;
    }

    @Override
    protected boolean m_7274_(BlockPos pos, Level level,
                              Player player, ItemStack stack, BlockState state) {
        // The parent placement runs first so the block entity exists before the id is copied into
        // it.
        boolean placed = super.m_7274_(pos, level, player, stack, state);
        UUID snapshotId = snapshotId(stack);
        if (snapshotId != null && level.m_7702_(pos) instanceof BakabanBlockEntity marker) {
            marker.setSnapshotId(snapshotId);
            // Success is reported whenever the id was copied, even if the parent call returned
            // false, and the chunk scan runs only when the level is a server level.
            if (level instanceof ServerLevel serverLevel) {
                BakabanScanner.onChunkLoad(serverLevel, new ChunkPos(pos));
            }
            return true;
        }
        return placed;
    }
}
