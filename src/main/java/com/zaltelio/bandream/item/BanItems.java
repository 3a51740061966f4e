/*
 * Declares the mod's three items in a deferred register bound to the Forge item registry, and puts
 * only the ban stick into one creative tab. The bakaban item's supplier calls
 * BanBlocks.BAKABAN.get(), so that block must already exist when item entries are created.
 */
package com.zaltelio.bandream.item;

import com.zaltelio.bandream.block.BanBlocks;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Item registers under the "bandream" namespace. register(bus) must run on the mod event bus.
 */
public final class BanItems {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "bandream");

    public static final RegistryObject<Item> BAN_STICK = ITEMS.register("ban_stick",
            () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> BAN_999 = ITEMS.register("999ban",
            () -> new BannedItemMarkerItem(new Item.Properties()));
    public static final RegistryObject<Item> BAKABAN = ITEMS.register("bakaban",
            () -> new BakabanBlockItem(BanBlocks.BAKABAN.get(), new Item.Properties()));

    private BanItems() {
    }

    public static void register(IEventBus bus) {
        // Until this runs on the bus, none of the RegistryObject fields above can be resolved.
        ITEMS.register(bus);
    }

    public static void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Tab keys are shared constants, so comparing by identity picks out the one intended tab.
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(BAN_STICK);
        }
    }
}
