/*
 * Exercises each /bbban subcommand through the server's command dispatcher. It covers ban and
 * unban for every rule type, list as console text, screen and books, suggestions from registries
 * and players, the whitelist, snapshot list, inspect, restore and delete, the stick, and reload.
 * Player commands go through run and result, while console sends the same text with the server as
 * source. Replies are matched as captured lines prefixed with where they appeared, such as [chat],
 * [action bar], [screen] or [item]. Each test begins from cleanSlate with console messages
 * emptied.
 */
package com.zaltelio.bandream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import com.zaltelio.bandream.config.BanEntry;
import com.zaltelio.bandream.config.BanRules;
import com.zaltelio.bandream.config.BanTrigger;
import com.zaltelio.bandream.config.BanType;
import com.zaltelio.bandream.item.BannedItemMarkerItem;
import com.zaltelio.bandream.item.ItemRedirectService;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CommandsTest extends HostTest {
    @BeforeAll
    static void setUp() {
        start();
    }

    @BeforeEach
    void clean() throws Exception {
        cleanSlate();
        // Console output is collected apart from shown, so it needs its own clearing.
        host.server.consoleMessages.clear();
    }

    private static void console(String command) {
        // The server, not the player, is the source here, which lets tests check the replies to
        // non-player senders.
        host.server.m_129892_().m_230957_(host.server.m_129893_(), command);
        host.pump();
    }

    private static Entity spawn(ServerLevel level, EntityType<?> type) {
        // The entity is added to the level so a later ban has something live to remove.
        Entity entity = type.m_20615_(level);
        level.m_7967_(entity);
        return entity;
    }

    @Test
    void banHeldItemAndItsErrors() {
        hold(new ItemStack(item("minecraft:diamond"), 3));
        // Banning the held diamonds also seals the stack in hand, so the main hand then holds a
        // marker.
        assertTrue(run("bbban ban item").contains("[chat] 已封禁: minecraft:diamond | 范围=全局 | 已封存为 999ban | JEI=显示"));
        assertTrue(ItemRedirectService.isMarker(player.m_21205_()));
        // With the marker now in hand, the same command is refused and no rule is made for the
        // marker itself.
        assertTrue(run("bbban ban item").contains("[chat] 主手是封存标记，无法按标记本身创建物品封禁"));
        hold(ItemStack.f_41583_);
        assertTrue(run("bbban ban item").contains("[chat] 主手没有物品，无法执行手持物品封禁"));
        assertTrue(run("bbban ban item minecraft:nope").contains("[chat] 找不到对应的注册项: minecraft:nope"));
        // From the console there is no hand to read, so the held-item form is rejected there.
        console("bbban ban item");
        assertTrue(host.server.consoleMessages.contains("该指令只能由玩家执行"));
    }

    @Test
    void banItemByIdWithOptionsThenUpdate() throws Exception {
        // The options set trigger USE and jeiVisible false on the new entry.
        run("bbban ban item minecraft:arrow jei hide trigger use");
        BanEntry entry = BanRules.entries(BanType.ITEM).get(0);
        assertEquals(BanTrigger.USE, entry.trigger);
        assertEquals(Boolean.FALSE, entry.jeiVisible);
        // Banning the same id again updates the one entry in place, so the count stays 1 and the
        // saved file switches to INVENTORY.
        assertTrue(run("bbban ban item minecraft:arrow global trigger inventory")
                .contains("[chat] 已更新封禁: minecraft:arrow | 范围=全局 | 已封存为 999ban | JEI=显示"));
        assertEquals(1, BanRules.count());
        assertTrue(Files.readString(BanRules.configPath()).contains("\"trigger\": \"INVENTORY\""));
    }

    @Test
    void banEntityGloballyOrInADimension() {
        ServerLevel overworld = host.server.m_129783_();
        Entity zombie = spawn(overworld, EntityType.ZOMBIE);
        Entity pig = spawn(overworld, EntityType.PIG);
        Entity netherPig = spawn(host.server.m_129880_(Level.f_46429_), EntityType.PIG);
        assertTrue(run("bbban ban entity minecraft:zombie global").contains("[chat] 已封禁: minecraft:zombie | 范围=全局"));
        assertTrue(run("bbban ban entity minecraft:pig in minecraft:the_nether").contains("[chat] 已封禁: minecraft:pig | 范围=minecraft:the_nether"));
        // The zombie (global ban) and the nether pig are removed. The overworld pig stays, because
        // its ban covers only the nether.
        assertTrue(zombie.m_213877_());
        assertTrue(netherPig.m_213877_());
        assertFalse(pig.m_213877_());
    }

    @Test
    void banStructureEnchantmentAndEffect() {
        ItemStack sword = new ItemStack(item("minecraft:diamond_sword"));
        // Sharpness V on the held sword and a Speed effect give the enchantment and effect bans
        // something to strip.
        EnchantmentHelper.m_44865_(Map.of(Enchantments.SHARPNESS, 5), sword);
        hold(sword);
        player.m_7292_(new MobEffectInstance(MobEffects.SPEED, 600, 0));
        assertTrue(run("bbban ban structure minecraft:igloo").contains("[chat] 已封禁: minecraft:igloo | 范围=全局"));
        run("bbban ban enchantment minecraft:sharpness");
        run("bbban ban effect minecraft:speed");
        assertFalse(player.m_21205_().m_41793_());
        assertTrue(player.m_21220_().isEmpty());
        // Three rules are stored: one each for structure, enchantment and effect.
        assertEquals(3, BanRules.count());
    }

    @Test
    void banDimensionMovesPlayersOut() {
        // The player is moved into the end first, so banning it must send them back to the
        // overworld.
        player.m_8999_(host.server.m_129880_(Level.f_46430_), 8, 3, 8, 0, 0);
        assertTrue(run("bbban ban dimension minecraft:the_end").contains("[action bar] 维度 minecraft:the_end 已被封禁，已传送至 minecraft:overworld"));
        assertEquals(Level.f_46428_, player.m_9236_().m_46472_());
    }

    @Test
    void banNbtForAnIdAndForAnyItem() {
        ItemStack worn = new ItemStack(item("minecraft:diamond_sword"));
        // The four slots differ: Damage 5 at the tag root, Damage 5 nested under Stats, a custom
        // name, and a plain sword with none of these.
        worn.m_41784_().m_128405_("Damage", 5);
        ItemStack stats = new ItemStack(item("minecraft:stone"));
        CompoundTag inner = new CompoundTag();
        inner.m_128405_("Damage", 5);
        stats.m_41784_().m_128365_("Stats", inner);
        player.m_150109_().f_35974_.set(1, worn);
        player.m_150109_().f_35974_.set(2, stats);
        player.m_150109_().f_35974_.set(3, new ItemStack(item("minecraft:arrow")).m_41714_(Component.m_237113_("x")));
        player.m_150109_().f_35974_.set(4, new ItemStack(item("minecraft:diamond_sword")));
        // The rules are a sword with root Damage 5, stone whose Stats equals {Damage:5}, and any
        // item (*) with any display.Name value.
        run("bbban ban nbt minecraft:diamond_sword Damage 5");
        assertTrue(run("bbban ban nbt minecraft:stone Stats \"{Damage:5}\"").contains("[chat] 已封禁: minecraft:stone | NBT=Stats={Damage:5} | 范围=全局 | 已封存为 999ban"));
        run("bbban ban nbt * display.Name \"*\"");
        // Slots 1 to 3 each match one rule, while the plain sword in slot 4 matches none.
        for (int slot = 1; slot <= 3; slot++) assertTrue(ItemRedirectService.isMarker(player.m_150109_().f_35974_.get(slot)));
        assertFalse(ItemRedirectService.isMarker(player.m_150109_().f_35974_.get(4)));
    }

    @Test
    void unbanEveryFormAndTheMiss() throws Exception {
        run("bbban ban entity minecraft:zombie");
        run("bbban ban entity minecraft:zombie in minecraft:the_nether");
        // The two zombie rules differ only by dimension, so the form with in removes just the
        // nether one and returns 1.
        assertEquals(1, result("bbban unban entity minecraft:zombie in minecraft:the_nether"));
        run("bbban ban nbt minecraft:diamond_sword Damage 5");
        run("bbban ban nbt minecraft:diamond_sword Damage 6");
        run("bbban ban nbt * Damage 5");
        // In turn these remove the Damage 5 sword rule (path and value), then the remaining Damage
        // 6 sword rule (path only), then the * rule.
        assertEquals(1, result("bbban unban nbt minecraft:diamond_sword path Damage value 5"));
        assertEquals(1, result("bbban unban nbt minecraft:diamond_sword path Damage"));
        assertEquals(1, result("bbban unban nbt *"));
        run("bbban ban dimension minecraft:the_nether");
        assertEquals(1, result("bbban unban dimension minecraft:the_nether"));
        run("bbban ban effect minecraft:poison");
        assertEquals(1, result("bbban unban effect minecraft:poison"));
        // Only the global zombie rule is left.
        assertEquals(1, BanRules.count());
        // A second unban of the same effect matches nothing, returns 0 and shows the miss message.
        assertEquals(0, result("bbban unban effect minecraft:poison"));
        assertTrue(shownContains("[chat] 没有匹配的封禁记录: Buff minecraft:poison"));
    }

    @Test
    void listAsChatGuiAndBooks() throws Exception {
        run("bbban ban item minecraft:diamond");
        console("bbban list item");
        assertTrue(host.server.consoleMessages.contains("minecraft:diamond | 范围=全局 | 已封存为 999ban | JEI=显示"));
        List<String> gui = run("bbban list item");
        assertTrue(gui.contains("[screen] BanListScreen: Banned Items") && gui.contains("[screen] slot 0: Diamond"), gui.toString());
        assertTrue(run("bbban list block").contains("[screen] BanListScreen: Banned Blocks"));
        // 700 structure rules are written straight into the config and reloaded, so the book
        // listing has to split into two books.
        StringBuilder json = new StringBuilder("{\"bans\": [");
        for (int index = 0; index < 700; index++) {
            json.append(index == 0 ? "" : ",").append("{\"type\": \"structure\", \"id\": \"test:structure_number_").append(1000 + index).append("\"}");
        }
        Files.writeString(BanRules.configPath(), json.append("]}"));
        run("bbban reload");
        List<String> books = run("bbban list structure book");
        assertTrue(books.contains("[chat] 已生成结构封禁清单书 2 本，共 700 条"), books.toString());
        assertTrue(books.contains("[item] +1 Ban Dream - 结构 2/2"), books.toString());
    }

    @Test
    void suggestionsComeFromRegistriesAndPlayers() {
        CommandDispatcher<CommandSourceStack> dispatcher = host.server.m_129892_().m_82094_();
        // Each pair is typed input and a suggestion that must appear: item and structure ids, a
        // dimension id after in, a trigger name, and an online player's name.
        for (String[] typed : new String[][] {{"bbban ban item dia", "minecraft:diamond"}, {"bbban ban structure ig", "minecraft:igloo"},
                {"bbban ban entity pig in minecraft:the_", "minecraft:the_end"}, {"bbban ban item diamond trigger u", "use"},
                {"bbban whitelist add Op", "Operator"}}) {
            List<String> texts = dispatcher.getCompletionSuggestions(dispatcher.parse(typed[0], player.m_20203_())).join().getList()
                    .stream().map(Suggestion::getText).toList();
            assertTrue(texts.contains(typed[1]), typed[0] + " -> " + texts);
        }
    }

    @Test
    void whitelistAddRemoveAndList() throws Exception {
        assertTrue(run("bbban whitelist add Operator").contains("[chat] 已添加玩家白名单: Operator"));
        run("bbban whitelist add Stranger");
        run("bbban whitelist add 123e4567-e89b-12d3-a456-426614174000");
        // Adding the name in another case updates the stored entry, which keeps the capitalisation
        // first given.
        assertTrue(run("bbban whitelist add operator").contains("[chat] 已更新玩家白名单: Operator"));
        List<String> list = run("bbban whitelist list");
        // Operator is listed with the player's UUID. Stranger and the bare UUID appear as entered.
        assertTrue(list.contains("[chat] Operator (" + player.m_20148_() + ")") && list.contains("[chat] Stranger")
                && list.contains("[chat] 123e4567-e89b-12d3-a456-426614174000"), list.toString());
        // Remove ignores case as well, and an unknown name returns 0.
        assertEquals(1, result("bbban whitelist remove stranger"));
        assertEquals(0, result("bbban whitelist remove ghost"));
        assertTrue(run("bbban whitelist").contains("[chat] /bbban whitelist list"));
    }

    @Test
    void snapshotCommandsOnRealSnapshots() throws Exception {
        hold(new ItemStack(item("minecraft:diamond"), 2));
        run("bbban ban item minecraft:diamond");
        UUID itemId = BannedItemMarkerItem.snapshotId(player.m_21205_());
        assertTrue(run("bbban snapshot list item").contains("[chat] " + itemId + " | minecraft:diamond x2"));
        assertTrue(run("bbban snapshot inspect item " + itemId).contains("[chat] 物品: minecraft:diamond x2 | Diamond"));
        // Restore is refused while the diamond ban stands. Unbanning through BanRules, not the
        // command, leaves the return of the two diamonds to the restore command.
        assertTrue(run("bbban snapshot restore item " + itemId).contains("[chat] 未找到该快照对应的物品或方块，且不能凭空恢复"));
        BanRules.unban(BanType.ITEM, "minecraft:diamond", null, null);
        assertTrue(run("bbban snapshot restore item " + itemId).contains("[chat] 已恢复玩家物品快照 " + itemId));
        assertEquals(2, player.m_21205_().m_41613_());
        assertTrue(run("bbban snapshot inspect item nonsense").contains("[chat] UUID 格式无效"));

        BlockPos pos = new BlockPos(5, 3, 5);
        host.server.m_129783_().m_7731_(pos, block("minecraft:barrel").m_49966_(), 3);
        run("bbban ban block minecraft:barrel");
        host.tick(20);
        List<String> blocks = run("bbban snapshot list block 9");
        assertTrue(blocks.contains("[chat] 第 1 / 1 页"), blocks.toString());
        // The id is taken from the last listed line: characters 7 to 43 skip the "[chat] " prefix
        // and span the 36-character UUID.
        UUID blockId = UUID.fromString(blocks.get(blocks.size() - 1).substring(7, 43));
        assertTrue(run("bbban snapshot inspect block " + blockId).contains("[chat] 方块: minecraft:barrel | 方块实体: 有"));
        assertTrue(run("bbban snapshot orphaned").contains("[chat] 方块疑似孤立快照: 0"));
        BanRules.unban(BanType.BLOCK, "minecraft:barrel", null, null);
        assertTrue(run("bbban snapshot restore block " + blockId).contains("[chat] 已恢复方块快照 " + blockId));
        assertTrue(host.server.m_129783_().m_8055_(pos).m_60713_(block("minecraft:barrel")));
        // After the restore, delete finds no snapshot under that id.
        assertTrue(run("bbban snapshot delete block " + blockId).contains("[chat] 没有该方块快照"));
    }

    @Test
    void stickAndReload() throws Exception {
        List<String> stick = run("bbban stick");
        assertTrue(stick.contains("[item] +1 Ban Stick") && stick.contains("[chat] 已获得封禁棒"), stick.toString());
        // The short id poison loads. Adding minecraft:poison beside it fails as a duplicate, so
        // ids are compared after normalising. The failed reload leaves the earlier rule active.
        Files.writeString(BanRules.configPath(), "{\"bans\": [{\"type\": \"effect\", \"id\": \"poison\"}]}");
        assertTrue(run("bbban reload").contains("[chat] 已重载 1 条封禁规则: " + BanRules.configPath()));
        Files.writeString(BanRules.configPath(), "{\"bans\": [{\"type\": \"effect\", \"id\": \"poison\"}, {\"type\": \"effect\", \"id\": \"minecraft:poison\"}]}");
        assertTrue(run("bbban reload").contains("[chat] 重载失败: Invalid Ban Dream config: bans[1]: duplicate rule effect minecraft:poison"));
        assertTrue(BanRules.isEffectBanned("minecraft:poison", Level.f_46428_.m_135782_()));
    }
}
