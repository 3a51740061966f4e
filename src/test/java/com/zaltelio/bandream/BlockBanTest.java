/*
 * Runs the block-ban flow on a hosted server. Banning a block type turns placed and already-loaded
 * instances into Bakaban markers whose block entity carries a snapshot id, and writes snapshot
 * files under world/bandream/block_snapshots. Unbanning puts the original block and its contents
 * back. The server starts once for the class and each test begins from cleanSlate. Commands go
 * through run, scanner progress through host.tick, and results are read with isMarker, markerId
 * and container slot counts.
 */
package com.zaltelio.bandream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.stream.StreamSupport;

import com.zaltelio.bandream.block.BakabanBlockEntity;
import com.zaltelio.bandream.block.BakabanSnapshotStore;
import com.zaltelio.bandream.block.BanBlocks;
import com.zaltelio.bandream.item.BakabanBlockItem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BlockBanTest extends HostTest {
    private static ServerLevel level() {
        return host.server.m_129783_();
    }

    @BeforeAll
    static void setUp() {
        start();
    }

    @BeforeEach
    void clean() throws Exception {
        cleanSlate();
    }

    private static BlockPos chestWithDiamonds(int x, int z) {
        // Chests go at y 3 with four diamonds in slot 0, and the unban tests check that this count
        // of 4 comes back.
        BlockPos pos = new BlockPos(x, 3, z);
        level().m_7731_(pos, block("minecraft:chest").m_49966_(), 3);
        ((BaseContainerBlockEntity) level().m_7702_(pos)).m_6836_(0, new ItemStack(item("minecraft:diamond"), 4));
        return pos;
    }

    private static boolean isMarker(BlockPos pos) {
        return level().m_8055_(pos).m_60713_(BanBlocks.BAKABAN.get());
    }

    private static UUID markerId(BlockPos pos) {
        return ((BakabanBlockEntity) level().m_7702_(pos)).snapshotId();
    }

    private static long itemEntities() {
        // Counts every item entity in the level, which shows that replacing a container spawns no
        // drops.
        return StreamSupport.stream(level().m_8583_().spliterator(), false).filter(ItemEntity.class::isInstance).count();
    }

    @Test
    void placingABannedBlockLeavesAMarkerWithItsSnapshot() {
        run("bbban ban block minecraft:chest");
        hold(new ItemStack(item("minecraft:chest")));
        // Using the held chest on the block at y 2 places it on top, at y 3.
        useOn(new BlockPos(1, 2, 1));
        BlockPos placed = new BlockPos(1, 3, 1);
        assertTrue(isMarker(placed));
        assertTrue(Files.isRegularFile(gameDir.resolve("world/bandream/block_snapshots/" + markerId(placed) + ".nbt")));
    }

    @Test
    void aFailedSnapshotWriteKeepsTheBlock() throws Exception {
        Path folder = gameDir.resolve("world/bandream/block_snapshots");
        Files.createDirectories(folder.getParent());
        // The real folder is moved aside and a plain file takes its path, so the snapshot write
        // cannot succeed; the folder is moved back at the end.
        Files.move(folder, folder.resolveSibling("moved"));
        Files.writeString(folder, "not a folder");
        run("bbban ban block minecraft:barrel");
        hold(new ItemStack(item("minecraft:barrel")));
        shown.clear();
        useOn(new BlockPos(14, 2, 14));
        // Since the write failed, the barrel is placed as itself and no marker appears.
        assertTrue(level().m_8055_(new BlockPos(14, 3, 14)).m_60713_(block("minecraft:barrel")));
        assertTrue(shownContains("[action bar] 方块封存写入失败，请检查磁盘空间和权限"));
        Files.delete(folder);
        Files.move(folder.resolveSibling("moved"), folder);
    }

    @Test
    void loadedChunksAreScannedAndUnbanRestoresContents() {
        BlockPos pos = chestWithDiamonds(4, 4);
        // The chest's menu is opened first so the test can check afterwards that the player is
        // back on their own inventory menu.
        player.m_5893_((BaseContainerBlockEntity) level().m_7702_(pos));
        long before = itemEntities();
        run("bbban ban block minecraft:chest");
        // Twenty ticks give the scanner time to reach the already-loaded chunk.
        host.tick(20);
        assertTrue(isMarker(pos));
        assertEquals(player.f_36095_, player.f_36096_);
        // No new item entities appear, because the diamonds are kept in the snapshot.
        assertEquals(before, itemEntities());
        run("bbban unban block minecraft:chest");
        host.tick(20);
        assertEquals(4, ((BaseContainerBlockEntity) level().m_7702_(pos)).m_8020_(0).m_41613_());
    }

    @Test
    void theScannerWorksWithinItsBudgetAndResumes() {
        for (int x = 0; x < 16; x++) {
            // 16 by 13 gives 208 barrels, all at x 32 to 47 and z 0 to 12, so they fall in a
            // single chunk.
            for (int z = 0; z < 13; z++) level().m_7731_(new BlockPos(32 + x, 4, z), block("minecraft:barrel").m_49966_(), 3);
        }
        run("bbban ban block minecraft:barrel");
        host.tick(1);
        // 208 is more than 128, so this bound proves one tick did not convert the whole grid.
        assertTrue(markersInGrid() <= 128, "redirected " + markersInGrid());
        // Stepping one tick at a time, with at most 400 ticks, shows that later ticks pick up the
        // blocks still left.
        for (int tick = 0; tick < 400 && markersInGrid() < 208; tick++) host.tick(1);
        assertEquals(208, markersInGrid());
    }

    private static int markersInGrid() {
        int markers = 0;
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 13; z++) markers += isMarker(new BlockPos(32 + x, 4, z)) ? 1 : 0;
        }
        return markers;
    }

    @Test
    void chunksAreScannedWhenTheyLoad() {
        // The chunk is loaded so the chest can be set at block 321, 321 (20 times 16 plus 1). It
        // is then unloaded before the ban exists.
        level().getChunk(20, 20);
        BlockPos pos = chestWithDiamonds(20 * 16 + 1, 20 * 16 + 1);
        level().unloadChunk(20, 20);
        run("bbban ban block minecraft:chest");
        host.tick(5);
        // Only reloading the chunk after the ban exposes the chest to the scanner.
        level().getChunk(20, 20);
        host.tick(5);
        assertTrue(isMarker(pos));
    }

    @Test
    void aMarkerWhoseBlockIsStillBannedStays() {
        BlockPos chest = chestWithDiamonds(6, 6);
        BlockPos barrel = new BlockPos(7, 3, 7);
        level().m_7731_(barrel, block("minecraft:barrel").m_49966_(), 3);
        // Both types become markers. Unbanning only the barrel restores it and leaves the chest's
        // marker, so unban works per block type.
        run("bbban ban block minecraft:chest");
        run("bbban ban block minecraft:barrel");
        host.tick(20);
        run("bbban unban block minecraft:barrel");
        host.tick(20);
        assertTrue(isMarker(chest));
        assertTrue(level().m_8055_(barrel).m_60713_(block("minecraft:barrel")));
    }

    @Test
    void bannedContainersRefuseUseItemHandlerAndTicker() {
        BlockPos pos = chestWithDiamonds(9, 9);
        BlockEntity chest = level().m_7702_(pos);
        LazyOptional<?> handler = chest.getCapability(ForgeCapabilities.ITEM_HANDLER, null);
        assertTrue(handler.isPresent());
        // hasTicker is read on chunk 0, 0 because block 9, 9 lies in it.
        assertTrue(level().getChunk(0, 0).hasTicker(pos));
        run("bbban ban block minecraft:chest");
        // The handler obtained before the ban becomes absent once the ban runs, and a fresh lookup
        // is absent too.
        assertFalse(handler.isPresent());
        assertFalse(chest.getCapability(ForgeCapabilities.ITEM_HANDLER, null).isPresent());
        hold(ItemStack.f_41583_);
        assertEquals(InteractionResult.FAIL, useOn(pos));
        BlockPos placed = new BlockPos(9, 3, 10);
        level().m_7731_(placed, block("minecraft:chest").m_49966_(), 3);
        // A chest placed after the ban gets no ticker in its chunk.
        assertFalse(level().getChunk(0, 0).hasTicker(placed));
    }

    @Test
    void aBrokenMarkerDropsItsIdAndPlacingItPutsItBack() {
        BlockPos pos = chestWithDiamonds(11, 11);
        run("bbban ban block minecraft:chest");
        host.tick(20);
        UUID id = markerId(pos);
        // Breaking the marker runs its removal path, which drops an item carrying the snapshot id.
        assertTrue(player.f_8941_.m_9280_(pos));
        ItemEntity drop = StreamSupport.stream(level().m_8583_().spliterator(), false).filter(ItemEntity.class::isInstance)
                .map(ItemEntity.class::cast).filter(entity -> id.equals(BakabanBlockItem.snapshotId(entity.m_32055_()))).findFirst().orElseThrow();
        hold(ItemStack.f_41583_);
        // Touching the drop with an empty main hand puts the marker item there, as the next
        // assertion confirms.
        drop.m_6123_(player);
        assertEquals(id, BakabanBlockItem.snapshotId(player.m_21205_()));
        // Using the item on the block below the old spot puts the marker back with the same id.
        useOn(pos.m_7918_(0, -1, 0));
        assertEquals(id, markerId(pos));
        run("bbban unban block minecraft:chest");
        host.tick(20);
        assertEquals(4, ((BaseContainerBlockEntity) level().m_7702_(pos)).m_8020_(0).m_41613_());
    }

    @Test
    void markersAndSnapshotsSurviveARestart() {
        BlockPos pos = chestWithDiamonds(13, 2);
        run("bbban ban block minecraft:chest");
        host.tick(20);
        UUID id = markerId(pos);
        // After a restart, both the marker's id and the stored snapshot must still be readable,
        // and unban must still restore the four diamonds.
        host.restart();
        assertEquals(id, markerId(pos));
        assertNotNull(BakabanSnapshotStore.get(level()).get(id));
        run("bbban unban block minecraft:chest");
        host.tick(20);
        assertEquals(4, ((BaseContainerBlockEntity) level().m_7702_(pos)).m_8020_(0).m_41613_());
    }
}
