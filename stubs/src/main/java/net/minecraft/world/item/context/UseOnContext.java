// Stand-in for Minecraft's UseOnContext: a player using a stack on a block face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    private final Level level;
    private final Player player;
    private final ItemStack stack;
    private final BlockHitResult hit;

    public UseOnContext(Level level, Player player, ItemStack stack, BlockHitResult hit) {
        this.level = level;
        this.player = player;
        this.stack = stack;
        this.hit = hit;
    }

    public Level m_43725_() {
        return level;
    }

    public Player m_43723_() {
        return player;
    }

    public ItemStack m_43722_() {
        return stack;
    }

    public BlockPos m_8083_() {
        return hit.m_82425_();
    }

    /** The position next to the clicked face, where a block would be placed. */
    public BlockPos placePos() {
        // This is always the neighbour across the clicked face, unlike Minecraft's
        // BlockPlaceContext, which places into the clicked block itself when that block can be
        // replaced.
        BlockPos pos = hit.m_82425_();
        Direction face = hit.m_82434_();
        return switch (face) {
            case DOWN -> pos.m_7918_(0, -1, 0);
            case UP -> pos.m_7918_(0, 1, 0);
            case NORTH -> pos.m_7918_(0, 0, -1);
            case SOUTH -> pos.m_7918_(0, 0, 1);
            case WEST -> pos.m_7918_(-1, 0, 0);
            case EAST -> pos.m_7918_(1, 0, 0);
        };
    }
}
