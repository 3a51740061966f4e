// Stand-in for Minecraft's CreativeModeTabs: the keys of the vanilla tabs the stand-in builds.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256788_ = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> f_256869_ = key("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> f_257038_ = key("op_blocks");
    /**
     * Only three tabs are listed, unlike Minecraft, which has many more.
     */
    public static final List<ResourceKey<CreativeModeTab>> TABS = List.of(f_256788_, f_256869_, f_257038_);

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> key(String name) {
        return ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation(name));
    }
}
