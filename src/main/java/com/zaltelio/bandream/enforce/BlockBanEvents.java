/*
 * Enforces block bans in the world. Right-clicks on a banned block are canceled for
 * non-whitelisted players, and placing a banned block calls BakabanService.redirect at the placed
 * position. Both checks pass the level's dimension to isBlockBanned, so the outcome can differ by
 * dimension. Both return at once when BanRules has no block rules.
 */
package com.zaltelio.bandream.enforce;

import com.zaltelio.bandream.block.BakabanService;
import com.zaltelio.bandream.config.BanRules;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class BlockBanEvents {

    private BlockBanEvents() {}

    /**
     * This runs at HIGH, after the HIGHEST stick handler. Because receiveCanceled keeps its
     * default, a click already canceled there never reaches this check.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!BanRules.hasBlockRules()
                || event.getLevel().m_5776_()
                || !(event.getEntity() instanceof ServerPlayer player)
                || !(event.getLevel() instanceof ServerLevel level)
                || BanRules.isPlayerWhitelisted(player)) return;

        BlockState state = level.m_8055_(event.getPos());
        if (BanRules.isBlockBanned(state.m_60734_(), level.m_46472_().m_135782_())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // There is no whitelist check here: any placing entity, player or not, has a banned block
        // redirected.
        if (!BanRules.hasBlockRules()
                || event.getLevel().m_5776_()
                || !(event.getLevel() instanceof ServerLevel level)) return;

        if (BanRules.isBlockBanned(event.getPlacedBlock().m_60734_(), level.m_46472_().m_135782_())) {
            // 2: block update flag that notifies clients
            boolean redirected = BakabanService.redirect(level, event.getPos(), 2);
            // The placement event is not canceled. Only a failed redirect caused by a ServerPlayer
            // produces a notice.
            if (!redirected && event.getEntity() instanceof ServerPlayer player) {
                BanEnforcement.notify(player, "方块封存写入失败，请检查磁盘空间和权限");
            }
        }
    }
}
