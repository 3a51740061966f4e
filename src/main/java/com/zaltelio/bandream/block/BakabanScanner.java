/*
 * Walks loaded chunks in small slices each server tick. It puts back markers whose original block
 * is no longer banned and turns banned blocks into markers through BakabanService. Three
 * per-dimension maps are shared: the chunk keys seen as loaded, a FIFO of chunk scans, and a set
 * of the queued keys that keeps each chunk in the queue once. Load and unload events and refresh
 * feed the queue, and tick drains it under one budget of cells, redirects and time per call. Scans
 * that run out of budget keep their section and cell position and resume on a later tick.
 */
package com.zaltelio.bandream.block;

import com.zaltelio.bandream.config.BanRules;
import com.zaltelio.bandream.storage.SnapshotFiles;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;

public final class BakabanScanner {

	private static final int CELLS_PER_TICK = 8192;
	private static final int REDIRECTS_PER_TICK = 128;
	private static final long MAX_SCAN_TIME_NANOS = 2_000_000L;
	/**
	 * LOADED_CHUNKS is also the only source for the snapshot lookups below, so chunks never
	 * reported here are not searched.
	 */
	private static final Map<ResourceKey<Level>, Set<Long>> LOADED_CHUNKS = new HashMap<>();
	private static final Map<ResourceKey<Level>, Deque<ChunkScan>> QUEUE = new HashMap<>();
	private static final Map<ResourceKey<Level>, Set<Long>> QUEUED = new HashMap<>();

	private BakabanScanner() {}

	public static void clear() {
		LOADED_CHUNKS.clear();
		QUEUE.clear();
		QUEUED.clear();
	}

	public static void onChunkLoad(ServerLevel level, ChunkPos pos) {
		LOADED_CHUNKS.computeIfAbsent(level.m_46472_(), ignored -> new HashSet<>()).add(pos.m_45588_());
		// Chunks are tracked as loaded even when scanning is off, so a later refresh can queue
		// them.
		if (shouldScan(level)) enqueue(level.m_46472_(), pos.m_45588_());
	}

	public static void onChunkUnload(ServerLevel level, ChunkPos pos) {
		long key = pos.m_45588_();
		Set<Long> loaded = LOADED_CHUNKS.get(level.m_46472_());
		if (loaded != null) loaded.remove(key);
		Set<Long> queued = QUEUED.get(level.m_46472_());
		// The queue is searched only if the key was queued, which keeps the set and the deque in
		// step.
		if (queued != null && queued.remove(key)) {
			Deque<ChunkScan> queue = QUEUE.get(level.m_46472_());
			if (queue != null) queue.removeIf(scan -> scan.key == key);
		}
	}

	/**
	 * Queues every tracked chunk of each scanning dimension, plus the keys from m_8902_() and any
	 * present chunk in the 17 by 17 square around the spawn chunk (offsets -8 to 8, 289
	 * positions). Duplicates are dropped by enqueue.
	 */
	public static void refresh(MinecraftServer server) {
		for (ServerLevel level : server.m_129785_()) {
			if (!shouldScan(level)) continue;
			Set<Long> loaded = LOADED_CHUNKS.computeIfAbsent(level.m_46472_(), ignored -> new HashSet<>());
			for (long key : level.m_8902_()) {
				loaded.add(key);
				enqueue(level.m_46472_(), key);
			}
			ChunkPos spawn = new ChunkPos(level.m_220360_());
			for (int x = -8; x <= 8; ++x) {
				for (int z = -8; z <= 8; ++z) {
					int chunkX = spawn.f_45578_ + x;
					int chunkZ = spawn.f_45579_ + z;
					if (level.m_7726_().m_7131_(chunkX, chunkZ) != null) {
						long key = ChunkPos.m_45589_(chunkX, chunkZ);
						loaded.add(key);
						enqueue(level.m_46472_(), key);
					}
				}
			}
			for (long key : loaded) enqueue(level.m_46472_(), key);
		}
	}

	public static void tick(MinecraftServer server) {
		// One budget covers all dimensions in this call, so a busy first dimension can use up the
		// whole tick.
		ScanBudget budget = new ScanBudget(System.nanoTime() + MAX_SCAN_TIME_NANOS);
		boolean exhausted = false;
		for (ServerLevel level : server.m_129785_()) {
			Deque<ChunkScan> queue = QUEUE.get(level.m_46472_());
			Set<Long> queued = QUEUED.get(level.m_46472_());
			if (queue == null || queued == null) continue;
			while (!queue.isEmpty() && budget.cells < CELLS_PER_TICK && budget.redirects < REDIRECTS_PER_TICK && !budget.expired()) {
				ChunkScan scan = queue.pollFirst();
				if (scan == null) break;
				LevelChunk chunk = level.m_7726_().m_7131_(scan.pos.f_45578_, scan.pos.f_45579_);
				// A chunk that is no longer present is dropped from the set rather than requeued.
				if (chunk == null) {
					queued.remove(scan.key);
					continue;
				}
				if (!processChunk(level, chunk, scan, budget)) {
					// An unfinished scan goes to the tail with its progress kept, letting other
					// queued chunks move ahead of it.
					queue.addLast(scan);
					exhausted = true;
					break;
				}
				queued.remove(scan.key);
			}
			// Once any limit is hit, later dimensions wait for the next tick.
			if (exhausted || budget.expired() || budget.cells >= CELLS_PER_TICK || budget.redirects >= REDIRECTS_PER_TICK) return;
		}
	}

	/**
	 * Collects the snapshot ids of every marker in tracked, present chunks. Chunks outside
	 * LOADED_CHUNKS are not seen.
	 */
	public static Set<UUID> referencedSnapshotIds(MinecraftServer server) {
		Set<UUID> ids = new HashSet<>();
		for (ServerLevel level : server.m_129785_()) {
			Set<Long> loaded = LOADED_CHUNKS.get(level.m_46472_());
			if (loaded == null) continue;
			for (long key : loaded) {
				ChunkPos pos = new ChunkPos(key);
				LevelChunk chunk = level.m_7726_().m_7131_(pos.f_45578_, pos.f_45579_);
				if (chunk == null) continue;
				for (BlockEntity blockEntity : chunk.m_62954_().values()) {
					if (blockEntity instanceof BakabanBlockEntity marker && marker.snapshotId() != null) ids.add(marker.snapshotId());
				}
			}
		}
		return ids;
	}

	public static boolean restoreById(MinecraftServer server, UUID snapshotId) {
		for (ServerLevel level : server.m_129785_()) {
			Set<Long> loaded = LOADED_CHUNKS.get(level.m_46472_());
			if (loaded == null) continue;
			for (long key : loaded) {
				ChunkPos pos = new ChunkPos(key);
				LevelChunk chunk = level.m_7726_().m_7131_(pos.f_45578_, pos.f_45579_);
				if (chunk == null) continue;
				for (BlockEntity blockEntity : chunk.m_62954_().values()) {
					if (blockEntity instanceof BakabanBlockEntity marker && snapshotId.equals(marker.snapshotId())) {
						// Stops at the first marker with this id that restores. A marker that
						// fails to restore lets the search go on.
						if (BakabanService.restore(level, blockEntity.m_58899_())) return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns true when the chunk is finished and false when the budget ran out mid-way. Marker
	 * restoring runs only on the first call for a scan. Cell scanning resumes from sectionIndex
	 * and cellIndex.
	 */
	private static boolean processChunk(ServerLevel level, LevelChunk chunk, ChunkScan scan, ScanBudget budget) {
		if (!scan.restored) {
			// The values are copied into a list because restore replaces blocks, and with them
			// block entities, while the loop is running.
			for (BlockEntity blockEntity : new ArrayList<>(chunk.m_62954_().values())) {
				if (blockEntity instanceof BakabanBlockEntity marker && marker.snapshotId() != null) {
					// Flag 2 is passed on every restore. BakabanService.restore itself refuses
					// blocks that are still banned, so only markers for lifted bans come back.
					BakabanService.restore(level, blockEntity.m_58899_(), 2);
				}
			}
			scan.restored = true;
		}
		if (!BanRules.hasBlockRules()) return true;
		// The marker block is excluded so the scan never redirects its own markers.
		Predicate<BlockState> banned = candidate -> !candidate.m_60795_()
				&& !candidate.m_60713_(BanBlocks.BAKABAN.get())
				&& BanRules.isBlockBanned(candidate.m_60734_(), level.m_46472_().m_135782_());
		LevelChunkSection[] sections = chunk.m_7103_();
		while (scan.sectionIndex < sections.length) {
			LevelChunkSection section = sections[scan.sectionIndex];
			// Whole sections are skipped when null or when either section-level check rules them
			// out, without spending cell budget.
			if (section == null || section.m_188008_() || !section.m_63002_(banned)) {
				++scan.sectionIndex;
				scan.cellIndex = 0;
				continue;
			}
			int sectionY = level.m_151568_(scan.sectionIndex);
			while (scan.cellIndex < 16 * 16 * 16) {
				// Checked before each cell so a full budget stops the scan before it moves on.
				if (budget.cells >= CELLS_PER_TICK || budget.redirects >= REDIRECTS_PER_TICK || budget.expired()) return false;
				int cell = scan.cellIndex++;
				++budget.cells;
				// cell index layout: y in bits 8-11, z in bits 4-7, x in bits 0-3
				int x = cell & 15;
				// For example, cell 291 gives x 3, z 2, y 1.
				int y = (cell >> 8) & 15;
				int z = (cell >> 4) & 15;
				BlockState state = section.m_62982_(x, y, z);
				if (banned.test(state)) {
					BlockPos pos = new BlockPos(scan.pos.m_45604_() + x, sectionY * 16 + y, scan.pos.m_45605_() + z);
					if (BakabanService.redirect(level, pos, 2)) ++budget.redirects;
					// Time spent writing snapshots counts against its own 2 ms limit, separate
					// from the wall-clock deadline.
					budget.storageNanos += SnapshotFiles.consumeLastWriteNanos();
					if (budget.storageNanos >= MAX_SCAN_TIME_NANOS) return false;
				}
			}
			++scan.sectionIndex;
			scan.cellIndex = 0;
		}
		return true;
	}

	private static boolean shouldScan(ServerLevel level) {
		// Scanning also runs with no block rules while snapshots exist, so markers can be restored
		// after their bans are removed.
		return BanRules.hasBlockRules() || BakabanSnapshotStore.get(level).hasSnapshots();
	}

	private static void enqueue(ResourceKey<Level> dimension, long key) {
		Set<Long> queued = QUEUED.computeIfAbsent(dimension, ignored -> new HashSet<>());
		if (queued.add(key)) QUEUE.computeIfAbsent(dimension, ignored -> new ArrayDeque<>()).add(new ChunkScan(key));
	}

	/**
	 * Resumable progress for one chunk. The restored flag keeps the marker pass from running twice
	 * when a scan is requeued.
	 */
	private static final class ChunkScan {
		private final long key;
		private final ChunkPos pos;
		private boolean restored;
		private int sectionIndex;
		private int cellIndex;

		private ChunkScan(long key) {
			this.key = key;
			this.pos = new ChunkPos(key);
		}
	}

	private static final class ScanBudget {
		private final long deadline;
		private int cells;
		private int redirects;
		private long storageNanos;

		private ScanBudget(long deadline) {
			this.deadline = deadline;
		}

		private boolean expired() {
			return System.nanoTime() >= deadline;
		}
	}
}
