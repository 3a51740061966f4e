// Stand-in for Minecraft's ChunkGenerator: the stand-in generates a flat world (see LevelChunk).
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
}
