/*
 * Holds at most one pending confirmation per player, keyed by UUID, which expires after 60
 * seconds. offer returns a fresh id from a shared counter, and take hands the action back only
 * once, and only when that id matches and the action has not expired.
 */
package com.zaltelio.bandream.action;

import com.zaltelio.bandream.config.BanType;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.level.ServerPlayer;

public final class PendingActionManager {

	private static final long TIMEOUT_MS = 60_000L;
	private static final Map<UUID, Action> PENDING = new ConcurrentHashMap<>();
	private static final AtomicInteger NEXT_ID = new AtomicInteger();

	private PendingActionManager() {}

	public enum Kind {
		STICK_BLOCK, STICK_ENTITY, STICK_ITEMS, UNBAN, LIST_ENTRY
	}

	public record Action(int id, Kind kind, BanType type, List<String> ids, long expiresAt) {}

	public static int offer(ServerPlayer player, Kind kind, BanType type, List<String> ids) {
		int id = NEXT_ID.incrementAndGet();
		// A second offer for the same player overwrites the first, so the earlier id can no longer
		// be taken.
		PENDING.put(player.m_20148_(), new Action(id, kind, type, List.copyOf(ids), System.currentTimeMillis() + TIMEOUT_MS));
		return id;
	}

	public static Action take(ServerPlayer player, int id) {
		Action action = PENDING.get(player.m_20148_());
		if (action == null) return null;
		// An expired action is removed even when the requested id would not have matched.
		if (action.expiresAt() < System.currentTimeMillis()) {
			PENDING.remove(player.m_20148_());
			return null;
		}
		// A wrong id returns null but leaves the current action pending for the right id.
		if (action.id() != id) return null;
		PENDING.remove(player.m_20148_());
		return action;
	}

	public static void clear(ServerPlayer player) {
		PENDING.remove(player.m_20148_());
	}
}
