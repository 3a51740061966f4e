// Stand-in for Forge's IForgeRegistry: Forge's view of a vanilla registry.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

public class IForgeRegistry<T> {
    private final Registry<T> registry;

    IForgeRegistry(Registry<T> registry) {
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<T>> getRegistryKey() {
        return registry.key();
    }
}
