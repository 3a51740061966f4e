/*
 * Applies bans to a server player's block breaking and item use at the head of the game-mode
 * methods, cancelling with false or FAIL. Breaking is judged by the item from the player's
 * m_21205_ call, not by the block being broken. Using an item on a block also fails when BanRules
 * bans the targeted block in that dimension. The exception is the ban stick, which skips every
 * check in that hook.
 */
package com.zaltelio.bandream.mixin;

import com.zaltelio.bandream.config.BanRules;
import com.zaltelio.bandream.enforce.BanEnforcement;
import com.zaltelio.bandream.item.BanItems;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayerGameMode.class)
public abstract class ServerPlayerGameModeMixin {

    /**
     * This is the game mode's own player, shadowed from the target class because destroyBlock
     * receives no player argument.
     */
    @Shadow
    @Final
    private ServerPlayer f_9245_;

    @Inject(method = "destroyBlock", at = @At("HEAD"), cancellable = true)
    private void bandream$blockDestroy(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        if (BanEnforcement.isItemBlocked(f_9245_.m_21205_(), f_9245_.m_9236_(), f_9245_)) {
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "useItemOn", at = @At("HEAD"), cancellable = true)
    private void bandream$blockUseOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hitResult, CallbackInfoReturnable<InteractionResult> cir) {
        // The ban stick returns before any check, so it works on banned blocks and is never itself
        // treated as a blocked item here.
        if (stack.m_150930_(BanItems.BAN_STICK.get())) {
            return;
        }
        // The block at the hit position is checked against the dimension's id first. The item
        // check only runs when the block is allowed.
        if (BanRules.isBlockBanned(level.m_8055_(hitResult.m_82425_()).m_60734_(), level.m_46472_().m_135782_())
                || BanEnforcement.isItemBlocked(stack, level, player)) {
            cir.setReturnValue(InteractionResult.FAIL);
        }
    }

    @Inject(method = "useItem", at = @At("HEAD"), cancellable = true)
    private void bandream$blockUseItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        if (BanEnforcement.isItemBlocked(stack, level, player)) {
            cir.setReturnValue(InteractionResult.FAIL);
        }
    }
}
