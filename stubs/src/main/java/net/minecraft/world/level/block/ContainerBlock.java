// Stand-in for Minecraft's chest and barrel blocks: open their container, drop its contents when removed.
package net.minecraft.world.level.block;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ContainerBlock extends Block implements EntityBlock {
    private final BiFunction<BlockPos, BlockState, BlockEntity> factory;

    public ContainerBlock(Properties properties, BiFunction<BlockPos, BlockState, BlockEntity> factory) {
        super(properties);
        this.factory = factory;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return factory.apply(pos, state);
    }

    /** Containers keep count of the ticks they have run, on the server only. */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Minecraft's chest ticks only on the client, to animate its lid, and its barrel has no
        // ticker; here both run a tick counter on the server only.
        return level.m_5776_() ? null : (tickLevel, pos, tickState, blockEntity) -> ((BaseContainerBlockEntity) blockEntity).ticks++;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.m_7702_(pos) instanceof BaseContainerBlockEntity container && player instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_5893_(container);
        }
        // Returns SUCCESS on both sides, while Minecraft's chest and barrel return CONSUME on the
        // server.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof BaseContainerBlockEntity container) {
            for (int slot = 0; slot < container.m_6643_(); slot++) {
                ItemStack stack = container.m_8020_(slot);
                if (!stack.m_41619_()) m_49840_(level, pos, stack);
            }
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
