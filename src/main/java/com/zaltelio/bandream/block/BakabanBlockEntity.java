/*
 * Block entity of the marker block. It holds the UUID of the stored snapshot of the block it
 * replaced, saving it under "snapshot" only when set and reading it back as null when absent.
 */
package com.zaltelio.bandream.block;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class BakabanBlockEntity extends BlockEntity {

	private UUID snapshotId;

	public BakabanBlockEntity(BlockPos pos, BlockState state) {
		super(BanBlocks.BAKABAN_ENTITY.get(), pos, state);
	}

	public UUID snapshotId() {
		return snapshotId;
	}

	public void setSnapshotId(UUID snapshotId) {
		this.snapshotId = snapshotId;
		// Marks the entity changed so the new id is saved with the chunk.
		m_6596_();
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		if (snapshotId != null) tag.m_128362_("snapshot", snapshotId);
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);
		snapshotId = tag.m_128403_("snapshot") ? tag.m_128342_("snapshot") : null;
	}
}
