// Stand-in for Minecraft's BuiltInRegistries: the game's static registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    public static final Registry<Block> f_256975_ = new Registry<>(Registries.f_256747_, new ResourceLocation("air"));
    public static final Registry<Item> f_257033_ = new Registry<>(Registries.f_256913_, new ResourceLocation("air"));
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>(Registries.f_256939_, new ResourceLocation("pig"));
    public static final Registry<Enchantment> f_256876_ = new Registry<>(Registries.f_256762_, null);
    public static final Registry<MobEffect> f_256974_ = new Registry<>(Registries.f_256929_, null);
    public static final Registry<BlockEntityType<?>> f_257049_ = new Registry<>(Registries.f_256922_, null);
    public static final Registry<MenuType<?>> f_256818_ = new Registry<>(Registries.f_256798_, null);

    private BuiltInRegistries() {
    }
}
