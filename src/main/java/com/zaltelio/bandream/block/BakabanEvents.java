/*
 * Forwards Forge server events to BakabanScanner and BakabanService. Chunk load and unload events
 * pass the chunk position to the scanner, but only for server levels. The end phase of each server
 * tick drives the scanner. Server start refreshes the scanner and server stop clears it. While
 * BakabanService reports that container drops are suppressed for a level, every item entity
 * joining that level is cancelled.
 */
package com.zaltelio.bandream.block;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Joins BakabanScanner and BakabanService to the server: chunk loads, ticks, start and stop.
 */
public final class BakabanEvents {

	private BakabanEvents() {}

	@SubscribeEvent
	public static void onChunkLoad(ChunkEvent.Load event) {
		if (event.getLevel() instanceof ServerLevel level) BakabanScanner.onChunkLoad(level, event.getChunk().m_7697_());
	}

	@SubscribeEvent
	public static void onChunkUnload(ChunkEvent.Unload event) {
		if (event.getLevel() instanceof ServerLevel level) BakabanScanner.onChunkUnload(level, event.getChunk().m_7697_());
	}

	@SubscribeEvent
	public static void onServerTick(TickEvent.ServerTickEvent event) {
		// Each tick fires twice, once per phase, so checking for END makes the scanner run once
		// per server tick.
		if (event.phase == TickEvent.Phase.END) BakabanScanner.tick(event.getServer());
	}

	@SubscribeEvent
	public static void onServerStarted(ServerStartedEvent event) {
		BakabanScanner.refresh(event.getServer());
	}

	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		// Scanner state is wiped here, so the next start depends on the refresh in onServerStarted
		// to rebuild it.
		BakabanScanner.clear();
	}

	/**
	 * HIGHEST, so a replaced container's contents are dropped before any other handler sees them:
	 * they already live in the block snapshot.
	 */
	@SubscribeEvent(priority = EventPriority.HIGHEST)
	public static void onEntityJoin(EntityJoinLevelEvent event) {
		// The check covers any ItemEntity joining that level while suppression is on, not only the
		// contents of a replaced container.
		if (event.getEntity() instanceof ItemEntity && BakabanService.suppressesContainerDrops(event.getLevel())) {
			event.setCanceled(true);
		}
	}
}
