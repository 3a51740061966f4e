/*
 * Entry point of the Ban Dream mod. The constructor registers menus, blocks, items and the network
 * channel on the mod bus, then adds the enforcement, marker and stick event classes, commands and
 * block-entity capability tracking to the game bus. Ban rules are loaded later, during common
 * setup.
 */
package com.zaltelio.bandream;

import com.zaltelio.bandream.block.BakabanEvents;
import com.zaltelio.bandream.block.BanBlocks;
import com.zaltelio.bandream.command.BanCommands;
import com.zaltelio.bandream.compat.CuriosEvents;
import com.zaltelio.bandream.config.BanRules;
import com.zaltelio.bandream.enforce.BanEvents;
import com.zaltelio.bandream.enforce.BanStickEvents;
import com.zaltelio.bandream.enforce.BlockBanEvents;
import com.zaltelio.bandream.enforce.BlockBanSupport;
import com.zaltelio.bandream.gui.BanMenus;
import com.zaltelio.bandream.item.BanItems;
import com.zaltelio.bandream.network.BanNetwork;

import java.io.IOException;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(BanDream.MOD_ID)
public final class BanDream {

	public static final String MOD_ID = "bandream";
	public static final String MOD_NAME = "Ban Dream";

	public BanDream() {
		IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

		BanMenus.register(modBus);
		BanBlocks.register(modBus);
		BanItems.register(modBus);
		BanNetwork.register();

		MinecraftForge.EVENT_BUS.register(BanEvents.class);
		MinecraftForge.EVENT_BUS.register(BakabanEvents.class);
		MinecraftForge.EVENT_BUS.register(BanStickEvents.class);
		MinecraftForge.EVENT_BUS.register(BlockBanEvents.class);
		// The Curios event class is registered only when a mod with id "curios" is loaded, so the
		// compat code is never hooked in without it.
		if (ModList.get().isLoaded("curios")) {
			MinecraftForge.EVENT_BUS.register(CuriosEvents.class);
		}
		MinecraftForge.EVENT_BUS.addListener(BanCommands::register);
		MinecraftForge.EVENT_BUS.addGenericListener(BlockEntity.class, BlockBanSupport::trackCapabilities);

		modBus.addListener(BanItems::addCreative);
		modBus.addListener(this::commonSetup);
	}

	private void commonSetup(FMLCommonSetupEvent event) {
		// Loading runs inside enqueueWork. An IOException is rethrown unchecked with the config
		// path, which stops setup instead of running without rules.
		event.enqueueWork(() -> {
			try {
				BanRules.load();
			} catch (IOException exception) {
				throw new IllegalStateException("Failed to load Ban Dream rules from " + BanRules.configPath(), exception);
			}
		});
	}
}
