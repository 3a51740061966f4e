// Stand-in for Minecraft's LevelChunk: sections, block entities and their tickers; generates a flat world.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    public static final int MIN_SECTION = -4;
    public static final int SECTIONS = 24;
    private final ServerLevel level;
    private final ChunkPos pos;
    private final LevelChunkSection[] sections = new LevelChunkSection[SECTIONS];
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, Runnable> tickers = new LinkedHashMap<>();
    public boolean unsaved;

    public LevelChunk(ServerLevel level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
        for (int index = 0; index < SECTIONS; index++) sections[index] = new LevelChunkSection();
    }

    /** The flat world: stone at y 0 and 1, dirt at y 2. */
    public void generate() {
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                sections[-MIN_SECTION].m_62986_(x, 0, z, Blocks.STONE.m_49966_());
                sections[-MIN_SECTION].m_62986_(x, 1, z, Blocks.STONE.m_49966_());
                sections[-MIN_SECTION].m_62986_(x, 2, z, Blocks.DIRT.m_49966_());
            }
        }
    }

    public ChunkPos m_7697_() {
        return pos;
    }

    public LevelChunkSection[] m_7103_() {
        return sections;
    }

    public Map<BlockPos, BlockEntity> m_62954_() {
        return blockEntities;
    }

    public BlockState m_8055_(BlockPos blockPos) {
        LevelChunkSection section = section(blockPos.m_123342_());
        return section == null ? Blocks.f_50016_.m_49966_() : section.m_62982_(blockPos.m_123341_(), blockPos.m_123342_(), blockPos.m_123343_());
    }

    /** Sets a state; the old block's removal runs and the new block gets its block entity. Null when nothing changed. */
    public BlockState m_6978_(BlockPos blockPos, BlockState state, boolean moved) {
        LevelChunkSection section = section(blockPos.m_123342_());
        if (section == null) return null;
        BlockState old = section.m_62982_(blockPos.m_123341_(), blockPos.m_123342_(), blockPos.m_123343_());
        if (old == state) return null;
        section.m_62986_(blockPos.m_123341_(), blockPos.m_123342_(), blockPos.m_123343_(), state);
        unsaved = true;
        // Unlike Minecraft's chunk, the new state's onPlace is not called and no heightmap or
        // lighting update happens.
        old.m_60734_().m_6810_(old, level, blockPos, state, moved);
        if (state.m_60734_() instanceof EntityBlock entityBlock && !blockEntities.containsKey(blockPos)) {
            BlockEntity blockEntity = entityBlock.m_142194_(blockPos, state);
            if (blockEntity != null) m_142169_(blockEntity);
        }
        return old;
    }

    /**
     * Unlike Minecraft, this does not check that the block at the position carries a block entity,
     * does not clear the removed flag, and always registers a ticker as well.
     */
    public void m_142169_(BlockEntity blockEntity) {
        blockEntity.m_142339_(level);
        BlockEntity old = blockEntities.put(blockEntity.m_58899_(), blockEntity);
        if (old != null && old != blockEntity) old.m_7651_();
        m_156406_(blockEntity);
    }

    public void removeBlockEntity(BlockPos blockPos) {
        BlockEntity old = blockEntities.remove(blockPos);
        tickers.remove(blockPos);
        if (old != null) old.m_7651_();
    }

    /** Sets up the ticker a block entity's block asks for, or drops the old one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends BlockEntity> void m_156406_(T blockEntity) {
        BlockState state = blockEntity.m_58900_();
        BlockEntityTicker ticker = state.m_60734_() instanceof EntityBlock entityBlock
                ? entityBlock.m_142354_(level, state, blockEntity.m_58903_()) : null;
        if (ticker == null) tickers.remove(blockEntity.m_58899_());
        else tickers.put(blockEntity.m_58899_(), () -> ticker.m_155252_(level, blockEntity.m_58899_(), state, blockEntity));
    }

    public boolean hasTicker(BlockPos blockPos) {
        return tickers.containsKey(blockPos);
    }

    public void tick() {
        // Runs every registered ticker with no checks, while Minecraft skips removed block
        // entities and those whose block no longer fits their type.
        tickers.values().forEach(Runnable::run);
    }

    private LevelChunkSection section(int y) {
        int index = (y >> 4) - MIN_SECTION;
        return index < 0 || index >= SECTIONS ? null : sections[index];
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag states = new ListTag();
        // Saves each non-air state as its own entry, with Pos packing the section index above a
        // 12-bit cell; Minecraft's chunk format stores paletted sections instead.
        for (int index = 0; index < SECTIONS; index++) {
            if (sections[index].m_188008_()) continue;
            for (int cell = 0; cell < 4096; cell++) {
                BlockState state = sections[index].m_62982_(cell & 15, cell >> 8, cell >> 4 & 15);
                if (state.m_60795_()) continue;
                CompoundTag entry = NbtUtils.m_129202_(state);
                entry.m_128405_("Pos", index << 12 | cell);
                states.add(entry);
            }
        }
        tag.m_128365_("States", states);
        ListTag entities = new ListTag();
        blockEntities.values().forEach(blockEntity -> entities.add(blockEntity.m_187482_()));
        tag.m_128365_("BlockEntities", entities);
        return tag;
    }

    public void load(CompoundTag tag) {
        for (int index = 0; index < SECTIONS; index++) sections[index] = new LevelChunkSection();
        ListTag states = tag.m_128437_("States", 10);
        for (int index = 0; index < states.size(); index++) {
            CompoundTag entry = states.m_128728_(index);
            int packed = entry.m_128451_("Pos");
            int cell = packed & 4095;
            sections[packed >> 12].m_62986_(cell & 15, cell >> 8, cell >> 4 & 15, NbtUtils.m_247651_(BuiltInRegistries.f_256975_, entry));
        }
        ListTag entities = tag.m_128437_("BlockEntities", 10);
        for (int index = 0; index < entities.size(); index++) {
            CompoundTag entry = entities.m_128728_(index);
            BlockPos blockPos = new BlockPos(entry.m_128451_("x"), entry.m_128451_("y"), entry.m_128451_("z"));
            BlockEntity blockEntity = BlockEntity.m_155241_(blockPos, m_8055_(blockPos), entry);
            if (blockEntity != null) m_142169_(blockEntity);
        }
    }
}
