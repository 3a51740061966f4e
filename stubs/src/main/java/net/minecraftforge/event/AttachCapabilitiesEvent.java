// Stand-in for Forge's AttachCapabilitiesEvent: mods attach capability providers to a new object.
package net.minecraftforge.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.eventbus.api.GenericEvent;

public class AttachCapabilitiesEvent<T> extends GenericEvent<T> {
    private final T object;
    private final Map<ResourceLocation, ICapabilityProvider> providers = new LinkedHashMap<>();

    public AttachCapabilitiesEvent(Class<T> type, T object) {
        super(type);
        this.object = object;
    }

    public T getObject() {
        return object;
    }

    public void addCapability(ResourceLocation key, ICapabilityProvider provider) {
        providers.put(key, provider);
    }

    /** The first attached provider that offers the capability. */
    public <C> LazyOptional<C> getCapability(Capability<C> capability, Direction side) {
        for (ICapabilityProvider provider : providers.values()) {
            LazyOptional<C> result = provider.getCapability(capability, side);
            if (result.isPresent()) return result;
        }
        return LazyOptional.empty();
    }

    public void invalidate() {
        providers.values().forEach(ICapabilityProvider::invalidateCaps);
    }
}
