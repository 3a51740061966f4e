/*
 * Intercepts the two ways items enter a server player's inventory, add at a slot and setItem, and
 * lets ItemRedirectService swap the incoming stack for a replacement. Both hooks follow the same
 * order: bail out unless the owner is a ServerPlayer in a ServerLevel, claim the service's
 * internal-redirect guard, clear its write-failure flag, and call redirect. They then apply any
 * replacement, release the guard in finally, and send the player a red message if a write failure
 * was recorded meanwhile. When beginInternalRedirect returns false, the original method runs
 * untouched.
 */
package com.zaltelio.bandream.mixin;

import com.zaltelio.bandream.item.ItemRedirectService;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Inventory.class)
public abstract class PlayerInventoryMixin {

    @Inject(method = "add(ILnet/minecraft/world/item/ItemStack;)Z", at = @At("HEAD"), cancellable = true)
    private void bandream$redirectAdd(int slot, ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
        Inventory self = (Inventory) (Object) this;
        if (!(self.f_35978_ instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (!ItemRedirectService.beginInternalRedirect()) return;
        // The flag is cleared first so that consumeWriteFailure below reports only failures raised
        // during this redirect.
        ItemRedirectService.clearWriteFailure();
        ItemStack replacement = ItemRedirectService.redirect(stack, level);
        try {
            // A null replacement means the stack is not redirected, and the original add proceeds
            // with it.
            if (replacement != null) {
                // On success the incoming stack's count is set to 0 so the caller sees it as fully
                // taken, and true is returned without running the original add.
                if (self.m_36040_(slot, replacement)) {
                    stack.m_41764_(0);
                    cir.setReturnValue(true);
                } else {
                    // If the replacement is not accepted, the service discards the snapshot tied
                    // to it. The original add then runs with the unchanged incoming stack.
                    ItemRedirectService.discardSnapshot(replacement, level);
                }
            }
        } finally {
            ItemRedirectService.endInternalRedirect();
        }
        // This is checked after the guard is released, so a failure is reported even when no
        // replacement was applied.
        if (ItemRedirectService.consumeWriteFailure()) {
            player.m_5661_(
                    Component.m_237113_("封存写入失败，请检查磁盘空间和权限").m_130940_(ChatFormatting.RED),
                    true
            );
        }
    }

    @Inject(method = "setItem(ILnet/minecraft/world/item/ItemStack;)V", at = @At("HEAD"), cancellable = true)
    private void bandream$redirectSet(int slot, ItemStack stack, CallbackInfo ci) {
        Inventory self = (Inventory) (Object) this;
        if (!(self.f_35978_ instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        if (!ItemRedirectService.beginInternalRedirect()) return;
        ItemRedirectService.clearWriteFailure();
        ItemStack replacement = ItemRedirectService.redirect(stack, level);
        try {
            if (replacement != null) {
                // setItem returns nothing to check. The incoming stack is emptied, the replacement
                // is stored in its place, and the original setItem is cancelled.
                stack.m_41764_(0);
                self.m_6836_(slot, replacement);
                ci.cancel();
            }
        } finally {
            ItemRedirectService.endInternalRedirect();
        }
        if (ItemRedirectService.consumeWriteFailure()) {
            player.m_5661_(
                    Component.m_237113_("封存写入失败，请检查磁盘空间和权限").m_130940_(ChatFormatting.RED),
                    true
            );
        }
    }
}
