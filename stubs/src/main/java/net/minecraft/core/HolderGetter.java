// Stand-in for Minecraft's HolderGetter: looks registry entries up by id.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface HolderGetter<T> {
    /** The entry registered under id, or null. */
    T lookup(ResourceLocation id);
}
