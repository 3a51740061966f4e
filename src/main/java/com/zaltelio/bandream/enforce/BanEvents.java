/*
 * Forge event handlers that turn server-side player, entity, effect and item events into ban
 * enforcement, reading the rules and whitelist from BanRules and handing the work to
 * BanEnforcement, ItemRedirectService or BanNetwork. Cancelable events such as entity joins,
 * dimension travel, effect application, interaction, attack and item-use start are stopped before
 * the banned action happens. Login, dimension change, respawn, crafting, smelting, equipment and
 * container events call enforcePlayer afterwards instead. Logout clears the per-player state held
 * by PendingActionManager, BanStickEvents and BanEnforcement, so those stores keep no entries for
 * players who have left.
 */
package com.zaltelio.bandream.enforce;

import com.zaltelio.bandream.action.PendingActionManager;
import com.zaltelio.bandream.config.BanRules;
import com.zaltelio.bandream.item.ItemRedirectService;
import com.zaltelio.bandream.network.BanNetwork;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class BanEvents {

    private BanEvents() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase and only ServerPlayer instances pass, so the check runs once per tick
        // and never for non-server player objects.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;
        if (BanRules.isPlayerWhitelisted(player)) return;
        ResourceLocation dimensionKey = player.m_9236_().m_46472_().m_135782_();
        // The dimension is checked on every tick, but escapeBannedDimension fires only when
        // f_19797_ is a multiple of 10. A value of 40 triggers it, while 41 through 49 do not,
        // which spaces out repeated attempts while the player stays in a banned dimension.
        if (BanRules.isDimensionBanned(dimensionKey) && player.f_19797_ % 10 == 0) {
            BanEnforcement.escapeBannedDimension(player);
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Players are skipped here. Their dimension and inventory checks run through the tick,
        // travel, login and other player handlers in this class.
        if (event.getLevel().m_5776_() || event.getEntity() instanceof Player) return;
        boolean entityRules = BanRules.hasEntityRules();
        boolean effectRules = BanRules.hasEffectRules();
        boolean itemRules = BanRules.hasAnyItemRules();
        // Marker item entities are handled even when no item rules exist, so the marker path runs
        // with an empty item rule set too.
        boolean marker = event.getEntity() instanceof ItemEntity itemEntity && ItemRedirectService.isMarker(itemEntity.m_32055_());
        // With no rules of any kind and no marker, the handler returns before any rule lookup,
        // which keeps the common join path cheap.
        if (!entityRules && !effectRules && !itemRules && !marker) return;

        Entity entity = event.getEntity();
        if (entityRules) {
            ResourceLocation dimension = event.getLevel().m_46472_().m_135782_();
            if (BanRules.isEntityBanned(entity.m_6095_(), dimension)) {
                // Canceling the join keeps the banned entity out of the level. The return skips
                // the effect and item steps for an entity that will not be added.
                event.setCanceled(true);
                return;
            }
        }

        if (effectRules && entity instanceof LivingEntity livingEntity) {
            BanEnforcement.enforceLivingEffects(livingEntity);
        }

        // itemRules is passed on, so ItemRedirectService can tell a marker-only call (false) from
        // one where item rules apply (true).
        if ((itemRules || marker)
                && entity instanceof ItemEntity itemEntity
                && event.getLevel() instanceof ServerLevel level) {
            ItemRedirectService.handleItemEntity(itemEntity, level, itemRules);
        }
    }

    @SubscribeEvent
    public static void onTravelToDimension(EntityTravelToDimensionEvent event) {
        // Only whitelisted players bypass the check; non-player entities and other players are
        // subject to the dimension test below.
        if (event.getEntity() instanceof Player player && BanRules.isPlayerWhitelisted(player)) return;
        ResourceLocation dimension = event.getDimension().m_135782_();
        if (!BanRules.isDimensionBanned(dimension)) return;

        // The travel is canceled for every non-whitelisted entity, not just players. Only a
        // ServerPlayer also gets a red message naming the dimension id.
        event.setCanceled(true);
        if (event.getEntity() instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_5661_(Component.m_237113_("维度 " + dimension + " 已被封禁")
                    .m_130940_(ChatFormatting.RED), true);
        }
    }

    @SubscribeEvent
    public static void onEffectAdded(MobEffectEvent.Applicable event) {
        // This is an early exit when no effect rules exist, before any entity or level lookup.
        if (!BanRules.hasEffectRules()) return;
        LivingEntity entity = event.getEntity();
        MobEffectInstance effect = event.getEffectInstance();
        if (entity instanceof Player player && BanRules.isPlayerWhitelisted(player)) return;

        // The effect is refused before it is added. A whitelisted player keeps banned effects.
        if (!entity.m_9236_().f_46443_
                && BanRules.isEffectBanned(effect.m_19544_(), entity.m_9236_().m_46472_().m_135782_())) {
            // The rule is checked against the entity's current dimension, so the same effect can
            // be denied in one dimension and allowed in another.
            event.setResult(Event.Result.DENY);
        }
    }

    @SubscribeEvent
    public static void onPlayerInteract(PlayerInteractEvent event) {
        // Subscribing to the base PlayerInteractEvent type makes this handler run for its subtypes
        // as well. When enforceUse returns true, the use is blocked: the event is canceled and
        // FAIL is set as its result.
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof ServerPlayer player)) return;
        if (BanEnforcement.enforceUse(player, event.getItemStack())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().f_46443_) return;
        // AttackEntityEvent carries no stack of its own, so the stack from m_21205_() is the one
        // judged.
        if (BanEnforcement.enforceUse(player, player.m_21205_())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onUseItemStart(LivingEntityUseItemEvent.Start event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().f_46443_) return;
        // Canceling Start stops the use before it begins, using the stack carried by the event.
        if (BanEnforcement.enforceUse(player, event.getItem())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The sync runs before the whitelist check, so whitelisted players also receive the
        // current rules; only the enforcement steps below are skipped for them.
        BanNetwork.sync(player);
        if (BanRules.isPlayerWhitelisted(player)) return;
        // escapeBannedDimension runs first and enforcePlayer second, the same order used after a
        // dimension change.
        BanEnforcement.escapeBannedDimension(player);
        BanEnforcement.enforcePlayer(player, true);
    }

    @SubscribeEvent
    public static void onChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && !BanRules.isPlayerWhitelisted(player)) {
            // The login enforcement sequence is repeated after each dimension change for
            // non-whitelisted players.
            BanEnforcement.escapeBannedDimension(player);
            BanEnforcement.enforcePlayer(player, true);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && !BanRules.isPlayerWhitelisted(player)) {
            BanEnforcement.enforcePlayer(player, true);
        }
    }

    @SubscribeEvent
    public static void onContainerOpen(PlayerContainerEvent.Open event) {
        // This handler calls enforcePlayer for any ServerPlayer, with no whitelist test in the
        // handler itself.
        if (event.getEntity() instanceof ServerPlayer player) BanEnforcement.enforcePlayer(player, true);
    }

    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        if (event.getEntity() instanceof ServerPlayer player) BanEnforcement.enforcePlayer(player, true);
    }

    @SubscribeEvent
    public static void onCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && !BanRules.isPlayerWhitelisted(player)) {
            BanEnforcement.enforcePlayer(player, true);
        }
    }

    @SubscribeEvent
    public static void onSmelted(PlayerEvent.ItemSmeltedEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && !BanRules.isPlayerWhitelisted(player)) {
            BanEnforcement.enforcePlayer(player, true);
        }
    }

    @SubscribeEvent
    public static void onEquipmentChange(LivingEquipmentChangeEvent event) {
        if (event.getEntity() instanceof ServerPlayer player && !BanRules.isPlayerWhitelisted(player)) {
            BanEnforcement.enforcePlayer(player, true);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // BanStickEvents drops this player's last-click entry; the other two calls clear the
            // per-player state of their own classes.
            PendingActionManager.clear(player);
            BanStickEvents.clearPlayer(player);
            BanEnforcement.clearPlayerState(player);
        }
    }
}
