// Stand-in for Minecraft's ServerLevel: loads, generates, ticks and saves chunks and entities of one dimension.
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ChunkEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final File folder;
    private final Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    /**
     * Forced chunks live only in memory here; Minecraft saves them with the level's data.
     */
    private final Set<Long> forcedChunks = new LinkedHashSet<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    /**
     * Fixed here; Minecraft reads the spawn from the saved level data.
     */
    private final BlockPos spawn = new BlockPos(8, 3, 8);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, File folder) {
        super(dimension, false);
        this.server = server;
        this.folder = folder;
        this.dataStorage = new DimensionDataStorage(new File(folder, "data"));
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    @Override
    public RegistryAccess m_9598_() {
        return server.m_206579_();
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    public Iterable<Entity> m_8583_() {
        return entities.values();
    }

    public Set<Long> m_8902_() {
        return forcedChunks;
    }

    public BlockPos m_220360_() {
        return spawn;
    }

    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    public int m_151568_(int sectionIndex) {
        return sectionIndex + LevelChunk.MIN_SECTION;
    }

    public LevelChunk loadedChunk(int x, int z) {
        return chunks.get(ChunkPos.m_45589_(x, z));
    }

    /** The chunk, loaded from disk or generated when needed; Forge's ChunkEvent.Load follows a load. */
    public LevelChunk getChunk(int x, int z) {
        LevelChunk chunk = loadedChunk(x, z);
        if (chunk != null) return chunk;
        ChunkPos pos = new ChunkPos(x, z);
        chunk = new LevelChunk(this, pos);
        chunks.put(pos.m_45588_(), chunk);
        File file = chunkFile(pos);
        boolean fresh = !file.isFile();
        try {
            if (fresh) chunk.generate();
            else chunk.load(NbtIo.m_128937_(file));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        if (fresh) placeStructures(pos);
        chunk.unsaved |= fresh;
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this, fresh));
        return chunk;
    }

    /** Saves the chunk and drops it; Forge's ChunkEvent.Unload fires first. */
    public void unloadChunk(int x, int z) {
        LevelChunk chunk = loadedChunk(x, z);
        if (chunk == null || forcedChunks.contains(ChunkPos.m_45589_(x, z))) return;
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(chunk, this));
        saveChunk(chunk);
        chunks.remove(ChunkPos.m_45589_(x, z));
        chunk.m_62954_().values().forEach(BlockEntity::m_7651_);
    }

    /** New chunks get a structure start: an igloo where both chunk coordinates are 2 mod 4, an outpost where both are 3. */
    private void placeStructures(ChunkPos pos) {
        int x = Math.floorMod(pos.f_45578_, 4);
        int z = Math.floorMod(pos.f_45579_, 4);
        // Placement ignores seed and biome, unlike Minecraft's structure sets.
        if (x == z && (x == 2 || x == 3)) placeStructure(x == 2 ? Structure.IGLOO : Structure.PILLAGER_OUTPOST, pos);
    }

    public void placeStructure(Structure structure, ChunkPos pos) {
        BoundingBox box = new BoundingBox(pos.m_45604_(), 3, pos.m_45605_(), pos.m_45604_() + 15, 5, pos.m_45605_() + 15);
        new StructureStart(structure).m_226850_(this, new StructureManager(), new ChunkGenerator(), RandomSource.m_216327_(), box, pos);
    }

    private LevelChunk chunkAt(BlockPos pos) {
        return getChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return chunkAt(pos).m_8055_(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return chunkAt(pos).m_62954_().get(pos);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Only the chunk changes here; Minecraft's setBlock also updates neighbors and clients
        // according to the flags.
        return chunkAt(pos).m_6978_(pos, state, (flags & 64) != 0) != null;
    }

    @Override
    public void m_46747_(BlockPos pos) {
        chunkAt(pos).removeBlockEntity(pos);
    }

    @Override
    public void blockEntityChanged(BlockPos pos) {
        LevelChunk chunk = loadedChunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        if (chunk != null) chunk.unsaved = true;
    }

    /** Adds an entity unless Forge's EntityJoinLevelEvent is cancelled. */
    @Override
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        // A second entity with the same UUID replaces the first here, where Minecraft refuses the
        // add and returns false.
        entities.put(entity.m_20148_(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.m_20148_(), entity);
    }

    public void tick() {
        for (Entity entity : new ArrayList<>(entities.values())) {
            if (!entity.m_213877_()) entity.tick();
        }
        new ArrayList<>(chunks.values()).forEach(LevelChunk::tick);
    }

    public void save() {
        chunks.values().forEach(this::saveChunk);
        dataStorage.m_78151_();
    }

    private void saveChunk(LevelChunk chunk) {
        if (!chunk.unsaved) return;
        try {
            File file = chunkFile(chunk.m_7697_());
            file.getParentFile().mkdirs();
            NbtIo.m_128944_(chunk.save(), file);
            chunk.unsaved = false;
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private File chunkFile(ChunkPos pos) {
        // One file per chunk here; Minecraft keeps chunks in region files of 32 by 32 chunks.
        return new File(folder, "chunks/c." + pos.f_45578_ + "." + pos.f_45579_ + ".dat");
    }
}
