package com.zaltelio.bandream.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The marker block left where a banned block stood. Its block entity holds the snapshot id.
 */
public final class BakabanBlock extends Block implements EntityBlock {

	public BakabanBlock() {
		super(BlockBehaviour.Properties.m_284310_());
	}

	@Override
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		return new BakabanBlockEntity(pos, state);
	}

	@Override
	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		// A marker removed by anything but BakabanService drops an item that keeps its snapshot id.
		if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof BakabanBlockEntity marker) {
			BakabanService.dropMarker(level, pos, marker.snapshotId());
		}
		super.m_6810_(state, level, pos, newState, movedByPiston);
	}
}
