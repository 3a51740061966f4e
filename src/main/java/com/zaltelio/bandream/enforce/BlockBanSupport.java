/*
 * Provides block-ban checks by block entity or by position, and keeps a weak set of block entities
 * so refreshItemCapabilities can invalidate and revive their capabilities. Entries come from
 * trackCapabilities and from banned results in blocksItemIo. Refresh drops entities that are
 * removed, have no level, are on an m_5776_() level or fail during the reset.
 */
package com.zaltelio.bandream.enforce;

import com.zaltelio.bandream.config.BanRules;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public final class BlockBanSupport {

    /**
     * Weak keys mean the set does not keep block entities alive. The synchronized wrapper needs
     * the explicit lock taken when it is copied in refreshItemCapabilities.
     */
    private static final Set<BlockEntity> LOADED_BLOCK_ENTITIES =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private BlockBanSupport() {}

    public static boolean blocksItemIo(BlockEntity blockEntity) {
        // Returns false without touching the set when there are no block rules, the entity is
        // null, there is no level, m_5776_() is true or m_58901_() is true.
        if (!BanRules.hasBlockRules()
                || blockEntity == null
                || blockEntity.m_58904_() == null
                || blockEntity.m_58904_().m_5776_()
                || blockEntity.m_58901_()) {
            return false;
        }

        boolean banned = BanRules.isBlockBanned(
                blockEntity.m_58900_().m_60734_(),
                blockEntity.m_58904_().m_46472_().m_135782_());
        if (banned) {
            // A banned entity is added here too, so it is refreshed later even if
            // trackCapabilities skipped it.
            LOADED_BLOCK_ENTITIES.add(blockEntity);
        }
        return banned;
    }

    public static boolean blocksItemIoAt(Level level, BlockPos pos) {
        if (!BanRules.hasBlockRules() || level.m_5776_()) return false;
        // This checks by string id through the other isBlockBanned overload, instead of passing
        // the Block.
        String blockId = BanRules.blockId(level.m_8055_(pos).m_60734_());
        return BanRules.isBlockBanned(blockId, level.m_46472_().m_135782_());
    }

    public static boolean shouldSkipTick(Level level, BlockPos pos) {
        if (level.m_5776_() || !BanRules.hasBlockRules()) return false;
        return BanRules.isBlockBanned(
                level.m_8055_(pos).m_60734_(),
                level.m_46472_().m_135782_());
    }

    public static void trackCapabilities(AttachCapabilitiesEvent<BlockEntity> event) {
        BlockEntity blockEntity = event.getObject();
        // An entity with no level yet is kept. Refresh prunes it later if it turns out to be
        // removed or on an m_5776_() level.
        if (blockEntity.m_58904_() == null || !blockEntity.m_58904_().m_5776_()) {
            LOADED_BLOCK_ENTITIES.add(blockEntity);
        }
    }

    public static void refreshItemCapabilities() {
        ArrayList<BlockEntity> snapshot;
        // The set is copied under its lock and the loop works on the copy, so the capability reset
        // runs without holding the lock and removals do not disturb iteration.
        synchronized (LOADED_BLOCK_ENTITIES) {
            snapshot = new ArrayList<>(LOADED_BLOCK_ENTITIES);
        }

        for (BlockEntity blockEntity : snapshot) {
            if (blockEntity.m_58901_() || blockEntity.m_58904_() == null || blockEntity.m_58904_().m_5776_()) {
                LOADED_BLOCK_ENTITIES.remove(blockEntity);
                continue;
            }
            // invalidateCaps runs before reviveCaps, so existing capability handles are
            // invalidated before the capabilities become available again. A RuntimeException drops
            // that entity from tracking instead of stopping the loop.
            try {
                blockEntity.invalidateCaps();
                blockEntity.reviveCaps();
            } catch (RuntimeException ignored) {
                LOADED_BLOCK_ENTITIES.remove(blockEntity);
            }
        }
    }
}
