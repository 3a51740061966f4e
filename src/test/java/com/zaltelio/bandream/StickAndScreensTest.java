/*
 * Drives the ban stick and the two client screens end to end. Attacking or left-clicking a target
 * opens a BanChoiceScreen, using the stick on a banned target offers an unban, m_20260_(true)
 * turns a barrel click into a ban of its contents, and bbban list opens a paged BanListScreen.
 * Before each test, clean clears the rules and inventory, resets m_20260_ and runs bbban stick.
 * Buttons are pressed by label and screens are read through describeScreen.
 */
package com.zaltelio.bandream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;
import com.zaltelio.bandream.action.PendingActionManager;
import com.zaltelio.bandream.client.BanChoiceScreen;
import com.zaltelio.bandream.client.BanListScreen;
import com.zaltelio.bandream.config.BanRules;
import com.zaltelio.bandream.config.BanType;
import com.zaltelio.bandream.network.BanNetwork;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class StickAndScreensTest extends HostTest {
    /**
     * Taken once in setUp. Every spawned mob and barrel lives here and persists between tests.
     */
    private static ServerLevel level;

    @BeforeAll
    static void setUp() {
        start();
        level = host.server.m_129783_();
    }

    @BeforeEach
    void clean() throws Exception {
        cleanSlate();
        // Reset because sneakClickingABarrelBansAndUnbansItsItems sets m_20260_(true), and JUnit
        // does not fix the order of tests.
        player.m_20260_(false);
        run("bbban stick");
    }

    private static LivingEntity spawn(EntityType<? extends LivingEntity> type) {
        LivingEntity entity = type.m_20615_(level);
        level.m_7967_(entity);
        return entity;
    }

    private static List<String> screen() {
        return host.client.describeScreen();
    }

    private static BlockPos barrel(int x, ItemStack... contents) {
        // Barrels sit at y 3, z 12 and are placed at different x values per test, since blocks
        // stay in the shared level.
        BlockPos pos = new BlockPos(x, 3, 12);
        level.m_7731_(pos, block("minecraft:barrel").m_49966_(), 3);
        // Fills slots from 0 in order. The cast expects pos to hold the barrel's block entity just
        // placed.
        for (int slot = 0; slot < contents.length; slot++) ((BaseContainerBlockEntity) level.m_7702_(pos)).m_6836_(slot, contents[slot]);
        return pos;
    }

    private static void leftClick(BlockPos pos) {
        player.f_8941_.handleBlockBreakAction(pos, Direction.UP);
        host.pump();
    }

    @Test
    void attackingAMobOffersAnEntityBan() {
        LivingEntity pig = spawn(EntityType.PIG);
        player.m_5706_(pig);
        host.pump();
        assertTrue(host.client.f_91080_ instanceof BanChoiceScreen);
        assertTrue(screen().containsAll(List.of("封禁生物", "Pig (minecraft:pig)", "[全局禁止]", "[当前维度禁止]", "[Cancel]")), screen().toString());
        assertEquals(20.0F, pig.m_21223_());
        // The dimension choice closes the screen and records a rule that holds for f_46428_ but
        // not f_46429_. The final assert expects the pig to be gone as well.
        press("当前维度禁止");
        assertNull(host.client.f_91080_);
        assertTrue(BanRules.isEntityBanned("minecraft:pig", Level.f_46428_.m_135782_()));
        assertFalse(BanRules.isEntityBanned("minecraft:pig", Level.f_46429_.m_135782_()));
        assertTrue(pig.m_213877_());
    }

    @Test
    void leftClickingBlocksOffersBlockBans() {
        BlockPos pos = barrel(1);
        leftClick(pos);
        assertTrue(screen().containsAll(List.of("封禁方块", "Barrel (minecraft:barrel)", "[全局禁止]")), screen().toString());
        assertFalse(level.m_8055_(pos).m_60795_());
        press("全局禁止");
        // After 20 ticks, a second left click on the now banned barrel must still open the choice
        // screen.
        host.tick(20);
        leftClick(pos);
        assertTrue(screen().contains("Barrel (minecraft:barrel)"), screen().toString());
        press("Cancel");
        // Using the stick on a banned block offers a global unban instead of a ban.
        rightClick(pos);
        assertTrue(screen().containsAll(List.of("全局解封方块", "[确认解封]")), screen().toString());
        // This GuiGraphics records each draw call as text in operations(), so the exact fill
        // rectangle and colour can be looked for after one render.
        GuiGraphics graphics = new GuiGraphics();
        host.client.f_91080_.m_88315_(graphics, -1, -1, 0);
        assertTrue(graphics.operations().contains("fill 199,130 419,232 #F01A202A"), graphics.operations().toString());
        press("确认解封");
        assertFalse(BanRules.hasRule(BanType.BLOCK, "minecraft:barrel"));
    }

    private static void rightClick(BlockPos pos) {
        useOn(pos);
    }

    @Test
    void sneakClickingABarrelBansAndUnbansItsItems() {
        // Three stacks but two kinds: the two diamonds count once, so the screen says 2 and the
        // ban adds 2 item rules.
        BlockPos pos = barrel(3, new ItemStack(item("minecraft:diamond")), new ItemStack(item("minecraft:arrow")), new ItemStack(item("minecraft:diamond")));
        player.m_20260_(true);
        leftClick(pos);
        assertTrue(screen().containsAll(List.of("封禁木桶物品", "共 2 种物品")), screen().toString());
        press("全局禁止");
        assertEquals(2, BanRules.count(BanType.ITEM));
        // Using the stick on the same barrel with m_20260_ still true unbans both kinds globally
        // and removes 2 rules, leaving none at all.
        rightClick(pos);
        assertTrue(shownContains("[action bar] 已全局解封木桶内 2 种物品，移除 2 条规则"), shown.toString());
        assertEquals(0, BanRules.count());
    }

    @Test
    void rightClickingAMobOffersAnUnban() {
        LivingEntity zombie = spawn(EntityType.ZOMBIE);
        // The rule covers the nether only, yet the offer is a global unban, and confirming it
        // leaves no rules.
        run("bbban ban entity minecraft:zombie in minecraft:the_nether");
        player.m_36157_(zombie, net.minecraft.world.InteractionHand.MAIN_HAND);
        host.pump();
        assertTrue(screen().containsAll(List.of("全局解封生物", "Zombie (minecraft:zombie)", "[确认解封]")), screen().toString());
        press("确认解封");
        assertEquals(0, BanRules.count());
    }

    @Test
    void theStickNeedsAnOperatorAndNeverTargetsPlayers() {
        // Built directly rather than logged in, and used only as a target for the stick.
        ServerPlayer other = new ServerPlayer(host.server, level, new GameProfile(UUID.randomUUID(), "Other"));
        player.m_5706_(other);
        host.pump();
        assertTrue(shownContains("[action bar] 封禁棒不能用于玩家"));
        // With setOperator(..., 0) the stick must refuse with the OP message, open no screen and
        // leave the pig's m_21223_ at 20.0F. The value 4 is restored before the asserts, so a
        // failing assert cannot leave later tests in this class with the lowered setting.
        host.server.setOperator(player.m_36316_(), 0);
        LivingEntity pig = spawn(EntityType.PIG);
        player.m_5706_(pig);
        host.pump();
        host.server.setOperator(player.m_36316_(), 4);
        assertTrue(shownContains("[action bar] 使用封禁棒需要 OP 权限"));
        assertNull(host.client.f_91080_);
        assertEquals(20.0F, pig.m_21223_());
    }

    @Test
    void staleOrCancelledChoicesAreRefused() {
        // A real offer is opened first, and shown is cleared so only the reply to the bogus action
        // is examined.
        player.m_5706_(spawn(EntityType.PIG));
        host.pump();
        shown.clear();
        // An id that does not match the pending offer must be answered as expired. The still open
        // screen is then cancelled, and no rule gets added.
        BanNetwork.sendAction(Integer.MAX_VALUE, 0);
        host.pump();
        assertTrue(shown.contains("[action bar] 操作已过期，请重新操作"), shown.toString());
        press("Cancel");
        assertNull(host.client.f_91080_);
        assertEquals(0, BanRules.count());
    }

    @Test
    void theBanListPagesAndManagesEntries() throws Exception {
        // One diamond rule plus test:item_10 to test:item_45 gives 37 entries. Page 1 holds the
        // diamond and items 10 to 44, which is 36 entries, so test:item_45 alone opens page 2.
        StringBuilder json = new StringBuilder("{\"bans\": [{\"type\": \"item\", \"id\": \"minecraft:diamond\"}");
        for (int index = 0; index < 36; index++) json.append(", {\"type\": \"item\", \"id\": \"test:item_").append(index + 10).append("\"}");
        Files.writeString(BanRules.configPath(), json.append("]}"));
        run("bbban reload");
        run("bbban list item");
        assertTrue(host.client.f_91080_ instanceof BanListScreen);
        assertTrue(screen().contains("Page 1 / 2") && screen().contains("slot 0: Diamond"), screen().toString());
        AbstractContainerScreen<?> list = (AbstractContainerScreen<?>) host.client.f_91080_;
        // Slot 44 leads to page 2. After slot 36 and a QUICK_MOVE on slot 0, the list shows page 1
        // again with Diamond in slot 0.
        list.clickSlot(44, 0, ClickType.PICKUP);
        host.pump();
        assertTrue(screen().contains("Page 2 / 2") && screen().contains("slot 0: test:item_45"), screen().toString());
        list.clickSlot(36, 0, ClickType.PICKUP);
        host.pump();
        list.clickSlot(0, 0, ClickType.QUICK_MOVE);
        host.pump();
        assertTrue(screen().contains("Page 1 / 2") && screen().contains("slot 0: Diamond"), screen().toString());
        // A PICKUP on an entry opens its manage screen, and unbanning there returns to the list.
        // The count drops from 37 to 36, which also shows that the earlier QUICK_MOVE removed
        // nothing.
        list.clickSlot(0, 0, ClickType.PICKUP);
        host.pump();
        assertTrue(screen().containsAll(List.of("管理物品", "minecraft:diamond", "[禁止（全局）]", "[解封]")), screen().toString());
        press("解封");
        assertTrue(host.client.f_91080_ instanceof BanListScreen);
        assertEquals(36, BanRules.count());
        ((AbstractContainerScreen<?>) host.client.f_91080_).clickSlot(40, 0, ClickType.PICKUP);
        host.pump();
        assertNull(host.client.f_91080_);
        assertEquals(player.f_36095_, player.f_36096_);
    }

    @Test
    void logoutClearsThePendingAction() {
        int id = PendingActionManager.offer(player, PendingActionManager.Kind.UNBAN, BanType.ITEM, List.of("minecraft:diamond"));
        // m_11286_ logs the player out, which must drop the offer made just before.
        host.server.m_6846_().m_11286_(player);
        assertNull(PendingActionManager.take(player, id));
        // A new login replaces the static player for the tests in this class that run after this
        // one.
        player = host.login("Operator", 4);
    }
}
