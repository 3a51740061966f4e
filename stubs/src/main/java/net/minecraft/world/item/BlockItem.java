// Stand-in for Minecraft's BlockItem: places its block on the clicked face.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        f_41373_.put(block, this);
    }

    @Override
    public String m_5524_() {
        return block.m_7705_();
    }

    /** Places the block in front of the clicked face, then fires the place event, which may undo it. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.placePos();
        // Only air is replaced and the block's default state is used, unlike Minecraft, where
        // replaceable blocks give way and the state comes from the placement context.
        if (!level.m_8055_(pos).m_60795_()) return InteractionResult.FAIL;
        BlockState against = level.m_8055_(context.m_8083_());
        BlockState state = block.m_49966_();
        if (!level.m_7731_(pos, state, 11)) return InteractionResult.FAIL;
        ItemStack stack = context.m_43722_();
        Player player = context.m_43723_();
        m_7274_(pos, level, player, stack, state);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, level.m_8055_(pos), against, player))) {
            level.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 3);
            return InteractionResult.FAIL;
        }
        // The stack shrinks even for creative players, unlike Minecraft.
        stack.m_41774_(1);
        return InteractionResult.SUCCESS;
    }

    /** Loads a stack's BlockEntityTag into the placed block entity. */
    protected boolean m_7274_(BlockPos pos, Level level, Player player, ItemStack stack, BlockState state) {
        CompoundTag data = stack.m_41783_() == null ? null : stack.m_41783_().m_128469_("BlockEntityTag");
        BlockEntity blockEntity = level.m_7702_(pos);
        if (data == null || data.m_128456_() || blockEntity == null) return false;
        blockEntity.m_142466_(data);
        blockEntity.m_6596_();
        return true;
    }
}
