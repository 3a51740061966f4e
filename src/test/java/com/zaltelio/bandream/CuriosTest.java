/*
 * With the Curios mod loaded, checks that ring slots are enforced like the inventory. A diamond in
 * a ring slot is sealed when it is banned and restored on unban. Sharpness is stripped from a
 * cosmetic ring stack while Mending stays. An arrow put in after its ban is sealed within one tick
 * and comes back one tick after its unban.
 */
package com.zaltelio.bandream;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import com.zaltelio.bandream.item.ItemRedirectService;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

class CuriosTest extends HostTest {
    @BeforeAll
    static void setUp() {
        // The host is started with "curios", so the player has a Curios inventory with a ring slot
        // group.
        start("curios");
    }

    @Test
    void curioSlotsAreEnforcedLikeTheInventory() {
        ICurioStacksHandler rings = CuriosApi.getCuriosInventory(player).orElse(null).getCurios().get("ring");
        rings.getStacks().setStackInSlot(0, new ItemStack(item("minecraft:diamond")));
        ItemStack sword = new ItemStack(item("minecraft:diamond_sword"));
        EnchantmentHelper.m_44865_(Map.of(Enchantments.SHARPNESS, 5, Enchantments.MENDING, 1), sword);
        rings.getCosmeticStacks().setStackInSlot(0, sword);
        assertTrue(run("bbban ban item minecraft:diamond").contains("[action bar] 已封存饰品栏封禁物品: 1 件"));
        assertTrue(ItemRedirectService.isMarker(rings.getStacks().getStackInSlot(0)));
        run("bbban ban enchantment minecraft:sharpness");
        assertTrue(EnchantmentHelper.m_44831_(rings.getCosmeticStacks().getStackInSlot(0)).keySet().equals(java.util.Set.of(Enchantments.MENDING)));
        run("bbban unban item minecraft:diamond");
        assertTrue(rings.getStacks().getStackInSlot(0).m_150930_(item("minecraft:diamond")));
        run("bbban ban item minecraft:arrow");
        // The arrow is set after the ban, so sealing here must come from the tick rather than the
        // ban command.
        rings.getStacks().setStackInSlot(1, new ItemStack(item("minecraft:arrow")));
        host.tick(1);
        assertTrue(ItemRedirectService.isMarker(rings.getStacks().getStackInSlot(1)));
        run("bbban unban enchantment minecraft:sharpness");
        run("bbban unban item minecraft:arrow");
        host.tick(1);
        assertTrue(rings.getStacks().getStackInSlot(1).m_150930_(item("minecraft:arrow")));
    }
}
