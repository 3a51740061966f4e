/*
 * Boots the game with no rules file and checks what loading the mod leaves behind. This covers the
 * bandream content in several registries, an empty rules file under the game folder, /bbban help
 * for the player but not for a second source, and refusal of a use-banned item. All tests share
 * the game started in setUp.
 */
package com.zaltelio.bandream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import com.zaltelio.bandream.config.BanRules;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class LoadingTest extends HostTest {
    @BeforeAll
    static void setUp() {
        start();
    }

    @Test
    void modLoadRegistersContentAndWritesEmptyRules() throws Exception {
        // Only the presence of each key is checked. The bakaban id is expected in three different
        // registries.
        assertTrue(BuiltInRegistries.f_257033_.m_7804_(new ResourceLocation("bandream:ban_stick")));
        assertTrue(BuiltInRegistries.f_257033_.m_7804_(new ResourceLocation("bandream:999ban")));
        assertTrue(BuiltInRegistries.f_257033_.m_7804_(new ResourceLocation("bandream:bakaban")));
        assertTrue(BuiltInRegistries.f_256975_.m_7804_(new ResourceLocation("bandream:bakaban")));
        assertTrue(BuiltInRegistries.f_257049_.m_7804_(new ResourceLocation("bandream:bakaban")));
        assertTrue(BuiltInRegistries.f_256818_.m_7804_(new ResourceLocation("bandream:ban_list")));
        assertEquals(gameDir.resolve("config/bandream/bans.json"), BanRules.configPath());
        // The file is checked as text, so it must contain this exact substring, including the
        // single space after the colon.
        assertTrue(Files.readString(BanRules.configPath()).contains("\"bans\": []"));
    }

    @Test
    void helpForOperatorsOnly() {
        assertTrue(run("bbban").contains("[chat] ==== Ban Dream /bbban ===="));
        // Runs bbban from a source built with m_81325_(2) instead of the player. The console must
        // then report an unknown or incomplete command, while the player got the help header.
        host.server.m_129892_().m_230957_(host.server.m_129893_().m_81325_(2), "bbban");
        assertTrue(host.server.consoleMessages.stream().anyMatch(line -> line.startsWith("Unknown or incomplete command")));
    }

    @Test
    void mixinRefusesUseOfBannedItem() {
        run("bbban ban item minecraft:diamond_sword trigger use");
        ItemStack sword = new ItemStack(item("minecraft:diamond_sword"));
        // m_41682_ is called on a stack built here, not one the player holds, so the outcome
        // depends only on the rule: FAIL while the use-triggered ban stands, PASS after the unban.
        assertEquals(InteractionResult.FAIL, sword.m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND).m_19089_());
        run("bbban unban item minecraft:diamond_sword");
        assertEquals(InteractionResult.PASS, sword.m_41682_(player.m_9236_(), player, InteractionHand.MAIN_HAND).m_19089_());
    }
}
