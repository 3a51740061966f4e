/*
 * Checks how each ban type is enforced on a live server. Banned item stacks become markers backed
 * by snapshot files under world/bandream/item_snapshots and return on unban. Using, mining and
 * attacking with a banned item are refused. Enchantments and effects are stripped, banned entities
 * cannot join, banned dimensions refuse travel, and banned structures are not placed. The
 * overworld is kept in a static once the server starts, and each test begins from cleanSlate.
 */
package com.zaltelio.bandream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;

import com.zaltelio.bandream.item.BannedItemMarkerItem;
import com.zaltelio.bandream.item.ItemRedirectService;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.levelgen.structure.Structure;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EnforcementTest extends HostTest {
    private static ServerLevel overworld;

    @BeforeAll
    static void setUp() {
        start();
        overworld = host.server.m_129783_();
    }

    @BeforeEach
    void clean() throws Exception {
        cleanSlate();
    }

    private static ItemStack diamonds(int count) {
        return new ItemStack(item("minecraft:diamond"), count);
    }

    private static Path snapshotFile(UUID id) {
        // Item snapshot files are named by the marker's snapshot id.
        return gameDir.resolve("world/bandream/item_snapshots/" + id + ".nbt");
    }

    @Test
    void bannedStacksAreSealedWhereverTheyAreAndComeBack() {
        // Diamonds go into three inventory lists and the open menu's carried stack, and the ban
        // must seal all four.
        player.m_150109_().f_35974_.set(0, diamonds(5).m_41714_(Component.m_237113_("Gem")));
        player.m_150109_().f_35975_.set(0, diamonds(1));
        player.m_150109_().f_35976_.set(0, diamonds(1));
        player.f_36096_.m_142503_(diamonds(1));
        run("bbban ban item minecraft:diamond");
        for (ItemStack stack : new ItemStack[] {player.m_150109_().f_35974_.get(0), player.m_150109_().f_35975_.get(0),
                player.m_150109_().f_35976_.get(0), player.f_36096_.m_142621_()}) {
            assertTrue(ItemRedirectService.isMarker(stack), stack.toString());
        }
        UUID id = BannedItemMarkerItem.snapshotId(player.m_150109_().f_35974_.get(0));
        assertTrue(Files.isRegularFile(snapshotFile(id)));
        // A diamond entity added after the ban is sealed as it joins the level.
        ItemEntity dropped = new ItemEntity(overworld, 8, 3, 8, diamonds(2));
        overworld.m_7967_(dropped);
        assertTrue(ItemRedirectService.isMarker(dropped.m_32055_()));
        BlockPos chest = new BlockPos(2, 3, 2);
        overworld.m_7731_(chest, block("minecraft:chest").m_49966_(), 3);
        BaseContainerBlockEntity container = (BaseContainerBlockEntity) overworld.m_7702_(chest);
        container.m_6836_(0, diamonds(3));
        // Opening the chest seals the banned stack inside it.
        useOn(chest);
        assertTrue(ItemRedirectService.isMarker(container.m_8020_(0)));
        player.m_6915_();

        run("bbban unban item minecraft:diamond");
        ItemStack restored = player.m_150109_().f_35974_.get(0);
        // Unban gives back the exact stack, count 5 with its custom name, deletes the snapshot
        // file, and restores the dropped entity's stack too.
        assertEquals(5, restored.m_41613_());
        assertEquals("Gem", restored.m_41786_().getString());
        assertFalse(Files.exists(snapshotFile(id)));
        assertTrue(dropped.m_32055_().m_150930_(item("minecraft:diamond")));
    }

    @Test
    void itemsEnteringTheInventoryAreRedirected() {
        run("bbban ban item minecraft:diamond");
        shown.clear();
        // Both ways in are checked: adding to the first free slot and setting slot 7 directly.
        assertTrue(player.m_150109_().m_36054_(diamonds(1)));
        player.m_150109_().m_6836_(7, diamonds(1));
        host.pump();
        assertTrue(ItemRedirectService.isMarker(player.m_150109_().f_35974_.get(0)));
        assertTrue(ItemRedirectService.isMarker(player.m_150109_().f_35974_.get(7)));
        assertTrue(shown.contains("[item] +1 999ban"), shown.toString());
    }

    @Test
    void aMarkerWhoseSnapshotIsGoneBecomesMissing() throws Exception {
        hold(diamonds(1));
        run("bbban ban item minecraft:diamond");
        // With its file deleted, the snapshot cannot be restored on unban, so the stack stays a
        // marker flagged and named as missing.
        Files.delete(snapshotFile(BannedItemMarkerItem.snapshotId(player.m_21205_())));
        run("bbban unban item minecraft:diamond");
        assertTrue(BannedItemMarkerItem.hasMissingSnapshot(player.m_21205_()));
        assertEquals("999ban (snapshot missing)", player.m_21205_().m_41786_().getString());
    }

    @Test
    void usingMiningAndAttackingWithABannedItemAreRefused() {
        run("bbban ban item minecraft:diamond_sword trigger use");
        hold(new ItemStack(item("minecraft:diamond_sword")));
        assertTrue(player.m_21205_().m_150930_(item("minecraft:diamond_sword")));
        // Using the sword in the air or on a block fails, and mining the block below is refused.
        assertEquals(InteractionResult.FAIL, player.f_8941_.m_6261_(player, overworld, player.m_21205_(), InteractionHand.MAIN_HAND));
        assertEquals(InteractionResult.FAIL, useOn(new BlockPos(0, 2, 0)));
        assertFalse(player.f_8941_.m_9280_(new BlockPos(0, 2, 0)));
        assertFalse(player.m_6672_(InteractionHand.MAIN_HAND));
        LivingEntity zombie = EntityType.ZOMBIE.m_20615_(overworld);
        player.m_5706_(zombie);
        // The attack deals no damage, so the zombie keeps 20 health.
        assertEquals(20.0F, zombie.m_21223_());
        run("bbban whitelist add Operator");
        // Whitelisting Operator, the test player, lets mining through again.
        assertTrue(player.f_8941_.m_9280_(new BlockPos(0, 2, 0)));
    }

    @Test
    void aFailedSnapshotWriteWarnsAndLeavesTheItem() throws Exception {
        Path folder = gameDir.resolve("world/bandream/item_snapshots");
        Files.createDirectories(folder.getParent());
        // The folder is removed and a file takes its path, so the write fails and the held stack
        // stays a plain diamond.
        Files.deleteIfExists(folder);
        Files.writeString(folder, "not a folder");
        hold(diamonds(1));
        assertTrue(run("bbban ban item minecraft:diamond").contains("[action bar] 封存写入失败，请检查磁盘空间和权限"));
        assertTrue(player.m_21205_().m_150930_(item("minecraft:diamond")));
        Files.delete(folder);
    }

    @Test
    void bannedEnchantmentsAreStripped() {
        ItemStack sword = new ItemStack(item("minecraft:diamond_sword"));
        EnchantmentHelper.m_44865_(Map.of(Enchantments.SHARPNESS, 5), sword);
        run("bbban ban enchantment minecraft:sharpness");
        hold(sword);
        // Using the sword fails and also strips Sharpness from the stack.
        assertEquals(InteractionResult.FAIL, player.f_8941_.m_6261_(player, overworld, sword, InteractionHand.MAIN_HAND));
        assertTrue(EnchantmentHelper.m_44831_(sword).isEmpty());
    }

    @Test
    void bannedEffectsAreRemovedFromPlayersAndMobs() {
        run("bbban ban effect minecraft:poison");
        LivingEntity zombie = EntityType.ZOMBIE.m_20615_(overworld);
        overworld.m_7967_(zombie);
        zombie.m_7292_(new MobEffectInstance(MobEffects.POISON, 100, 0));
        zombie.m_7292_(new MobEffectInstance(MobEffects.SPEED, 100, 0));
        // Poison is refused when added, so only Speed remains.
        assertEquals(1, zombie.m_21220_().size());
    }

    @Test
    void bannedEntitiesCannotJoinTheirLevels() {
        run("bbban ban entity minecraft:zombie in minecraft:the_nether");
        // The zombie is created for the overworld but added to the nether, where its ban applies.
        // The same type still joins the overworld, and a pig ban with no dimension refuses pigs
        // there too.
        assertFalse(host.server.m_129880_(Level.f_46429_).m_7967_(EntityType.ZOMBIE.m_20615_(overworld)));
        assertTrue(overworld.m_7967_(EntityType.ZOMBIE.m_20615_(overworld)));
        run("bbban ban entity minecraft:pig");
        assertFalse(overworld.m_7967_(EntityType.PIG.m_20615_(overworld)));
    }

    @Test
    void bannedDimensionsRefuseTravelAndWarnWhenNowhereIsSafe() {
        run("bbban ban dimension minecraft:the_nether");
        shown.clear();
        // Travel is refused, so changeDimension returns null.
        assertNull(player.changeDimension(host.server.m_129880_(Level.f_46429_)));
        host.pump();
        assertTrue(shown.contains("[action bar] 维度 minecraft:the_nether 已被封禁"), shown.toString());
        run("bbban ban dimension minecraft:overworld");
        run("bbban ban dimension minecraft:the_end");
        // With all three dimensions banned there is nowhere safe to send the player. The warning
        // has shown once after 60 ticks and twice after 120.
        host.tick(60);
        assertEquals(1, shown.stream().filter(line -> line.contains("没有可用的安全维度")).count());
        host.tick(60);
        assertEquals(2, shown.stream().filter(line -> line.contains("没有可用的安全维度")).count());
    }

    @Test
    void bannedStructuresAreNotPlaced() {
        run("bbban ban structure minecraft:igloo");
        // Chunk 10, 10 begins at block 160. The checked block at 168, 4, 168 stays air because the
        // igloo is banned, while the outpost in chunk 11, 11 fills 184, 4, 184.
        overworld.placeStructure(Structure.IGLOO, new ChunkPos(10, 10));
        assertTrue(overworld.m_8055_(new BlockPos(168, 4, 168)).m_60795_());
        overworld.placeStructure(Structure.PILLAGER_OUTPOST, new ChunkPos(11, 11));
        assertFalse(overworld.m_8055_(new BlockPos(184, 4, 184)).m_60795_());
    }
}
