/*
 * Checks that JEI's item list follows the ban rules. setUp writes a rules file hiding
 * minecraft:arrow and farmod:ghost before start, so the game boots with those rules and not the
 * empty file. The test then bans and unbans through commands and looks each item up in JEI's
 * runtime ingredient list.
 */
package com.zaltelio.bandream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.library.JeiStarter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JeiSyncTest extends HostTest {
    @BeforeAll
    static void setUp() throws Exception {
        // Files.writeString does not create parent folders, so config/bandream must exist first.
        Files.createDirectories(gameDir.resolve("config/bandream"));
        Files.writeString(gameDir.resolve("config/bandream/bans.json"),
                "{\"bans\": [{\"type\": \"item\", \"id\": \"minecraft:arrow\", \"jeiVisible\": false},"
                + " {\"type\": \"item\", \"id\": \"farmod:ghost\", \"jeiVisible\": false}]}");
        // Called only after the file is written, so these two rules are in place from startup.
        start("jei");
    }

    /**
     * True when any ITEM_STACK ingredient JEI holds passes m_150930_ against the registry item for
     * id.
     */
    private static boolean inJei(String id) {
        return JeiStarter.runtime().getIngredientManager().getAllIngredients(VanillaTypes.ITEM_STACK).stream()
                .anyMatch(stack -> stack.m_150930_(item(id)));
    }

    @Test
    void jeiHidesAndShowsWhatTheRulesSay() {
        int ingredients = JeiStarter.runtime().getIngredientManager().getAllIngredients(VanillaTypes.ITEM_STACK).size();
        run("bbban unban item farmod:ghost");
        // The total must not change: unbanning farmod:ghost is expected to bring back no
        // ingredient.
        assertEquals(ingredients, JeiStarter.runtime().getIngredientManager().getAllIngredients(VanillaTypes.ITEM_STACK).size());
        assertFalse(inJei("minecraft:arrow"));
        run("bbban ban item minecraft:diamond jei hide");
        assertFalse(inJei("minecraft:diamond"));
        run("bbban unban item minecraft:arrow");
        assertTrue(inJei("minecraft:arrow"));
        // A second ban of the same item with jei show replaces the hide rule, so the diamond
        // reappears.
        run("bbban ban item minecraft:diamond jei show");
        assertTrue(inJei("minecraft:diamond"));
    }
}
