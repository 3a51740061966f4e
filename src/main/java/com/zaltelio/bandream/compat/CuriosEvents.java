/*
 * Re-runs the Curios enforcement when a Curios slot changes for a ServerPlayer, turning item and
 * enchantment scanning on only when BanRules holds rules of each kind, and doing nothing when it
 * holds neither.
 */
package com.zaltelio.bandream.compat;

import com.zaltelio.bandream.config.BanRules;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import top.theillusivec4.curios.api.event.CurioChangeEvent;

public final class CuriosEvents {
    private CuriosEvents() {
    }

    @SubscribeEvent
    public static void onCurioChanged(CurioChangeEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().f_46443_) {
            return;
        }
        boolean items = BanRules.hasAnyItemRules();
        boolean enchantments = BanRules.hasEnchantmentRules();
        if (items || enchantments) {
            // The current level's dimension id is passed so dimension-scoped rules are matched
            // against where the player is.
            ResourceLocation dimension = player.m_9236_().m_46472_().m_135782_();
            CuriosCompat.enforce(player, dimension, items, enchantments);
        }
    }
}
