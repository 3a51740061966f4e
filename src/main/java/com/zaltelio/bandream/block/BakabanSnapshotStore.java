/*
 * Keeps block states, with optional block-entity NBT, as one file per UUID in a snapshot
 * directory, while the saved data itself only persists the set of known ids. put writes a file,
 * records its id and marks the data dirty; get reads and decodes a file back into a StoredBlock;
 * delete removes the file and then the id. On load, ids from a directory scan and from the saved
 * list are merged, and only those whose files still exist are kept. Read, write and delete
 * problems come back as null or false results and raise the matching failure counter.
 */
package com.zaltelio.bandream.block;

import com.zaltelio.bandream.storage.SnapshotFiles;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;

public final class BakabanSnapshotStore extends SavedData {
    private static final String DATA_NAME = "bandream_bakaban_snapshots";
    private static final int FORMAT_VERSION = 2;

    private final Path directory;
    private final ServerLevel level;
    private final Set<UUID> ids = new HashSet<>();
    private int loadFailures;
    private int writeFailures;
    private int deleteFailures;

    public BakabanSnapshotStore(Path directory, ServerLevel level) {
        this.directory = directory;
        this.level = level;
    }

    /**
     * The store is kept in the overworld's data storage under DATA_NAME, so one instance serves
     * the server whatever level is passed. It is either loaded through load or created empty, and
     * the directory computed on that first call is the one it keeps.
     */
    public static BakabanSnapshotStore get(ServerLevel level) {
        ServerLevel overworld = level.m_7654_().m_129783_();
        Path directory = SnapshotFiles.directory(level, "block_snapshots");
        return overworld.m_8895_().m_164861_(
                tag -> load(tag, directory, overworld), () -> new BakabanSnapshotStore(directory, overworld), DATA_NAME);
    }

    /**
     * Each call writes a new file under a random UUID. The id is added and the data marked dirty
     * only after the write reports success, so a failed write leaves no dangling id and returns
     * null.
     */
    public UUID put(BlockState state, CompoundTag blockEntity) {
        UUID id = UUID.randomUUID();
        CompoundTag entry = new CompoundTag();
        entry.m_128405_("version", FORMAT_VERSION);
        entry.m_128362_("id", id);
        entry.m_128365_("state", NbtUtils.m_129202_(state));
        if (blockEntity != null) {
            entry.m_128365_("entity", blockEntity.m_6426_());
        }
        if (!SnapshotFiles.write(directory, id, entry)) {
            writeFailures++;
            return null;
        }
        ids.add(id);
        m_77762_();
        return id;
    }

    /**
     * Only ids this store knows are read. Any of these counts as one load failure and yields null:
     * a missing entry, no compound "state" tag (NBT type 10), a decoded state rejected by
     * m_60795_, or any IO or runtime exception.
     */
    public StoredBlock get(UUID id) {
        if (id == null || !ids.contains(id)) return null;
        try {
            CompoundTag entry = SnapshotFiles.read(directory, id);
            if (entry == null || !entry.m_128425_("state", 10)) {
                loadFailures++;
                return null;
            }
            BlockState state = NbtUtils.m_247651_(level.m_246945_(Registries.f_256747_), entry.m_128469_("state"));
            if (state.m_60795_()) {
                loadFailures++;
                return null;
            }
            CompoundTag blockEntity = entry.m_128425_("entity", 10)
                    ? entry.m_128469_("entity").m_6426_()
                    : null;
            return new StoredBlock(state, blockEntity);
        } catch (IOException | RuntimeException exception) {
            loadFailures++;
            return null;
        }
    }

    /**
     * Both the in-memory id and the file on disk must be present.
     */
    public boolean exists(UUID id) {
        return id != null && ids.contains(id) && SnapshotFiles.exists(directory, id);
    }

    /**
     * The snapshot is returned only if it could be read and its file then deleted. If deletion
     * fails, the file stays and the result is null.
     */
    public StoredBlock remove(UUID id) {
        StoredBlock stored = get(id);
        return stored != null && delete(id) ? stored : null;
    }

    /**
     * When the file is already gone, the id is dropped and false is returned without counting a
     * failure. The data is marked dirty only when a file is actually deleted.
     */
    public boolean delete(UUID id) {
        if (id == null) return false;
        try {
            if (!SnapshotFiles.exists(directory, id)) {
                ids.remove(id);
                return false;
            }
            boolean deleted = SnapshotFiles.delete(directory, id);
            if (deleted) {
                ids.remove(id);
                m_77762_();
            } else {
                deleteFailures++;
            }
            return deleted;
        } catch (IOException exception) {
            deleteFailures++;
            return false;
        }
    }

    public boolean hasSnapshots() { return !ids.isEmpty(); }
    public int size() { return ids.size(); }
    public int loadFailures() { return loadFailures; }
    public int writeFailures() { return writeFailures; }
    public int deleteFailures() { return deleteFailures; }

    /**
     * Sorting by string form gives a stable order that does not depend on HashSet iteration.
     * UUID's own compareTo compares signed longs and can order ids differently.
     */
    public List<UUID> ids() {
        return ids.stream().sorted((left, right) -> left.toString().compareTo(right.toString())).toList();
    }

    /**
     * Every file is read again, so this can be costly. Unreadable entries are skipped, each one
     * raising loadFailures, and the result is immutable.
     */
    public Map<UUID, StoredBlock> entries() {
        Map<UUID, StoredBlock> snapshot = new HashMap<>();
        for (UUID id : ids) {
            StoredBlock stored = get(id);
            if (stored != null) snapshot.put(id, stored);
        }
        return Map.copyOf(snapshot);
    }

    /**
     * Only the ids are saved; the block data lives in the per-id files.
     */
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("version", FORMAT_VERSION);
        ListTag list = new ListTag();
        for (UUID id : ids) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("id", id);
            list.add(entry);
        }
        tag.m_128365_("blocks", list);
        return tag;
    }

    /**
     * Example: the scan finds {A,B}, the saved list holds {B,C}, and C's file is missing, so the
     * loaded ids are {A,B}. Saved entries without an "id" each count as a load failure.
     */
    private static BakabanSnapshotStore load(CompoundTag tag, Path directory, ServerLevel level) {
        BakabanSnapshotStore data = new BakabanSnapshotStore(directory, level);
        SnapshotFiles.ScanResult scan = SnapshotFiles.scan(directory);
        data.loadFailures += scan.failures();
        Set<UUID> ids = new HashSet<>(scan.ids());

        ListTag list = tag.m_128437_("blocks", 10);
        for (int index = 0; index < list.size(); index++) {
            CompoundTag entry = list.m_128728_(index);
            if (entry.m_128403_("id")) ids.add(entry.m_128342_("id"));
            else data.loadFailures++;
        }
        ids.removeIf(id -> !SnapshotFiles.exists(directory, id));
        data.ids.addAll(ids);
        return data;
    }

    public record StoredBlock(BlockState state, CompoundTag blockEntity) {}
}
