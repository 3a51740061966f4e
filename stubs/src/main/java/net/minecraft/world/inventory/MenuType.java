// Stand-in for Minecraft's MenuType, with Forge's extra-data factory.
package net.minecraft.world.inventory;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> f_39959_ = BuiltInRegistries.f_256818_.register(new ResourceLocation("generic_9x3"),
            new MenuType<>((id, inventory, data) -> new ChestMenu(id, inventory, new net.minecraft.world.SimpleContainer(27))));
    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    /** Forge: builds the client's copy of a menu from the data the server wrote. */
    public T create(int containerId, Inventory inventory, FriendlyByteBuf data) {
        return factory.create(containerId, inventory, data);
    }
}
