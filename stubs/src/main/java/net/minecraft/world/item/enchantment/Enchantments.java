// Stand-in for Minecraft's Enchantments: the vanilla enchantments the stand-in offers.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    /**
     * Only two enchantments exist here, unlike Minecraft's full set.
     */
    public static final Enchantment SHARPNESS = register("sharpness", new Enchantment());
    public static final Enchantment MENDING = register("mending", new Enchantment());

    private Enchantments() {
    }

    private static Enchantment register(String name, Enchantment enchantment) {
        return BuiltInRegistries.f_256876_.register(new ResourceLocation(name), enchantment);
    }
}
