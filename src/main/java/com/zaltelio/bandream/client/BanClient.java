/*
 * On the client only, binds the BAN_LIST menu type to BanListScreen during client setup.
 * enqueueWork defers the binding to the main thread, because setup events can run in parallel.
 */
package com.zaltelio.bandream.client;

import com.zaltelio.bandream.gui.BanMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "bandream", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class BanClient {
    private BanClient() {}

    @SubscribeEvent
    public static void registerScreens(FMLClientSetupEvent event) {
        event.enqueueWork(() -> MenuScreens.m_96206_(BanMenus.BAN_LIST.get(), BanListScreen::new));
    }
}
