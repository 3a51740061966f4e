// Stand-in for Minecraft's Bootstrap: fills the vanilla registries before mods register.
package net.minecraft.server;

import java.util.List;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class Bootstrap {
    private Bootstrap() {
    }

    public static void m_135870_() {
        // Only makes these classes initialize; Minecraft's bootstrap also freezes the registries.
        List.of(Blocks.f_50016_, Items.f_41852_, BlockEntityType.BARREL, EntityType.PLAYER, Enchantments.SHARPNESS,
                MobEffects.SPEED, MenuType.f_39959_, Structure.IGLOO);
    }
}
