/*
 * Holds the mod's ban rules and player whitelist in memory, loads them from a JSON config, and
 * rewrites that file on every change. load reads and validates the whole file, then setRules
 * publishes an immutable rule index, whitelist sets and per-type presence flags through volatile
 * fields. The mutating methods are synchronized and build a fresh list. They write the file first
 * and only then publish, so lock-free readers keep using the previous snapshot until the new one
 * is complete. Query methods check a cheap presence flag, look up candidates by type and id, then
 * filter by dimension scope, trigger or NBT pattern. Registry ids and parsed NBT paths and values
 * are memoized in concurrent maps.
 */
package com.zaltelio.bandream.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.mojang.brigadier.StringReader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.commands.arguments.NbtPathArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.fml.loading.FMLPaths;

public final class BanRules {
    /**
     * The enum adapters turn an unknown or mistyped type, scope or trigger string into a null
     * field instead of failing the whole parse, so the bad entry reaches normalize and is reported
     * by its index in normalizeBans.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .registerTypeAdapter(
                    BanType.class,
                    (JsonDeserializer<BanType>) (json, type, context) -> BanType.byId(json.getAsString()).orElse(null)
            )
            .registerTypeAdapter(BanScope.class, (JsonDeserializer<BanScope>) (json, type, context) -> {
                try {
                    // Upper-casing with Locale.ROOT lets "global", "Global" and "GLOBAL" all map
                    // to GLOBAL regardless of the server's default locale.
                    return BanScope.valueOf(json.getAsString().toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException ignored) {
                    return null;
                }
            })
            .registerTypeAdapter(BanTrigger.class, (JsonDeserializer<BanTrigger>) (json, type, context) -> {
                try {
                    return BanTrigger.valueOf(json.getAsString().toUpperCase(Locale.ROOT));
                } catch (IllegalArgumentException ignored) {
                    return null;
                }
            })
            .create();
    /**
     * Fixed at class initialisation as bandream/bans.json under the Forge config directory; load
     * and writeConfig both create the bandream folder when it is absent.
     */
    private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("bandream").resolve("bans.json");
    /**
     * Stored order is type declaration order, then id, then dimension, then path, with null
     * dimension or path sorting as "" ahead of any named value. Scope, trigger and value are not
     * compared, and List.sort is stable, so entries tied on these four fields keep their prior
     * relative order in the written file.
     */
    private static final Comparator<BanEntry> ORDER = Comparator.comparing((BanEntry entry) -> entry.type.ordinal())
            .thenComparing(entry -> entry.id)
            .thenComparing(entry -> entry.dimension == null ? "" : entry.dimension)
            .thenComparing(entry -> entry.path == null ? "" : entry.path);

    /**
     * Replaced as a whole by setRules and never mutated in place, so readers without the lock see
     * either the old or the new rule set.
     */
    private static volatile RuleIndex banIndex = RuleIndex.empty();
    private static volatile List<PlayerWhitelistEntry> playerWhitelist = List.of();
    private static volatile Set<UUID> whitelistedPlayerIds = Set.of();
    private static volatile Set<String> whitelistedPlayerNames = Set.of();
    private static volatile Set<String> hiddenJeiItems = Set.of();
    /**
     * Presence flags let hot-path checks return false without touching the index when no rule of
     * that kind exists; all of them are recomputed together in setRules.
     */
    private static volatile boolean hasInventoryItemRules;
    private static volatile boolean hasUseItemRules;
    private static volatile boolean hasEnchantmentRules;
    private static volatile boolean hasEffectRules;
    private static volatile boolean hasEntityRules;
    private static volatile boolean hasNbtRules;
    private static volatile boolean hasBlockRules;
    private static volatile boolean hasStructureRules;
    private static volatile boolean hasDimensionRules;

    /**
     * Parsed NBT paths and SNBT values keyed by their source text. An empty Optional records a
     * failed parse, so a bad string is not reparsed on every check; load clears both maps.
     */
    private static final Map<String, Optional<NbtPathArgument.NbtPath>> PATH_CACHE = new ConcurrentHashMap<>();
    private static final Map<String, Optional<Tag>> VALUE_CACHE = new ConcurrentHashMap<>();
    /**
     * Registry id strings cached per object; an object without a registry id is cached as "" and
     * the item and block checks treat that as never banned.
     */
    private static final Map<Item, String> ITEM_ID_CACHE = new ConcurrentHashMap<>();
    private static final Map<Block, String> BLOCK_ID_CACHE = new ConcurrentHashMap<>();
    private static final Map<EntityType<?>, String> ENTITY_ID_CACHE = new ConcurrentHashMap<>();
    private static final Map<Enchantment, String> ENCHANTMENT_ID_CACHE = new ConcurrentHashMap<>();
    private static final Map<MobEffect, String> EFFECT_ID_CACHE = new ConcurrentHashMap<>();
    private static final Map<ResourceLocation, String> DIMENSION_ID_CACHE = new ConcurrentHashMap<>();

    private BanRules() {
    }

    /**
     * Any parse or validation error throws IOException before setRules runs, so a broken file
     * leaves the previously loaded rules in force. On first run an empty config is written and
     * then read back.
     */
    public static synchronized void load() throws IOException {
        Files.createDirectories(CONFIG_PATH.getParent());
        if (Files.notExists(CONFIG_PATH)) {
            writeConfig(List.of(), List.of());
        }

        String json = Files.readString(CONFIG_PATH, StandardCharsets.UTF_8);
        BanConfigFile file;
        try {
            file = GSON.fromJson(json, BanConfigFile.class);
        } catch (JsonParseException exception) {
            throw new IOException("Invalid Ban Dream config: " + exception.getMessage(), exception);
        }

        // Gson returns null for an empty or whitespace-only document; that case loads as a config
        // with no rules and no whitelisted players.
        if (file == null) {
            file = new BanConfigFile();
        }

        List<BanEntry> bans = normalizeBans(file.bans);
        List<PlayerWhitelistEntry> players = normalizePlayers(file.playerWhitelist);

        // The caches are keyed by text, so identical strings would parse the same again; clearing
        // them drops entries for paths and values the new file no longer uses.
        PATH_CACHE.clear();
        VALUE_CACHE.clear();
        setRules(bans, players);
    }

    /**
     * Returns true when the current snapshot already holds an entry for which sameKey is true with
     * the normalized copy. That check runs before saving, so it sees the old rules.
     */
    public static synchronized boolean ban(BanEntry entry) throws IOException {
        BanEntry normalized = normalizedCopy(entry);
        boolean replaced = banIndex.entries().stream().anyMatch(normalized::sameKey);
        saveBans(withReplacement(banIndex.entries(), List.of(normalized)));
        return replaced;
    }

    /**
     * The count is the number of additions given, not the number stored: two identical additions
     * return 2 but withReplacement keeps only one. A null or empty list returns 0 without writing
     * the file.
     */
    public static synchronized int banAll(List<BanEntry> additions) throws IOException {
        if (additions == null || additions.isEmpty()) {
            return 0;
        }

        List<BanEntry> normalized = additions.stream().map(BanRules::normalizedCopy).toList();
        saveBans(withReplacement(banIndex.entries(), normalized));
        return normalized.size();
    }

    /**
     * Removes every rule the predicate accepts and returns how many went; the file is rewritten
     * only when at least one rule was removed.
     */
    public static synchronized int unban(Predicate<BanEntry> predicate) throws IOException {
        List<BanEntry> next = new ArrayList<>(banIndex.entries());
        int before = next.size();
        next.removeIf(predicate);
        int removed = before - next.size();
        if (removed > 0) {
            saveBans(next);
        }
        return removed;
    }

    /**
     * A null scope removes every rule for the type and id; GLOBAL removes only entries whose
     * isGlobal is true; any other scope removes only DIMENSION-scoped entries whose dimension
     * equals the argument, with Objects.equals letting null match null. Locking happens in the
     * predicate overload.
     */
    public static int unban(BanType type, String id, BanScope scope, String dimension) throws IOException {
        return unban(entry -> {
            if (entry.type != type || !entry.id.equals(id)) {
                return false;
            }
            if (scope == null) {
                return true;
            }
            if (scope == BanScope.GLOBAL) {
                return entry.isGlobal();
            }
            return entry.scope == BanScope.DIMENSION && Objects.equals(entry.dimension, dimension);
        });
    }

    /**
     * A null path or value acts as a wildcard, so unbanNbt(id, null, null) removes every NBT rule
     * with that id, whatever its path and value.
     */
    public static int unbanNbt(String id, String path, String value) throws IOException {
        return unban(entry -> entry.type == BanType.NBT
                && entry.id.equals(id)
                && (path == null || path.equals(entry.path))
                && (value == null || value.equals(entry.value)));
    }

    /**
     * The entry is normalized before anything is written; an invalid one throws
     * IllegalArgumentException. Any existing entry with the same identity is dropped and the new
     * one appended, and the result reports whether one was dropped.
     */
    public static synchronized boolean addPlayerToWhitelist(String name, UUID uuid) throws IOException {
        PlayerWhitelistEntry entry = new PlayerWhitelistEntry(name, uuid);
        if (!entry.normalize()) {
            throw new IllegalArgumentException("Invalid player whitelist entry");
        }

        List<PlayerWhitelistEntry> next = new ArrayList<>(playerWhitelist);
        boolean replaced = next.removeIf(existing -> existing.sameIdentity(entry));
        next.add(entry);
        savePlayerWhitelist(next);
        return replaced;
    }

    /**
     * Every entry whose matchesKey accepts the key is removed, so one key can remove several
     * entries; the file is written only when the count is above zero.
     */
    public static synchronized int removePlayerFromWhitelist(String key) throws IOException {
        List<PlayerWhitelistEntry> next = new ArrayList<>(playerWhitelist);
        int before = next.size();
        next.removeIf(entry -> entry.matchesKey(key));
        int removed = before - next.size();
        if (removed > 0) {
            savePlayerWhitelist(next);
        }
        return removed;
    }

    /**
     * The id set is tried first; the name set is consulted, lower-cased with Locale.ROOT, only
     * when at least one whitelist entry has a non-blank name.
     */
    public static boolean isPlayerWhitelisted(Player player) {
        if (player == null) {
            return false;
        }
        if (whitelistedPlayerIds.contains(player.m_20148_())) {
            return true;
        }
        if (whitelistedPlayerNames.isEmpty()) {
            return false;
        }
        return whitelistedPlayerNames.contains(player.m_36316_().getName().toLowerCase(Locale.ROOT));
    }

    /**
     * Returns the list built with List.copyOf in setRules, so callers cannot modify the published
     * whitelist.
     */
    public static List<PlayerWhitelistEntry> playerWhitelistEntries() {
        return playerWhitelist;
    }

    /**
     * Writing before publishing means that if writeConfig throws, setRules is skipped and memory
     * still matches the file on disk.
     */
    private static void saveBans(List<BanEntry> bans) throws IOException {
        List<BanEntry> sorted = new ArrayList<>(bans);
        sorted.sort(ORDER);
        writeConfig(sorted, playerWhitelist);
        setRules(sorted, playerWhitelist);
    }

    /**
     * Same order as normalizePlayers: lower-case name key, then uuid string, with a null uuid
     * sorting as "".
     */
    private static void savePlayerWhitelist(List<PlayerWhitelistEntry> players) throws IOException {
        List<PlayerWhitelistEntry> sorted = new ArrayList<>(players);
        sorted.sort(Comparator.comparing(PlayerWhitelistEntry::nameKey).thenComparing(entry -> entry.uuid == null ? "" : entry.uuid));
        writeConfig(banIndex.entries(), sorted);
        setRules(banIndex.entries(), sorted);
    }

    /**
     * Additions are deduplicated by RuleKey, keeping the first of each key. Existing rules sharing
     * any addition's key are removed, the additions appended and the list re-sorted. For example,
     * existing global rule A with trigger INVENTORY plus an addition of global A with trigger USE
     * leaves only the USE rule, because trigger is not part of the key.
     */
    private static List<BanEntry> withReplacement(List<BanEntry> existing, List<BanEntry> additions) {
        List<BanEntry> next = new ArrayList<>(existing);
        Set<RuleKey> additionKeys = new HashSet<>();
        List<BanEntry> uniqueAdditions = new ArrayList<>(additions.size());
        for (BanEntry addition : additions) {
            if (additionKeys.add(key(addition))) {
                uniqueAdditions.add(addition);
            }
        }
        next.removeIf(rule -> additionKeys.contains(key(rule)));
        next.addAll(uniqueAdditions);
        next.sort(ORDER);
        return next;
    }

    /**
     * Normalizing a copy leaves the caller's object untouched; a null or invalid entry throws
     * IllegalArgumentException, and ban and banAll then write nothing.
     */
    private static BanEntry normalizedCopy(BanEntry entry) {
        if (entry == null) {
            throw new IllegalArgumentException("Missing rule entry");
        }
        BanEntry copy = entry.copy();
        if (!copy.normalize()) {
            throw new IllegalArgumentException("Invalid rule entry");
        }
        return copy;
    }

    /**
     * All problems are collected with their list index instead of stopping at the first, then
     * thrown as one IOException. With duplicate keys the earliest entry is kept and each later one
     * is reported.
     */
    private static List<BanEntry> normalizeBans(List<BanEntry> source) throws IOException {
        if (source == null) {
            return List.of();
        }

        List<BanEntry> result = new ArrayList<>();
        Set<RuleKey> keys = new HashSet<>();
        List<String> errors = new ArrayList<>();
        for (int index = 0; index < source.size(); index++) {
            BanEntry entry = source.get(index);
            if (entry == null || !entry.normalize()) {
                errors.add("bans[" + index + "]: invalid rule");
                continue;
            }
            if (!keys.add(key(entry))) {
                errors.add("bans[" + index + "]: duplicate rule " + entry.type.id() + " " + entry.id);
                continue;
            }
            result.add(entry);
        }
        if (!errors.isEmpty()) {
            throw invalidConfig(errors);
        }
        result.sort(ORDER);
        return result;
    }

    /**
     * Each entry is compared by sameIdentity with those already accepted, so the first of two
     * matching players is kept and the second reported as a duplicate.
     */
    private static List<PlayerWhitelistEntry> normalizePlayers(List<PlayerWhitelistEntry> source) throws IOException {
        if (source == null) {
            return List.of();
        }

        List<PlayerWhitelistEntry> result = new ArrayList<>();
        List<String> errors = new ArrayList<>();
        for (int index = 0; index < source.size(); index++) {
            PlayerWhitelistEntry entry = source.get(index);
            if (entry == null || !entry.normalize()) {
                errors.add("playerWhitelist[" + index + "]: invalid entry");
            } else if (result.stream().anyMatch(entry::sameIdentity)) {
                errors.add("playerWhitelist[" + index + "]: duplicate player " + entry.display());
            } else {
                result.add(entry);
            }
        }
        if (!errors.isEmpty()) {
            throw invalidConfig(errors);
        }
        result.sort(Comparator.comparing(PlayerWhitelistEntry::nameKey).thenComparing(entry -> entry.uuid == null ? "" : entry.uuid));
        return result;
    }

    /**
     * At most 8 messages are shown: 11 errors give the first 8 joined by "; " followed by "; and 3
     * more".
     */
    private static IOException invalidConfig(List<String> errors) {
        int shown = Math.min(errors.size(), 8);
        String detail = String.join("; ", errors.subList(0, shown));
        if (errors.size() > shown) {
            detail += "; and " + (errors.size() - shown) + " more";
        }
        return new IOException("Invalid Ban Dream config: " + detail);
    }

    /**
     * All derived state is rebuilt from the two lists on every call; nothing is updated
     * incrementally.
     */
    private static void setRules(List<BanEntry> bans, List<PlayerWhitelistEntry> players) {
        banIndex = RuleIndex.of(bans);
        playerWhitelist = List.copyOf(players);
        Set<UUID> ids = new HashSet<>();
        Set<String> names = new HashSet<>();
        for (PlayerWhitelistEntry entry : players) {
            if (entry.uuid != null) {
                // A uuid string that UUID.fromString rejects is skipped without error, so that
                // entry can still match by its name.
                try {
                    ids.add(UUID.fromString(entry.uuid));
                } catch (IllegalArgumentException ignored) {
                }
            }
            if (entry.name != null && !entry.name.isBlank()) {
                names.add(entry.nameKey());
            }
        }
        whitelistedPlayerIds = Set.copyOf(ids);
        whitelistedPlayerNames = Set.copyOf(names);

        Set<String> hidden = new HashSet<>();
        boolean inventoryRules = false;
        boolean useRules = false;
        boolean enchantmentRules = false;
        boolean effectRules = false;
        boolean entityRules = false;
        boolean nbtRules = false;
        boolean blockRules = false;
        boolean structureRules = false;
        boolean dimensionRules = false;
        for (BanEntry entry : bans) {
            // Only ITEM rules whose jeiVisible is explicitly FALSE are hidden; a null value counts
            // as visible.
            if (entry.type == BanType.ITEM && Boolean.FALSE.equals(entry.jeiVisible)) {
                hidden.add(entry.id);
            }
            // The trigger flags come from both ITEM and NBT rules; a trigger other than INVENTORY
            // or USE sets neither flag.
            if (entry.type == BanType.ITEM || entry.type == BanType.NBT) {
                if (entry.trigger == BanTrigger.INVENTORY) {
                    inventoryRules = true;
                } else if (entry.trigger == BanTrigger.USE) {
                    useRules = true;
                }
            }
            // ITEM rules set no flag in this chain because the trigger flags above already cover
            // them.
            if (entry.type == BanType.ENCHANTMENT) {
                enchantmentRules = true;
            } else if (entry.type == BanType.EFFECT) {
                effectRules = true;
            } else if (entry.type == BanType.ENTITY) {
                entityRules = true;
            } else if (entry.type == BanType.NBT) {
                nbtRules = true;
            } else if (entry.type == BanType.BLOCK) {
                blockRules = true;
            } else if (entry.type == BanType.STRUCTURE) {
                structureRules = true;
            } else if (entry.type == BanType.DIMENSION) {
                dimensionRules = true;
            }
        }
        hiddenJeiItems = Set.copyOf(hidden);
        hasInventoryItemRules = inventoryRules;
        hasUseItemRules = useRules;
        hasEnchantmentRules = enchantmentRules;
        hasEffectRules = effectRules;
        hasEntityRules = entityRules;
        hasNbtRules = nbtRules;
        hasBlockRules = blockRules;
        hasStructureRules = structureRules;
        hasDimensionRules = dimensionRules;
    }

    /**
     * The whole file is rebuilt from the given lists each time, so any hand edits since the last
     * load are overwritten.
     */
    private static void writeConfig(List<BanEntry> bans, List<PlayerWhitelistEntry> players) throws IOException {
        Files.createDirectories(CONFIG_PATH.getParent());

        BanConfigFile file = new BanConfigFile();
        file.bans = new ArrayList<>(bans);
        file.playerWhitelist = new ArrayList<>(players);

        String json = GSON.toJson(file) + System.lineSeparator();
        // Write to a sibling temp file, then move it over the config.
        Path temporary = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".tmp");
        Files.writeString(temporary, json, StandardCharsets.UTF_8);
        try {
            // An atomic move means readers of the file see either the old or the new content;
            // filesystems that cannot move atomically fall back to a plain replacing move.
            Files.move(temporary, CONFIG_PATH, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException ignored) {
            Files.move(temporary, CONFIG_PATH, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Null dimension, path and value map to "", so null and empty count as the same key. Trigger
     * and jeiVisible are not in the key, so rules that differ only in those count as duplicates.
     */
    private static RuleKey key(BanEntry entry) {
        return new RuleKey(
                entry.type,
                entry.id,
                entry.scope,
                entry.dimension == null ? "" : entry.dimension,
                entry.path == null ? "" : entry.path,
                entry.value == null ? "" : entry.value
        );
    }

    public static List<BanEntry> entries() {
        return banIndex.entries();
    }

    /**
     * The result follows ORDER because every published list was sorted before setRules.
     */
    public static List<BanEntry> entries(BanType type) {
        return banIndex.entries().stream().filter(entry -> entry.type == type).toList();
    }

    public static int count(BanType type) {
        return (int) banIndex.entries().stream().filter(entry -> entry.type == type).count();
    }

    public static int count() {
        return banIndex.entries().size();
    }

    /**
     * True when the index has any candidate for the type and id, whatever its scope or trigger.
     */
    public static boolean hasRule(BanType type, String id) {
        return !banIndex.candidates(type, id).isEmpty();
    }

    /**
     * Cached per item; an item without a registry id gives "" through idOf.
     */
    public static String itemId(Item item) {
        return ITEM_ID_CACHE.computeIfAbsent(item, key -> idOf(BuiltInRegistries.f_257033_.m_7981_(key)));
    }

    public static String blockId(Block block) {
        return BLOCK_ID_CACHE.computeIfAbsent(block, key -> idOf(BuiltInRegistries.f_256975_.m_7981_(key)));
    }

    public static String entityId(EntityType<?> type) {
        return ENTITY_ID_CACHE.computeIfAbsent(type, key -> idOf(BuiltInRegistries.f_256780_.m_7981_(key)));
    }

    public static String enchantmentId(Enchantment enchantment) {
        return ENCHANTMENT_ID_CACHE.computeIfAbsent(enchantment, key -> idOf(BuiltInRegistries.f_256876_.m_7981_(key)));
    }

    public static String effectId(MobEffect effect) {
        return EFFECT_ID_CACHE.computeIfAbsent(effect, key -> idOf(BuiltInRegistries.f_256974_.m_7981_(key)));
    }

    /**
     * Cached per location; the string has the usual "namespace:path" form used by rule ids.
     */
    public static String dimensionId(ResourceLocation dimension) {
        return DIMENSION_ID_CACHE.computeIfAbsent(dimension, ResourceLocation::toString);
    }

    private static String idOf(ResourceLocation id) {
        return id == null ? "" : id.toString();
    }

    /**
     * Rules are tried in three passes: ITEM rules for the item's id, then NBT rules for that id,
     * then NBT rules with id "*" that apply to any item. Each must match the dimension scope and
     * exactly this trigger; the first hit is returned. An empty stack, an item without an id, or
     * no rules for the trigger returns empty at once.
     */
    public static Optional<BanEntry> findItem(ItemStack stack, ResourceLocation dimension, BanTrigger trigger) {
        if (stack.m_41619_() || !hasItemRules(trigger)) {
            return Optional.empty();
        }
        String id = itemId(stack.m_41720_());
        if (id.isEmpty()) {
            return Optional.empty();
        }
        String dimensionId = dimensionId(dimension);
        for (BanEntry entry : banIndex.candidates(BanType.ITEM, id)) {
            if (entry.matchesScope(dimensionId) && entry.trigger == trigger) {
                return Optional.of(entry);
            }
        }
        if (!hasNbtRules) {
            return Optional.empty();
        }
        for (BanEntry entry : banIndex.candidates(BanType.NBT, id)) {
            if (entry.matchesScope(dimensionId) && entry.trigger == trigger && matchesNbtEntry(entry, stack)) {
                return Optional.of(entry);
            }
        }
        for (BanEntry entry : banIndex.candidates(BanType.NBT, "*")) {
            if (entry.matchesScope(dimensionId) && entry.trigger == trigger && matchesNbtEntry(entry, stack)) {
                return Optional.of(entry);
            }
        }
        return Optional.empty();
    }

    /**
     * Unlike findItem this ignores triggers: any in-scope ITEM rule, or any in-scope NBT rule
     * whose pattern matches, counts as banned, using the same three-pass order.
     */
    public static boolean isItemBanned(ItemStack stack, ResourceLocation dimension) {
        if (stack.m_41619_() || (!hasInventoryItemRules && !hasUseItemRules)) {
            return false;
        }

        String id = itemId(stack.m_41720_());
        if (id.isEmpty()) {
            return false;
        }

        String dimensionId = dimensionId(dimension);
        for (BanEntry entry : banIndex.candidates(BanType.ITEM, id)) {
            if (entry.matchesScope(dimensionId)) {
                return true;
            }
        }

        if (!hasNbtRules) {
            return false;
        }

        for (BanEntry entry : banIndex.candidates(BanType.NBT, id)) {
            if (entry.matchesScope(dimensionId) && matchesNbtEntry(entry, stack)) {
                return true;
            }
        }

        for (BanEntry entry : banIndex.candidates(BanType.NBT, "*")) {
            if (entry.matchesScope(dimensionId) && matchesNbtEntry(entry, stack)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a throwaway global NBT rule with id "*" so ad-hoc checks reuse matchesNbtEntry; a
     * null or blank path never matches.
     */
    public static boolean matchesNbtPattern(ItemStack stack, String path, String value) {
        if (stack.m_41619_() || path == null || path.isBlank()) {
            return false;
        }
        BanEntry entry = new BanEntry(BanType.NBT, "*", BanScope.GLOBAL, null);
        entry.path = path;
        entry.value = value;
        return matchesNbtEntry(entry, stack);
    }

    public static boolean hasAnyItemRules() {
        return hasInventoryItemRules || hasUseItemRules;
    }

    /**
     * A stack with no tag or an empty compound never matches, even for path "*". Path "*" accepts
     * any non-empty tag. An unparseable path, or an exception while evaluating it, counts as no
     * match. A null, blank or "*" value means the path only has to exist.
     */
    private static boolean matchesNbtEntry(BanEntry entry, ItemStack stack) {
        CompoundTag root = stack.m_41783_();
        if (root == null || root.m_128456_()) {
            return false;
        }
        if ("*".equals(entry.path)) {
            return true;
        }

        Optional<NbtPathArgument.NbtPath> parsedPath = PATH_CACHE.computeIfAbsent(entry.path, BanRules::parsePath);
        if (parsedPath.isEmpty()) {
            return false;
        }

        List<Tag> matches;
        try {
            matches = parsedPath.get().m_99638_(root);
        } catch (Exception ignored) {
            return false;
        }
        if (matches.isEmpty()) {
            return false;
        }
        if (entry.value == null || entry.value.isBlank() || "*".equals(entry.value)) {
            return true;
        }

        // The value text is placed as field v of a compound so any SNBT value form can be parsed
        // and then read back from v; a parse failure is cached as empty.
        Optional<Tag> wanted = VALUE_CACHE.computeIfAbsent(entry.value, value -> {
            try {
                return Optional.ofNullable(TagParser.m_129359_("{v:" + value + "}").m_128423_("v"));
            } catch (Exception ignored) {
                return Optional.empty();
            }
        });
        // When the value is not valid SNBT, compare against the tag's string form instead.
        return matches.stream().anyMatch(tag -> wanted
                .map(value -> tag.equals(value))
                .orElseGet(() -> tag.m_7916_().equals(entry.value)));
    }

    /**
     * A new NbtPathArgument parses each path string; any syntax error becomes an empty Optional,
     * which the caller caches.
     */
    private static Optional<NbtPathArgument.NbtPath> parsePath(String value) {
        try {
            return Optional.of(new NbtPathArgument().parse(new StringReader(value)));
        } catch (Exception ignored) {
            return Optional.empty();
        }
    }

    /**
     * Converts the id to text and defers to the string overload, which holds the flag check.
     */
    public static boolean isEntityBanned(ResourceLocation entityId, ResourceLocation dimension) {
        return isEntityBanned(entityId.toString(), dimension);
    }

    public static boolean isEntityBanned(EntityType<?> entityType, ResourceLocation dimension) {
        return isEntityBanned(entityId(entityType), dimension);
    }

    /**
     * Returns false at once when no ENTITY rule exists; otherwise the index decides on id and
     * dimension.
     */
    public static boolean isEntityBanned(String id, ResourceLocation dimension) {
        if (!hasEntityRules) {
            return false;
        }
        return banIndex.matches(BanType.ENTITY, id, dimension);
    }

    public static boolean isStructureBanned(ResourceLocation structureId, ResourceLocation dimension) {
        if (!hasStructureRules) {
            return false;
        }
        return banIndex.matches(BanType.STRUCTURE, structureId.toString(), dimension);
    }

    /**
     * The flag is checked before computing the id so no registry lookup or cache entry is made
     * when there are no enchantment rules.
     */
    public static boolean isEnchantmentBanned(Enchantment enchantment, ResourceLocation dimension) {
        if (!hasEnchantmentRules) {
            return false;
        }
        return isEnchantmentBanned(enchantmentId(enchantment), dimension);
    }

    public static boolean isEnchantmentBanned(String id, ResourceLocation dimension) {
        if (!hasEnchantmentRules) {
            return false;
        }
        return banIndex.matches(BanType.ENCHANTMENT, id, dimension);
    }

    /**
     * Same early flag check as the enchantment overload, before any registry lookup.
     */
    public static boolean isEffectBanned(MobEffect effect, ResourceLocation dimension) {
        if (!hasEffectRules) {
            return false;
        }
        return isEffectBanned(effectId(effect), dimension);
    }

    public static boolean isEffectBanned(String id, ResourceLocation dimension) {
        if (!hasEffectRules) {
            return false;
        }
        return banIndex.matches(BanType.EFFECT, id, dimension);
    }

    /**
     * The dimension's own id is the rule id and is also passed as the scope dimension, so a
     * DIMENSION rule can itself be limited to a dimension.
     */
    public static boolean isDimensionBanned(ResourceLocation dimension) {
        if (!hasDimensionRules) {
            return false;
        }
        return banIndex.matches(BanType.DIMENSION, dimensionId(dimension), dimension);
    }

    public static boolean isDimensionBanned(Level level) {
        return isDimensionBanned(level.m_46472_().m_135782_());
    }

    public static boolean isBlockBanned(ResourceLocation blockId, ResourceLocation dimension) {
        return isBlockBanned(blockId.toString(), dimension);
    }

    public static boolean isBlockBanned(Block block, ResourceLocation dimension) {
        return isBlockBanned(blockId(block), dimension);
    }

    /**
     * An empty id, as produced for a block without a registry id, is never banned.
     */
    public static boolean isBlockBanned(String blockId, ResourceLocation dimension) {
        if (!hasBlockRules || blockId.isEmpty()) {
            return false;
        }
        String dimensionKey = dimensionId(dimension);
        for (BanEntry entry : banIndex.candidates(BanType.BLOCK, blockId)) {
            if (entry.matchesScope(dimensionKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any trigger other than USE, including null, reads the inventory flag.
     */
    public static boolean hasItemRules(BanTrigger trigger) {
        return trigger == BanTrigger.USE ? hasUseItemRules : hasInventoryItemRules;
    }

    public static boolean hasBlockRules() {
        return hasBlockRules;
    }

    public static boolean hasEnchantmentRules() {
        return hasEnchantmentRules;
    }

    public static boolean hasEffectRules() {
        return hasEffectRules;
    }

    public static boolean hasEntityRules() {
        return hasEntityRules;
    }

    public static boolean hasStructureRules() {
        return hasStructureRules;
    }

    public static boolean hasDimensionRules() {
        return hasDimensionRules;
    }

    public static Set<String> hiddenJeiItems() {
        return hiddenJeiItems;
    }

    public static Path configPath() {
        return CONFIG_PATH;
    }

    /**
     * Copying into a TreeMap orders the groups alphabetically by id; each group's entries are
     * copied into an immutable list.
     */
    public static List<RuleGroup> groups(BanType type) {
        Map<String, List<BanEntry>> grouped = new TreeMap<>(banIndex.byId(type));
        return grouped.entrySet().stream()
                .map(pair -> new RuleGroup(pair.getKey(), List.copyOf(pair.getValue())))
                .toList();
    }

    public record RuleGroup(String id, List<BanEntry> entries) {
    }

    /**
     * Identity of a rule for duplicate detection and replacement.
     */
    private record RuleKey(BanType type, String id, BanScope scope, String dimension, String path, String value) {
    }

    /**
     * Shape of the JSON file. version and _comment are written on every save; a file that sets
     * either list to null still loads, because normalizeBans and normalizePlayers treat null as
     * empty.
     */
    private static final class BanConfigFile {
        int version = 1;
        String _comment = "Ban Dream rules. Banned items are replaced by 999ban markers while their original ItemStack data is stored in the world save. playerWhitelist players bypass item, enchantment, effect and dimension restrictions.";
        List<BanEntry> bans = new ArrayList<>();
        List<PlayerWhitelistEntry> playerWhitelist = new ArrayList<>();
    }
}
