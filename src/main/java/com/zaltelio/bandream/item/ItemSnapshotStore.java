/*
 * Keeps one file per stored item stack in a snapshot directory and tracks their ids in saved world
 * data. put writes a file and records its id. get, contains, exists and delete check both the id
 * set and the file, and contains and delete drop an id whose file is gone. The saved data holds
 * only the id list, and load merges it with a directory scan, keeping only ids whose file exists.
 * Load, write and delete failures are counted.
 */
package com.zaltelio.bandream.item;

import com.zaltelio.bandream.storage.SnapshotFiles;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

public final class ItemSnapshotStore extends SavedData {
    private static final String DATA_NAME = "bandream_item_snapshots";
    /**
     * Written into each entry file and into the saved tag.
     */
    private static final int FORMAT_VERSION = 2;
    private final Path directory;
    private final Set<UUID> ids = new HashSet<>();
    private int loadFailures;
    private int writeFailures;
    private int deleteFailures;

    public ItemSnapshotStore(Path directory) {
        this.directory = directory;
    }

    /**
     * The data always comes from the storage level the server returns, so every dimension shares
     * one id set. The directory lambdas run only when no data is cached, so the first caller's
     * directory is kept.
     */
    public static ItemSnapshotStore get(ServerLevel level) {
        ServerLevel storageLevel = level.m_7654_().m_129783_();
        Path directory = SnapshotFiles.directory(level, "item_snapshots");
        return storageLevel.m_8895_().m_164861_(
                tag -> load(tag, directory), () -> new ItemSnapshotStore(directory), DATA_NAME);
    }

    /**
     * A copy of the stack is saved under a fresh random id. The id joins the set, and the data is
     * marked dirty, only after the file write succeeds; otherwise writeFailures grows and null is
     * returned.
     */
    public UUID put(ItemStack stack) {
        UUID id = UUID.randomUUID();
        CompoundTag entry = new CompoundTag();
        entry.m_128405_("version", FORMAT_VERSION);
        entry.m_128362_("id", id);
        entry.m_128365_("stack", stack.m_41777_().m_41739_(new CompoundTag()));
        if (!SnapshotFiles.write(directory, id, entry)) {
            writeFailures++;
            return null;
        }
        ids.add(id);
        m_77762_();
        return id;
    }

    /**
     * A read error, a missing entry, or an entry without a compound "stack" counts as a load
     * failure and yields an empty stack, which callers treat as not found.
     */
    public ItemStack get(UUID id) {
        if (id == null || !ids.contains(id)) {
            return ItemStack.f_41583_;
        }
        try {
            CompoundTag entry = SnapshotFiles.read(directory, id);
            // 10 is the compound tag type
            if (entry == null || !entry.m_128425_("stack", 10)) {
                loadFailures++;
                return ItemStack.f_41583_;
            }
            return ItemStack.m_41712_(entry.m_128469_("stack"));
        } catch (IOException | RuntimeException exception) {
            loadFailures++;
            return ItemStack.f_41583_;
        }
    }

    /**
     * Unlike exists, a listed id whose file is gone is pruned, counted as a load failure, and the
     * data is marked dirty.
     */
    public boolean contains(UUID id) {
        if (id == null || !ids.contains(id)) {
            return false;
        }
        if (SnapshotFiles.exists(directory, id)) {
            return true;
        }
        ids.remove(id);
        loadFailures++;
        m_77762_();
        return false;
    }

    public boolean exists(UUID id) {
        return id != null && ids.contains(id) && SnapshotFiles.exists(directory, id);
    }

    /**
     * Returns the stack only if it was read and its file was then deleted; otherwise returns
     * empty.
     */
    public ItemStack remove(UUID id) {
        ItemStack stack = get(id);
        return !stack.m_41619_() && delete(id) ? stack : ItemStack.f_41583_;
    }

    public boolean delete(UUID id) {
        if (id == null) {
            return false;
        }
        try {
            // If the file is already gone, the id is dropped and false is returned, without
            // marking the data dirty.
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

    public boolean hasSnapshots() {
        return !ids.isEmpty();
    }

    public int size() {
        return ids.size();
    }

    public int loadFailures() {
        return loadFailures;
    }

    public int writeFailures() {
        return writeFailures;
    }

    public int deleteFailures() {
        return deleteFailures;
    }

    /**
     * Sorted by string form so the order is stable, unlike the hash set's.
     */
    public List<UUID> ids() {
        return ids.stream().sorted((left, right) -> left.toString().compareTo(right.toString())).toList();
    }

    /**
     * Reads every file; unreadable entries are left out, and get counts them as load failures.
     */
    public Map<UUID, ItemStack> entries() {
        Map<UUID, ItemStack> snapshot = new HashMap<>();
        for (UUID id : ids) {
            ItemStack stack = get(id);
            if (!stack.m_41619_()) {
                snapshot.put(id, stack);
            }
        }
        return Map.copyOf(snapshot);
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("version", FORMAT_VERSION);
        ListTag list = new ListTag();
        for (UUID id : ids) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("id", id);
            list.add(entry);
        }
        tag.m_128365_("items", list);
        return tag;
    }

    /**
     * Ids from the directory scan and the saved list are merged, then any id without an existing
     * file is dropped. For example, a file missing from the list is still picked up, while a list
     * id with no file is discarded. A list entry without an id counts as a load failure.
     */
    private static ItemSnapshotStore load(CompoundTag tag, Path directory) {
        ItemSnapshotStore data = new ItemSnapshotStore(directory);
        SnapshotFiles.ScanResult scan = SnapshotFiles.scan(directory);
        data.loadFailures += scan.failures();
        Set<UUID> ids = new HashSet<>(scan.ids());
        // Type 10 selects compound entries.
        ListTag list = tag.m_128437_("items", 10);
        for (int index = 0; index < list.size(); index++) {
            CompoundTag entry = list.m_128728_(index);
            if (entry.m_128403_("id")) {
                ids.add(entry.m_128342_("id"));
            } else {
                data.loadFailures++;
            }
        }
        ids.removeIf(id -> !SnapshotFiles.exists(directory, id));
        data.ids.addAll(ids);
        return data;
    }
}
