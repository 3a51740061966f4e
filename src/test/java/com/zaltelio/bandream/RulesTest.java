/*
 * Exercises the rule model directly, without commands. It covers BanEntry normalisation, replacing
 * and removing rules in BanRules, whitelist identity, NBT path patterns, pending offers and
 * wrapping of list text. One game is started in setUp and shared. Only
 * banReplacesBySameKeyAndUnbanHonoursScope resets the rules first, because it counts them.
 */
package com.zaltelio.bandream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import com.zaltelio.bandream.action.PendingActionManager;
import com.zaltelio.bandream.config.BanEntry;
import com.zaltelio.bandream.config.BanRules;
import com.zaltelio.bandream.config.BanScope;
import com.zaltelio.bandream.config.BanTrigger;
import com.zaltelio.bandream.config.BanType;
import com.zaltelio.bandream.config.PlayerWhitelistEntry;
import com.zaltelio.bandream.text.BanText;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rule logic the commands and enforcement rest on. */
class RulesTest extends HostTest {
    @BeforeAll
    static void setUp() {
        start();
    }

    private static BanEntry entry(BanType type, String id, BanScope scope, String dimension) {
        return new BanEntry(type, id, scope, dimension);
    }

    @Test
    void normalizeCanonicalisesOrRejects() {
        BanEntry stone = entry(BanType.BLOCK, " stone ", BanScope.DIMENSION, "minecraft:the_nether");
        // The padded bare id must come out trimmed with the minecraft namespace. The block entry
        // asked for DIMENSION scope must come out GLOBAL with no trigger.
        assertTrue(stone.normalize());
        assertEquals("minecraft:stone", stone.id);
        assertEquals(BanScope.GLOBAL, stone.scope);
        assertNull(stone.trigger);
        // A malformed id fails outright instead of being repaired, and so does a malformed
        // dimension on a DIMENSION-scoped entry.
        assertFalse(entry(BanType.ITEM, "Bad Id", BanScope.GLOBAL, null).normalize());
        assertFalse(entry(BanType.ENTITY, "zombie", BanScope.DIMENSION, "Bad Dim").normalize());
        BanEntry nbt = entry(BanType.NBT, "*", BanScope.GLOBAL, null);
        // A leading tag. on an NBT path is stripped, and the value ends up as "*". A blank path
        // makes normalize fail.
        nbt.path = "tag.display.Name";
        assertTrue(nbt.normalize());
        assertEquals("display.Name", nbt.path);
        assertEquals("*", nbt.value);
        nbt.path = " ";
        assertFalse(nbt.normalize());
    }

    @Test
    void banReplacesBySameKeyAndUnbanHonoursScope() throws Exception {
        resetRules();
        BanEntry inventory = entry(BanType.ITEM, "minecraft:arrow", BanScope.GLOBAL, null);
        // A first ban of a key returns false. Banning a copy that differs only in trigger returns
        // true and replaces the rule, leaving one item rule whose trigger is USE.
        assertFalse(BanRules.ban(inventory));
        BanEntry use = inventory.copy();
        use.trigger = BanTrigger.USE;
        assertTrue(BanRules.ban(use));
        assertEquals(BanTrigger.USE, BanRules.entries(BanType.ITEM).get(0).trigger);
        // "zombie" and "minecraft:zombie" name the same rule, yet banAll returns 2. The count of 3
        // below is one global rule plus the two dimension rules, so banAll counts the entries it
        // was given, not the distinct rules left.
        assertEquals(2, BanRules.banAll(List.of(entry(BanType.ENTITY, "zombie", BanScope.GLOBAL, null),
                entry(BanType.ENTITY, "minecraft:zombie", BanScope.GLOBAL, null))));
        BanRules.ban(entry(BanType.ENTITY, "zombie", BanScope.DIMENSION, "the_nether"));
        BanRules.ban(entry(BanType.ENTITY, "zombie", BanScope.DIMENSION, "the_end"));
        assertEquals(3, BanRules.count(BanType.ENTITY));
        // GLOBAL removes just the global rule (1). A dimension with no rule removes nothing (0). A
        // null scope removes both remaining dimension rules (2), whose bare dimension names were
        // given the minecraft namespace.
        assertEquals(1, BanRules.unban(BanType.ENTITY, "minecraft:zombie", BanScope.GLOBAL, null));
        assertEquals(0, BanRules.unban(BanType.ENTITY, "minecraft:zombie", BanScope.DIMENSION, "minecraft:overworld"));
        assertEquals(2, BanRules.unban(BanType.ENTITY, "minecraft:zombie", null, null));
    }

    @Test
    void whitelistIdentityIsTheUuidWhenBothHaveOne() {
        // Two entries that both carry a UUID are different people even with the same name. When
        // one side has no UUID, names are compared ignoring case.
        UUID first = UUID.randomUUID();
        PlayerWhitelistEntry named = new PlayerWhitelistEntry("Steve", first);
        assertFalse(named.sameIdentity(new PlayerWhitelistEntry("Steve", UUID.randomUUID())));
        assertTrue(named.sameIdentity(new PlayerWhitelistEntry("steve", null)));
        assertTrue(named.matchesKey(" " + first.toString().toUpperCase() + " "));
        // An entry with neither name nor UUID, or with a UUID string that does not parse, fails
        // normalize.
        assertFalse(new PlayerWhitelistEntry(null, null).normalize());
        PlayerWhitelistEntry broken = new PlayerWhitelistEntry();
        broken.uuid = "not-a-uuid";
        assertFalse(broken.normalize());
    }

    @Test
    void nbtPatternsMatchPathAndTypedValue() throws Exception {
        ItemStack stack = new ItemStack(item("minecraft:diamond_sword"));
        // The tag holds an int, a byte written 1b and a list of compounds whose lvl is a short.
        stack.m_41751_(TagParser.m_129359_("{Damage:5,Unbreakable:1b,Enchantments:[{id:\"minecraft:sharpness\",lvl:5s}]}"));
        // Values are compared with their SNBT type suffix, so "1" misses the byte 1b. Strings
        // match with or without quotes. [0] picks one list element, and [] matches any element.
        assertFalse(BanRules.matchesNbtPattern(stack, "Unbreakable", "1"));
        assertTrue(BanRules.matchesNbtPattern(stack, "Unbreakable", "1b"));
        assertTrue(BanRules.matchesNbtPattern(stack, "Enchantments[0].id", "minecraft:sharpness"));
        assertTrue(BanRules.matchesNbtPattern(stack, "Enchantments[0].id", "\"minecraft:sharpness\""));
        assertTrue(BanRules.matchesNbtPattern(stack, "Enchantments[].lvl", "5s"));
        // A "*" path with a null value matches only a stack whose tag has content. The tagged
        // sword matches, but a fresh sword and one given an empty CompoundTag do not.
        assertTrue(BanRules.matchesNbtPattern(stack, "*", null));
        assertFalse(BanRules.matchesNbtPattern(new ItemStack(item("minecraft:diamond_sword")), "*", null));
        stack.m_41751_(new CompoundTag());
        assertFalse(BanRules.matchesNbtPattern(stack, "*", null));
    }

    @Test
    void offersAreTakenOnceAndReplacedByTheNext() {
        // A player holds one offer at a time: the second offer voids the first id, and taking an
        // offer removes it, so a second take returns null.
        int first = PendingActionManager.offer(player, PendingActionManager.Kind.UNBAN, BanType.ITEM, List.of("a"));
        int second = PendingActionManager.offer(player, PendingActionManager.Kind.UNBAN, BanType.ITEM, List.of("b"));
        assertNull(PendingActionManager.take(player, first));
        assertEquals(List.of("b"), PendingActionManager.take(player, second).ids());
        assertNull(PendingActionManager.take(player, second));
    }

    @Test
    void longLinesWrapAtASpaceOrHard() {
        // At width 24 there is no space within the first 24 characters, so the break is hard after
        // "test:structure_number_10" (24 characters). At width 30, "test:structure_number_1000 |"
        // (28) fits, and the break falls at the space after it.
        BanEntry entry = entry(BanType.STRUCTURE, "test:structure_number_1000", BanScope.GLOBAL, null);
        assertEquals(List.of("test:structure_number_10", "00 | 范围=全局"), BanText.wrappedLines(entry, 24));
        assertEquals(List.of("test:structure_number_1000 |", "范围=全局"), BanText.wrappedLines(entry, 30));
    }
}
