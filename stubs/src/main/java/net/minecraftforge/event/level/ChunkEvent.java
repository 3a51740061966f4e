// Stand-in for Forge's ChunkEvent: a chunk loaded or unloaded.
package net.minecraftforge.event.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.eventbus.api.Event;

public class ChunkEvent extends Event {
    private final LevelChunk chunk;
    private final Level level;

    public ChunkEvent(LevelChunk chunk, Level level) {
        this.chunk = chunk;
        this.level = level;
    }

    public LevelChunk getChunk() {
        return chunk;
    }

    public Level getLevel() {
        return level;
    }

    public static class Load extends ChunkEvent {
        /**
         * Forge reads this flag through isNewChunk; the stub stores it with no getter.
         */
        private final boolean newChunk;

        public Load(LevelChunk chunk, Level level, boolean newChunk) {
            super(chunk, level);
            this.newChunk = newChunk;
        }
    }

    public static class Unload extends ChunkEvent {
        public Unload(LevelChunk chunk, Level level) {
            super(chunk, level);
        }
    }
}
