// Stand-in for Minecraft's Registries: the keys of the registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class Registries {
    public static final ResourceKey<Registry<Block>> f_256747_ = ResourceKey.m_135788_("block");
    public static final ResourceKey<Registry<Item>> f_256913_ = ResourceKey.m_135788_("item");
    public static final ResourceKey<Registry<EntityType<?>>> f_256939_ = ResourceKey.m_135788_("entity_type");
    public static final ResourceKey<Registry<Enchantment>> f_256762_ = ResourceKey.m_135788_("enchantment");
    public static final ResourceKey<Registry<MobEffect>> f_256929_ = ResourceKey.m_135788_("mob_effect");
    public static final ResourceKey<Registry<BlockEntityType<?>>> f_256922_ = ResourceKey.m_135788_("block_entity_type");
    public static final ResourceKey<Registry<MenuType<?>>> f_256798_ = ResourceKey.m_135788_("menu");
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = ResourceKey.m_135788_("creative_mode_tab");
    public static final ResourceKey<Registry<Structure>> f_256944_ = ResourceKey.m_135788_("worldgen/structure");
    public static final ResourceKey<Registry<Level>> f_256858_ = ResourceKey.m_135788_("dimension");

    private Registries() {
    }
}
