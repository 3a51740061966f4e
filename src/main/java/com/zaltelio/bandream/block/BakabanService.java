/*
 * Swaps banned blocks for marker blocks and back. redirect first stores the original state and
 * block entity tag in the level's snapshot store, then places the marker and gives it the snapshot
 * id. restore reverses this only when the stored block is no longer banned. Each step that fails
 * undoes the earlier ones, so a snapshot and a block position are never both lost. Two static
 * flags are raised only while this class places blocks, so drop handlers can tell these placements
 * from normal breaking.
 */
package com.zaltelio.bandream.block;

import com.zaltelio.bandream.config.BanRules;
import com.zaltelio.bandream.item.BakabanBlockItem;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class BakabanService {

	private static boolean suppressingContainerDrops;
	private static boolean suppressingMarkerDrops;

	private BakabanService() {}

	public static boolean redirect(ServerLevel level, BlockPos pos) {
		// Flag 3 is the default; the scanner passes 2.
		return redirect(level, pos, 3);
	}

	public static boolean redirect(ServerLevel level, BlockPos pos, int updateFlags) {
		if (!BanRules.hasBlockRules()) return false;
		BlockState original = level.m_8055_(pos);
		if (original.m_60795_() || original.m_60713_(BanBlocks.BAKABAN.get())) return false;
		if (!BanRules.isBlockBanned(original.m_60734_(), level.m_46472_().m_135782_())) return false;

		CompoundTag blockEntity = null;
		BlockEntity existing = level.m_7702_(pos);
		if (existing != null) {
			try {
				blockEntity = existing.m_187482_();
			} catch (RuntimeException ignored) {
				// If the block entity cannot be saved, the block is left alone rather than
				// replaced without its data.
				return false;
			}
		}
		BakabanSnapshotStore store = BakabanSnapshotStore.get(level);
		UUID snapshotId = store.put(original, blockEntity);
		if (snapshotId == null) return false;
		// The snapshot is written before the block is set, and deleted again if the marker cannot
		// be placed.
		if (!setBlockSuppressingDrops(level, pos, BanBlocks.BAKABAN.get().m_49966_(), updateFlags)) {
			store.delete(snapshotId);
			return false;
		}
		if (level.m_7702_(pos) instanceof BakabanBlockEntity marker) {
			marker.setSnapshotId(snapshotId);
			return true;
		}

		// No marker entity appeared, so the original block and its data are put back and the
		// snapshot removed.
		setBlockSuppressingDrops(level, pos, original, updateFlags);
		store.delete(snapshotId);
		restoreBlockEntity(level, pos, blockEntity);
		return false;
	}

	public static boolean restore(ServerLevel level, BlockPos pos) {
		return restore(level, pos, 3);
	}

	public static boolean restore(ServerLevel level, BlockPos pos, int updateFlags) {
		if (!(level.m_7702_(pos) instanceof BakabanBlockEntity marker) || marker.snapshotId() == null) return false;
		UUID snapshotId = marker.snapshotId();
		BakabanSnapshotStore store = BakabanSnapshotStore.get(level);
		BakabanSnapshotStore.StoredBlock stored = store.get(snapshotId);
		if (stored == null) return false;
		// A block that is still banned stays a marker.
		if (BanRules.isBlockBanned(stored.state().m_60734_(), level.m_46472_().m_135782_())) return false;
		if (!setBlockSuppressingDrops(level, pos, stored.state(), updateFlags)) return false;
		if (!restoreBlockEntity(level, pos, stored.blockEntity())) {
			// If the data cannot be reapplied, the marker goes back with the same snapshot id so
			// the stored block is not orphaned.
			setBlockSuppressingDrops(level, pos, BanBlocks.BAKABAN.get().m_49966_(), updateFlags);
			if (level.m_7702_(pos) instanceof BakabanBlockEntity replacement) replacement.setSnapshotId(snapshotId);
			return false;
		}
		// The snapshot is deleted only after the block is back in place. If deletion fails, the
		// marker is put back so the block and a live snapshot do not both exist.
		if (!store.delete(snapshotId)) {
			setBlockSuppressingDrops(level, pos, BanBlocks.BAKABAN.get().m_49966_(), updateFlags);
			if (level.m_7702_(pos) instanceof BakabanBlockEntity replacement) replacement.setSnapshotId(snapshotId);
			return false;
		}
		return true;
	}

	public static void dropMarker(Level level, BlockPos pos, UUID snapshotId) {
		// No item is made while this class is placing blocks, or without a snapshot id, or when
		// level.m_5776_() is true.
		if (level.m_5776_() || suppressingMarkerDrops || snapshotId == null) return;
		Block.m_49840_(level, pos, BakabanBlockItem.withSnapshot(snapshotId));
	}

	/**
	 * Returns "" when there is no marker, no id or no stored snapshot.
	 */
	public static String originalBlockId(ServerLevel level, BlockPos pos) {
		if (!(level.m_7702_(pos) instanceof BakabanBlockEntity marker) || marker.snapshotId() == null) return "";
		BakabanSnapshotStore.StoredBlock stored = BakabanSnapshotStore.get(level).get(marker.snapshotId());
		return stored == null ? "" : BanRules.blockId(stored.state().m_60734_());
	}

	public static BlockState originalState(ServerLevel level, BlockPos pos) {
		if (!(level.m_7702_(pos) instanceof BakabanBlockEntity marker) || marker.snapshotId() == null) return null;
		BakabanSnapshotStore.StoredBlock stored = BakabanSnapshotStore.get(level).get(marker.snapshotId());
		return stored == null ? null : stored.state();
	}

	public static boolean suppressesContainerDrops(Level level) {
		// True only during setBlockSuppressingDrops, and never when level.m_5776_() is true.
		return suppressingContainerDrops && !level.m_5776_();
	}

	private static boolean setBlockSuppressingDrops(ServerLevel level, BlockPos pos, BlockState state, int updateFlags) {
		// The previous values are put back in finally, so a nested placement keeps the outer
		// call's flags and an exception does not leave drops suppressed.
		boolean previous = suppressingContainerDrops;
		boolean previousMarker = suppressingMarkerDrops;
		suppressingContainerDrops = true;
		suppressingMarkerDrops = true;
		try {
			return level.m_7731_(pos, state, updateFlags);
		} finally {
			suppressingContainerDrops = previous;
			suppressingMarkerDrops = previousMarker;
		}
	}

	private static boolean restoreBlockEntity(ServerLevel level, BlockPos pos, CompoundTag data) {
		// Null data means the block had no entity, which counts as success.
		if (data == null) return true;
		BlockEntity blockEntity = level.m_7702_(pos);
		if (blockEntity == null) return false;
		try {
			CompoundTag content = data.m_6426_();
			// The id and coordinate keys are removed so only the stored content is loaded into the
			// entity now at this position.
			content.m_128473_("id");
			content.m_128473_("x");
			content.m_128473_("y");
			content.m_128473_("z");
			blockEntity.m_142466_(content);
			blockEntity.m_6596_();
			return true;
		} catch (RuntimeException ignored) {
			return false;
		}
	}
}
