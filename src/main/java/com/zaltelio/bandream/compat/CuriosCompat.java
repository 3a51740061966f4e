/*
 * Scans a player's Curios slots, both regular and cosmetic, applying three steps to each non-empty
 * stack. The stack is first restored through ItemRedirectService. Unless the player is
 * whitelisted, a banned item is then swapped for its stored form. Banned enchantments are stripped
 * last. A single counter shared across all handlers totals the swapped items for one notification.
 * Each handler whose stacks changed is told to update, and the method reports whether any slot
 * changed.
 */
package com.zaltelio.bandream.compat;

import com.zaltelio.bandream.config.BanRules;
import com.zaltelio.bandream.enforce.BanEnforcement;
import com.zaltelio.bandream.item.ItemRedirectService;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosCompat {
    private CuriosCompat() {
    }

    public static boolean enforce(ServerPlayer player, ResourceLocation dimension, boolean scanItems, boolean scanEnchantments) {
        // A player with no Curios inventory yields null, which the overload below treats as
        // nothing to do.
        ICuriosItemHandler handler = CuriosApi.getCuriosInventory(player).orElse(null);
        return enforce(player, handler, dimension, scanItems, scanEnchantments);
    }

    public static boolean enforce(ServerPlayer player, ICuriosItemHandler curios,
            ResourceLocation dimension, boolean scanItems, boolean scanEnchantments) {
        if (curios == null) return false;
        // Only a ServerLevel can be passed to the redirect service, so any other level returns
        // false untouched.
        if (!(player.m_9236_() instanceof ServerLevel level)) return false;
        boolean bypass = BanRules.isPlayerWhitelisted(player);
        // A one-element array lets each clean call add to one running count across every handler.
        int[] removed = {0};
        boolean changed = false;
        for (ICurioStacksHandler stacksHandler : curios.getCurios().values()) {
            boolean stackChanged = clean(stacksHandler.getStacks(), player, level, dimension, scanItems, scanEnchantments, bypass, removed);
            changed |= stackChanged;
            if (stacksHandler.hasCosmetic()) {
                IDynamicStackHandler cosmetic = stacksHandler.getCosmeticStacks();
                if (cosmetic != null) {
                    // ORing into stackChanged makes the update below fire when either the regular
                    // or the cosmetic stacks changed.
                    stackChanged |= clean(cosmetic, player, level, dimension, scanItems, scanEnchantments, bypass, removed);
                    changed |= stackChanged;
                }
            }
            if (stackChanged) {
                stacksHandler.update();
            }
        }
        if (removed[0] > 0) {
            BanEnforcement.notify(player, "已封存饰品栏封禁物品: " + removed[0] + " 件");
        }
        return changed;
    }

    private static boolean clean(IDynamicStackHandler stacks, ServerPlayer player, ServerLevel level, ResourceLocation dimension,
            boolean scanItems, boolean scanEnchantments, boolean bypass, int[] removed) {
        boolean changed = false;
        for (int i = 0; i < stacks.getSlots(); i++) {
            ItemStack stack = stacks.getStackInSlot(i);
            if (stack.m_41619_()) {
                continue;
            }
            // Restoring ignores no one: bypass is passed in rather than checked here, and later
            // steps work on the restored stack.
            ItemStack restored = ItemRedirectService.restore(stack, level, dimension, bypass);
            if (restored != null) {
                stacks.setStackInSlot(i, restored);
                changed = true;
                stack = restored;
            }
            // On a successful swap, continue skips the enchantment step, since the slot now holds
            // the stored stack.
            if (scanItems && !bypass) {
                ItemStack stored = ItemRedirectService.redirect(stack, level);
                if (stored != null) {
                    stacks.setStackInSlot(i, stored);
                    removed[0]++;
                    changed = true;
                    continue;
                }
            }
            // Unlike the swap, this step is not gated on bypass; the player is handed to
            // BanEnforcement to decide.
            if (scanEnchantments && BanEnforcement.stripBannedEnchantments(player, stack, dimension)) {
                stacks.setStackInSlot(i, stack);
                changed = true;
            }
        }
        return changed;
    }
}
