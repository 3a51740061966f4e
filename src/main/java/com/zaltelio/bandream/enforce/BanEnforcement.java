/*
 * Applies the ban rules to live game state: player inventories, open menus and curios slots,
 * enchantments on stacks, status effects, item and other entities, and players standing in banned
 * dimensions. afterRulesChanged runs the sweep after rules change. It optionally refreshes block
 * capabilities, syncs every player, then walks each level's entities. It finishes by moving
 * players out of banned dimensions and running a full player check. Whitelisted players skip most
 * checks. The only shared state is LAST_DIMENSION_WARNING, which limits how often one player sees
 * the no-safe-dimension warning.
 */
package com.zaltelio.bandream.enforce;

import com.zaltelio.bandream.block.BakabanScanner;
import com.zaltelio.bandream.compat.CuriosCompat;
import com.zaltelio.bandream.config.BanRules;
import com.zaltelio.bandream.item.ItemRedirectService;
import com.zaltelio.bandream.item.ItemSnapshotStore;
import com.zaltelio.bandream.network.BanNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

public final class BanEnforcement {
    /**
     * Maps a player UUID to the player's f_19797_ value at the last warning. The entry is removed
     * when a fallback level is found or by clearPlayerState.
     */
    private static final Map<UUID, Integer> LAST_DIMENSION_WARNING = new ConcurrentHashMap<>();

    private BanEnforcement() {
    }

    /**
     * Restore and menu enforcement run on every call, while fullCheck adds the enchantment scan
     * and effect removal. The steps OR their results into changed, so the inventory is marked
     * changed once at the end.
     */
    public static void enforcePlayer(ServerPlayer player, boolean fullCheck) {
        // Returns at once when the level's f_46443_ flag is set; isItemBlocked treats that flag
        // the same way.
        if (player.m_9236_().f_46443_) return;
        boolean whitelisted = BanRules.isPlayerWhitelisted(player);
        // Runs before the whitelist return, so it also applies to whitelisted players, with the
        // flag passed through.
        boolean changed = ItemRedirectService.restorePlayer(player, whitelisted);
        // Menu enforcement is switched on only for players who are not whitelisted, and only while
        // some item rule exists.
        changed |= ItemRedirectService.enforceMenu(player, player.f_36096_, !whitelisted && BanRules.hasAnyItemRules());
        // Whitelisted players still get a curios pass with both flags false, then return before
        // any ban check.
        if (whitelisted) {
            if (ModList.get().isLoaded("curios")) {
                changed |= CuriosCompat.enforce(player, player.m_9236_().m_46472_().m_135782_(), false, false);
            }
            return;
        }

        ResourceLocation dimension = player.m_9236_().m_46472_().m_135782_();
        boolean scanEnchantments = fullCheck && BanRules.hasEnchantmentRules();
        if (BanRules.hasAnyItemRules()) {
            changed |= ItemRedirectService.redirectPlayer(player);
        }
        if (scanEnchantments) {
            changed |= scanCompartment(player, player.m_150109_().f_35974_, dimension);
            changed |= scanCompartment(player, player.m_150109_().f_35975_, dimension);
            changed |= scanCompartment(player, player.m_150109_().f_35976_, dimension);
        }
        if (ModList.get().isLoaded("curios")) {
            changed |= CuriosCompat.enforce(player, dimension, BanRules.hasAnyItemRules(), scanEnchantments);
        }
        if (fullCheck && BanRules.hasEffectRules() && !player.m_21220_().isEmpty()) {
            // A copy is iterated so that removing an effect does not change the collection being
            // looped over.
            for (MobEffectInstance effect : new ArrayList<>(player.m_21220_())) {
                if (BanRules.isEffectBanned(effect.m_19544_(), dimension)) {
                    player.m_21195_(effect.m_19544_());
                    changed = true;
                    notify(player, "已移除封禁效果: " + effect.m_19544_().m_19482_().getString());
                }
            }
        }
        if (changed) {
            player.m_150109_().m_6596_();
        }
    }

    /**
     * Returns true if any stack in the compartment lost an enchantment, sending one notice per
     * changed stack.
     */
    private static boolean scanCompartment(ServerPlayer player, NonNullList<ItemStack> compartment, ResourceLocation dimension) {
        boolean changed = false;
        for (int i = 0; i < compartment.size(); i++) {
            ItemStack stack = compartment.get(i);
            if (!stack.m_41619_() && stripBannedEnchantments(player, stack, dimension)) {
                changed = true;
                notify(player, "已移除封禁附魔: " + stack.m_41786_().getString());
            }
        }
        return changed;
    }

    /**
     * Returns false for an empty stack, a null level, a level with the f_46443_ flag, or a
     * whitelisted player. A null player skips the whitelist check.
     */
    public static boolean isItemBlocked(ItemStack stack, Level level, Player player) {
        if (stack.m_41619_() || level == null || level.f_46443_) return false;
        if (player != null && BanRules.isPlayerWhitelisted(player)) return false;
        return BanRules.isItemBanned(stack, level.m_46472_().m_135782_());
    }

    public static boolean stripBannedEnchantments(ServerPlayer player, ItemStack stack, ResourceLocation dimension) {
        // Stacks whose item is banned outright are left alone, as are stacks for which m_41793_ is
        // false.
        if (BanRules.isPlayerWhitelisted(player) || !BanRules.hasEnchantmentRules() || stack.m_41619_() || BanRules.isItemBanned(stack, dimension) || !stack.m_41793_()) {
            return false;
        }
        var enchantments = EnchantmentHelper.m_44831_(stack);
        // The iterator's remove deletes banned enchantments from the map, which is written back to
        // the stack only if something was removed.
        var iterator = enchantments.keySet().iterator();
        boolean changed = false;
        while (iterator.hasNext()) {
            Enchantment enchantment = iterator.next();
            if (BanRules.isEnchantmentBanned(enchantment, dimension)) {
                iterator.remove();
                changed = true;
            }
        }
        if (changed) {
            EnchantmentHelper.m_44865_(enchantments, stack);
            player.m_150109_().m_6596_();
        }
        return changed;
    }

    /**
     * Returns true when the use should be blocked. A banned item blocks without a message here. A
     * stack holding banned enchantments is stripped and also blocked for this use, with a notice.
     */
    public static boolean enforceUse(ServerPlayer player, ItemStack held) {
        if (BanRules.isPlayerWhitelisted(player) || held.m_41619_()) return false;
        ResourceLocation dimension = player.m_9236_().m_46472_().m_135782_();
        if (isItemBlocked(held, player.m_9236_(), player)) return true;
        if (stripBannedEnchantments(player, held, dimension)) {
            notify(player, "该物品携带封禁附魔，已阻止使用");
            return true;
        }
        return false;
    }

    public static void enforceLivingEffects(LivingEntity entity) {
        // Non-player entities have no whitelist; only players pass the check on the next line.
        if (entity.m_9236_().f_46443_ || !BanRules.hasEffectRules() || entity.m_21220_().isEmpty()) return;
        if (entity instanceof Player player && BanRules.isPlayerWhitelisted(player)) return;
        ResourceLocation dimension = entity.m_9236_().m_46472_().m_135782_();
        for (MobEffectInstance effect : new ArrayList<>(entity.m_21220_())) {
            if (BanRules.isEffectBanned(effect.m_19544_(), dimension)) {
                entity.m_21195_(effect.m_19544_());
            }
        }
    }

    public static void escapeBannedDimension(ServerPlayer player) {
        if (BanRules.isPlayerWhitelisted(player)) return;
        ResourceLocation current = player.m_9236_().m_46472_().m_135782_();
        if (!BanRules.isDimensionBanned(current)) return;

        ServerLevel target = chooseFallback(player.f_8924_, current);
        if (target == null) {
            // Repeat the warning at most once every 100 ticks
            Integer lastWarning = LAST_DIMENSION_WARNING.get(player.m_20148_());
            // Example: a warning at tick 200 means the next one can appear at tick 300 at the
            // earliest.
            if (lastWarning == null || player.f_19797_ - lastWarning >= 100) {
                LAST_DIMENSION_WARNING.put(player.m_20148_(), player.f_19797_);
                notify(player, "当前维度已被封禁，且没有可用的安全维度");
            }
            return;
        }
        LAST_DIMENSION_WARNING.remove(player.m_20148_());
        BlockPos spawn = target.m_220360_();
        // Places the player at the centre of the spawn block, one block higher, keeping yaw and
        // pitch. f_19789_ is then reset to 0.
        player.m_8999_(target, spawn.m_123341_() + 0.5, spawn.m_123342_() + 1.0, spawn.m_123343_() + 0.5, player.m_146908_(), player.m_146909_());
        player.f_19789_ = 0.0F;
        notify(player, "维度 " + current + " 已被封禁，已传送至 " + target.m_46472_().m_135782_());
    }

    /**
     * Prefers the overworld unless it is the banned level or is banned itself. Otherwise it takes
     * the first allowed level in m_129785_ order, and returns null when none is allowed.
     */
    private static ServerLevel chooseFallback(MinecraftServer server, ResourceLocation banned) {
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld != null && !overworld.m_46472_().m_135782_().equals(banned) && !BanRules.isDimensionBanned(overworld.m_46472_().m_135782_())) {
            return overworld;
        }
        for (ServerLevel level : server.m_129785_()) {
            ResourceLocation id = level.m_46472_().m_135782_();
            if (!id.equals(banned) && !BanRules.isDimensionBanned(id)) return level;
        }
        return null;
    }

    /**
     * Runs the full sweep with both the entity purge and the block capability refresh.
     */
    public static void afterRulesChanged(MinecraftServer server) {
        afterRulesChanged(server, true, true);
    }

    /**
     * Keeps the block capability refresh off.
     */
    public static void afterRulesChanged(MinecraftServer server, boolean purgeEntities) {
        afterRulesChanged(server, purgeEntities, false);
    }

    public static void afterRulesChanged(MinecraftServer server, boolean purgeEntities, boolean refreshBlockCapabilities) {
        if (refreshBlockCapabilities) {
            BlockBanSupport.refreshItemCapabilities();
            BakabanScanner.refresh(server);
        }
        // Sends the new rules to every client before any enforcement runs.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            BanNetwork.sync(player);
        }
        boolean entityRules = purgeEntities && BanRules.hasEntityRules();
        boolean effectRules = BanRules.hasEffectRules();
        for (ServerLevel level : server.m_129785_()) {
            ItemSnapshotStore itemSnapshots = ItemSnapshotStore.get(level);
            // A level is skipped when no entity, effect or item rule exists and its snapshot store
            // is empty.
            if (!entityRules && !effectRules && !BanRules.hasAnyItemRules() && !itemSnapshots.hasSnapshots()) continue;
            List<Entity> entities = new ArrayList<>();
            // Entities are copied into a list first, so removing one inside the loop does not
            // alter the collection being walked.
            level.m_8583_().forEach(entities::add);
            for (Entity entity : entities) {
                // Players are handled in the last loop instead.
                if (entity instanceof Player) continue;
                // A banned entity is removed and gets no further checks. Other item entities are
                // always passed to the redirect service, with the item-rule flag.
                if (entityRules && BanRules.isEntityBanned(entity.m_6095_(), level.m_46472_().m_135782_())) {
                    entity.m_146870_();
                } else if (entity instanceof ItemEntity itemEntity) {
                    ItemRedirectService.handleItemEntity(itemEntity, level, BanRules.hasAnyItemRules());
                } else if (effectRules && entity instanceof LivingEntity living) {
                    enforceLivingEffects(living);
                }
            }
        }
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Escaping first means the full check below runs against the player's new dimension.
            escapeBannedDimension(player);
            enforcePlayer(player, true);
        }
    }

    public static void notify(ServerPlayer player, String text) {
        // Sends the text in yellow, with true as the second argument to m_5661_.
        player.m_5661_(Component.m_237113_(text).m_130940_(ChatFormatting.YELLOW), true);
    }

    /**
     * Drops the player's warning tick, so the next no-safe-dimension warning is shown without
     * waiting.
     */
    public static void clearPlayerState(ServerPlayer player) {
        LAST_DIMENSION_WARNING.remove(player.m_20148_());
    }
}
