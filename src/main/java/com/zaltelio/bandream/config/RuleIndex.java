/*
 * Keeps an immutable snapshot of ban entries grouped by type and then by id, so lookups scan only
 * the entries with that exact key. of builds unmodifiable lists and maps and leaves out types that
 * have no entries. Lookups for a missing type or id get an empty map or list, never null. matches
 * and hasGlobal scan those candidate lists.
 */
package com.zaltelio.bandream.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

final class RuleIndex {
	/**
	 * One shared empty instance, safe to share because nothing in it can be modified.
	 */
	private static final RuleIndex EMPTY = new RuleIndex(List.of(), Map.of());

	private final List<BanEntry> entries;
	private final Map<BanType, Map<String, List<BanEntry>>> byTypeAndId;

	private RuleIndex(List<BanEntry> entries, Map<BanType, Map<String, List<BanEntry>>> byTypeAndId) {
		this.entries = entries;
		this.byTypeAndId = byTypeAndId;
	}

	static RuleIndex empty() {
		return EMPTY;
	}

	static RuleIndex of(List<BanEntry> entries) {
		Map<BanType, Map<String, List<BanEntry>>> byTypeAndId = new EnumMap<>(BanType.class);
		// The entry list is scanned once per type, grouping ids by their exact stored string.
		for (BanType type : BanType.values()) {
			Map<String, List<BanEntry>> byId = new HashMap<>();
			for (BanEntry entry : entries) {
				if (entry.type == type) {
					byId.computeIfAbsent(entry.id, ignored -> new ArrayList<>()).add(entry);
				}
			}
			if (!byId.isEmpty()) {
				Map<String, List<BanEntry>> lists = new HashMap<>();
				// Each list is copied with List.copyOf, so later changes to the builder lists
				// cannot reach the index.
				byId.forEach((id, values) -> lists.put(id, List.copyOf(values)));
				byTypeAndId.put(type, Map.copyOf(lists));
			}
		}
		return new RuleIndex(List.copyOf(entries), Collections.unmodifiableMap(byTypeAndId));
	}

	List<BanEntry> entries() {
		return this.entries;
	}

	Map<String, List<BanEntry>> byId(BanType type) {
		return this.byTypeAndId.getOrDefault(type, Map.of());
	}

	List<BanEntry> candidates(BanType type, String id) {
		return this.byId(type).getOrDefault(id, List.of());
	}

	boolean matches(BanType type, String id, ResourceLocation dimension) {
		// A global entry always matches; a dimension-scoped one matches only when its dimension
		// string equals this id.
		String dimensionId = BanRules.dimensionId(dimension);
		for (BanEntry entry : candidates(type, id)) {
			if (entry.matchesScope(dimensionId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Ignores dimension-scoped entries entirely, so an id banned only in some dimensions returns
	 * false.
	 */
	boolean hasGlobal(BanType type, String id) {
		for (BanEntry entry : candidates(type, id)) {
			if (entry.isGlobal()) {
				return true;
			}
		}
		return false;
	}
}
