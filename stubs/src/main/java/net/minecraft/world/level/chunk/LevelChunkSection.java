// Stand-in for Minecraft's LevelChunkSection: 16x16x16 block states with a palette of the states present.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final BlockState[] states = new BlockState[4096];
    private final Map<BlockState, Integer> palette = new HashMap<>();

    public LevelChunkSection() {
        java.util.Arrays.fill(states, Blocks.f_50016_.m_49966_());
        palette.put(Blocks.f_50016_.m_49966_(), 4096);
    }

    public BlockState m_62982_(int x, int y, int z) {
        return states[index(x, y, z)];
    }

    public BlockState m_62986_(int x, int y, int z, BlockState state) {
        int index = index(x, y, z);
        BlockState old = states[index];
        states[index] = state;
        palette.merge(old, -1, Integer::sum);
        palette.remove(old, 0);
        palette.merge(state, 1, Integer::sum);
        return old;
    }

    public boolean m_188008_() {
        return palette.size() == 1 && palette.containsKey(Blocks.f_50016_.m_49966_());
    }

    /** Whether any state present in this section may match; cheaper than looking at every cell. */
    public boolean m_63002_(Predicate<BlockState> predicate) {
        return palette.keySet().stream().anyMatch(predicate);
    }

    private static int index(int x, int y, int z) {
        return (y & 15) << 8 | (z & 15) << 4 | x & 15;
    }
}
