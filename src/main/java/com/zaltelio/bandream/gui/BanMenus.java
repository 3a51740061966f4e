/*
 * Registers the one "ban_list" menu type in the "bandream" namespace. Its factory reads the
 * BanType that BanListMenu.open writes to the buffer and builds a BanListMenu with it. register
 * hands the deferred register to the given event bus, and BanListMenu's constructor calls
 * BAN_LIST.get(), so menus can be created only after that registration runs.
 */
package com.zaltelio.bandream.gui;

import com.zaltelio.bandream.config.BanType;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class BanMenus {
    private static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "bandream");

    public static final RegistryObject<MenuType<BanListMenu>> BAN_LIST = MENUS.register(
            "ban_list", () -> IForgeMenuType.create((id, inventory, data) ->
                    new BanListMenu(id, inventory, data.m_130066_(BanType.class))));

    private BanMenus() {
    }

    public static void register(IEventBus bus) {
        MENUS.register(bus);
    }
}
