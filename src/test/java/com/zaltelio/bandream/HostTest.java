/*
 * Base for the mod's in-game tests. start boots Host on the class's temporary game folder, passes
 * shown::add as the sink for text shown to the player, and logs in the one player the helpers act
 * as. Subclasses call start once from a BeforeAll method and share host, player and shown across
 * all their tests, so state one test leaves behind is seen by the next unless that test calls
 * cleanSlate or resetRules. run clears shown before each command. result, useOn and press call
 * host.pump after acting and before returning.
 */
package com.zaltelio.bandream;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.zaltelio.bandream.config.BanRules;

import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.io.TempDir;

import standin.Host;

/** The mod loaded by the stand-in host, once per test class (each class runs in a JVM of its own). */
abstract class HostTest {
    /**
     * JUnit fills this static field once per class, so every test in a class shares one folder and
     * the bans.json inside it.
     */
    @TempDir
    static Path gameDir;
    static Host host;
    static ServerPlayer player;
    /**
     * Only run clears this in this class, so lines gathered by result, useOn or press stay here
     * until the next run, or until a test clears it.
     */
    static final List<String> shown = new ArrayList<>();

    static void start(String... standIns) {
        host = Host.start(gameDir, shown::add, standIns);
        player = host.login("Operator", 4);
    }

    /** Runs a command as the player typed it and returns what the player was shown. */
    static List<String> run(String command) {
        shown.clear();
        host.command(command);
        // A copy is returned because shown keeps growing as later calls add to it.
        return List.copyOf(shown);
    }

    /** The command's result, run as the player. */
    static int result(String command) throws CommandSyntaxException {
        // Unlike run, this calls execute directly with the player's m_20203_(), so the command's
        // int result comes back and a CommandSyntaxException reaches the caller.
        int value = host.server.m_129892_().m_82094_().execute(command, player.m_20203_());
        host.pump();
        return value;
    }

    static void resetRules() throws Exception {
        // The file is overwritten on disk before the reload, so the rules held in memory become
        // empty and do not keep whatever an earlier test banned.
        Files.writeString(BanRules.configPath(), "{\"bans\": []}");
        run("bbban reload");
    }

    /** No rules, an empty inventory, back in the overworld. */
    static void cleanSlate() throws Exception {
        resetRules();
        player.m_150109_().m_6211_();
        player.m_8999_(host.server.m_129783_(), 8.5, 3, 8.5, 0, 0);
    }

    static Item item(String id) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
    }

    static Block block(String id) {
        return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id));
    }

    static void hold(ItemStack stack) {
        player.m_150109_().f_35974_.set(player.m_150109_().f_35977_, stack);
    }

    static InteractionResult useOn(BlockPos pos) {
        // Uses the main-hand item on the top face of pos and returns the game's own
        // InteractionResult so callers can assert on it.
        InteractionResult result = player.f_8941_.m_7179_(player, player.m_9236_(), player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(pos, Direction.UP));
        host.pump();
        return result;
    }

    static void press(String label) {
        // The label must equal the button text exactly, so callers pass it without the square
        // brackets that screen listings show. orElseThrow fails the test when no button matches.
        Button button = host.client.f_91080_.buttons().stream().filter(b -> b.m_6035_().getString().equals(label)).findFirst().orElseThrow();
        button.m_5691_();
        host.pump();
    }

    static boolean shownContains(String text) {
        // This is a substring match over everything gathered since the last clear, so a line from
        // an earlier call can satisfy it.
        return shown.stream().anyMatch(line -> line.contains(text));
    }
}
