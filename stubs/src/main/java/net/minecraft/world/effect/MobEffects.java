// Stand-in for Minecraft's MobEffects: the vanilla effects the stand-in offers.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    /**
     * Only two effects exist here, unlike Minecraft, which registers many more.
     */
    public static final MobEffect SPEED = register("speed");
    public static final MobEffect POISON = register("poison");

    private MobEffects() {
    }

    private static MobEffect register(String name) {
        return BuiltInRegistries.f_256974_.register(new ResourceLocation(name), new MobEffect());
    }
}
