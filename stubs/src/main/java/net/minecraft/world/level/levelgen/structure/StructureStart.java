// Stand-in for Minecraft's StructureStart: places a structure's pieces into a chunk.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class StructureStart {
    private final Structure structure;

    public StructureStart(Structure structure) {
        this.structure = structure;
    }

    public Structure m_226861_() {
        return structure;
    }

    /** The stand-in's pieces: a three-block pillar of the structure's block in the chunk's centre. */
    public void m_226850_(WorldGenLevel level, StructureManager manager, ChunkGenerator generator, RandomSource random, BoundingBox box, ChunkPos chunkPos) {
        for (int y = box.minY(); y <= box.maxY(); y++) {
            level.m_6018_().m_7731_(new BlockPos(chunkPos.m_45604_() + 8, y, chunkPos.m_45605_() + 8), structure.block().m_49966_(), 2);
        }
    }
}
