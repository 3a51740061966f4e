/*
 * Stores one NBT file per UUID under the world's bandream folder, named "<uuid>.nbt". write goes
 * through a "<uuid>.tmp" file and records how long it took in a per-thread slot that
 * consumeLastWriteNanos reads and clears. read, exists and delete address the same file name. scan
 * lists the stored UUIDs and counts the names and listing errors it could not use.
 */
package com.zaltelio.bandream.storage;

import java.io.IOException;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

public final class SnapshotFiles {
    /**
     * Being per thread, each thread only ever sees the timing of its own latest write.
     */
    private static final ThreadLocal<Long> LAST_WRITE_NANOS = ThreadLocal.withInitial(() -> 0L);

    private SnapshotFiles() {
    }

    public static Path directory(ServerLevel level, String name) {
        // The path is the world's f_78182_ resource folder, then "bandream", then the given name.
        return level.m_7654_().m_129843_(LevelResource.f_78182_).resolve("bandream").resolve(name);
    }

    /**
     * Returns true once the target file has been replaced, and false on any IOException. Elapsed
     * time is stored on both paths.
     */
    public static boolean write(Path directory, UUID id, CompoundTag tag) {
        long started = System.nanoTime();
        Path target = directory.resolve(id + ".nbt");
        Path temporary = directory.resolve(id + ".tmp");
        try {
            // Creates missing parent folders so the first write into a new directory does not
            // fail.
            Files.createDirectories(directory);
            // Write to a temporary file first, then move it over the target.
            NbtIo.m_128944_(tag, temporary.toFile());
            try {
                Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (AtomicMoveNotSupportedException ignored) {
                // Falls back to a plain replacing move on file systems that cannot move
                // atomically.
                Files.move(temporary, target, StandardCopyOption.REPLACE_EXISTING);
            }
            LAST_WRITE_NANOS.set(System.nanoTime() - started);
            return true;
        } catch (IOException exception) {
            // Removes a half-written temporary file. A failure to delete it is ignored so the
            // method still returns false.
            try {
                Files.deleteIfExists(temporary);
            } catch (IOException ignored) {
            }
            LAST_WRITE_NANOS.set(System.nanoTime() - started);
            return false;
        }
    }

    /** Returns the elapsed time for this thread's last write attempt and clears the measurement. */
    public static long consumeLastWriteNanos() {
        long elapsed = LAST_WRITE_NANOS.get();
        LAST_WRITE_NANOS.remove();
        return elapsed;
    }

    public static CompoundTag read(Path directory, UUID id) throws IOException {
        Path file = directory.resolve(id + ".nbt");
        // Returns null rather than throwing when no regular file exists for the id.
        return Files.isRegularFile(file) ? NbtIo.m_128937_(file.toFile()) : null;
    }

    public static boolean delete(Path directory, UUID id) throws IOException {
        return Files.deleteIfExists(directory.resolve(id + ".nbt"));
    }

    public static boolean exists(Path directory, UUID id) {
        return Files.isRegularFile(directory.resolve(id + ".nbt"));
    }

    public static ScanResult scan(Path directory) {
        Set<UUID> ids = new HashSet<>();
        int failures = 0;
        // A missing folder yields an empty set with zero failures.
        if (!Files.isDirectory(directory)) return new ScanResult(ids, failures);
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(directory, "*.nbt")) {
            for (Path path : stream) {
                String file = path.getFileName().toString();
                try {
                    // Drops the four-character ".nbt" suffix. For "abc.nbt" the remaining "abc" is
                    // not a UUID, so fromString throws and the file counts as one failure.
                    ids.add(UUID.fromString(file.substring(0, file.length() - 4)));
                } catch (IllegalArgumentException ignored) {
                    failures++;
                }
            }
        } catch (IOException ignored) {
            // A listing error counts as one failure, and any ids collected before it are still
            // returned.
            failures++;
        }
        return new ScanResult(ids, failures);
    }

    public record ScanResult(Set<UUID> ids, int failures) {
    }
}
