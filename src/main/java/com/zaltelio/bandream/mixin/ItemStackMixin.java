/*
 * Guards the item-stack entry points for using, ticking, interacting, mining and hitting. Each
 * injector runs at the head of the original method and asks BanEnforcement.isItemBlocked about the
 * stack, the level and the player. When the item is blocked, the injector cancels the method or
 * returns an inert result. Where the caller only supplies an entity or living entity, a non-player
 * is passed as null, so how mobs are treated rests entirely on how isItemBlocked handles a null
 * player. No state is kept between calls.
 */
package com.zaltelio.bandream.mixin;

import com.zaltelio.bandream.enforce.BanEnforcement;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public abstract class ItemStackMixin {

    /**
     * A blocked use returns FAIL wrapping this same stack rather than a new one.
     */
    @Inject(method = "use", at = @At("HEAD"), cancellable = true)
    private void bandream$blockUse(Level level, Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResultHolder<ItemStack>> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        if (BanEnforcement.isItemBlocked(stack, level, player)) {
            cir.setReturnValue(new InteractionResultHolder<>(InteractionResult.FAIL, stack));
        }
    }

    @Inject(method = "useOn", at = @At("HEAD"), cancellable = true)
    private void bandream$blockUseOn(UseOnContext context, CallbackInfoReturnable<InteractionResult> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        // The use context supplies no separate level or player arguments, so both are read from
        // the context.
        if (BanEnforcement.isItemBlocked(stack, context.m_43725_(), context.m_43723_())) {
            cir.setReturnValue(InteractionResult.FAIL);
        }
    }

    @Inject(method = "inventoryTick", at = @At("HEAD"), cancellable = true)
    private void bandream$blockInventoryTick(Level level, Entity entity, int slotId, boolean selected, CallbackInfo ci) {
        ItemStack stack = (ItemStack) (Object) this;
        // Cancelling skips this stack's per-tick inventory logic only. The pattern match turns any
        // non-player holder into a null player.
        if (BanEnforcement.isItemBlocked(stack, level, entity instanceof Player player ? player : null)) {
            ci.cancel();
        }
    }

    @Inject(method = "onUseTick", at = @At("HEAD"), cancellable = true)
    private void bandream$blockUseTick(Level level, LivingEntity entity, int remainingUseDuration, CallbackInfo ci) {
        ItemStack stack = (ItemStack) (Object) this;
        if (BanEnforcement.isItemBlocked(stack, level, entity instanceof Player player ? player : null)) {
            ci.cancel();
        }
    }

    @Inject(method = "releaseUsing", at = @At("HEAD"), cancellable = true)
    private void bandream$blockReleaseUsing(Level level, LivingEntity entity, int remainingUseDuration, CallbackInfo ci) {
        ItemStack stack = (ItemStack) (Object) this;
        if (BanEnforcement.isItemBlocked(stack, level, entity instanceof Player player ? player : null)) {
            ci.cancel();
        }
    }

    @Inject(method = "finishUsingItem", at = @At("HEAD"), cancellable = true)
    private void bandream$blockFinishUsing(Level level, LivingEntity entity, CallbackInfoReturnable<ItemStack> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        // Returning the stack itself replaces whatever result the original finishing logic would
        // have computed.
        if (BanEnforcement.isItemBlocked(stack, level, entity instanceof Player player ? player : null)) {
            cir.setReturnValue(stack);
        }
    }

    @Inject(method = "interactLivingEntity", at = @At("HEAD"), cancellable = true)
    private void bandream$blockInteractEntity(Player player, LivingEntity target, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        ItemStack stack = (ItemStack) (Object) this;
        // There is no level parameter here, so the level is taken from the player.
        if (BanEnforcement.isItemBlocked(stack, player.m_9236_(), player)) {
            cir.setReturnValue(InteractionResult.FAIL);
        }
    }

    /**
     * Only this stack's mining callback is cancelled. The block break itself is guarded separately
     * in the destroyBlock hook of ServerPlayerGameModeMixin.
     */
    @Inject(method = "mineBlock", at = @At("HEAD"), cancellable = true)
    private void bandream$blockMining(Level level, BlockState state, BlockPos pos, Player player, CallbackInfo ci) {
        ItemStack stack = (ItemStack) (Object) this;
        if (BanEnforcement.isItemBlocked(stack, level, player)) {
            ci.cancel();
        }
    }

    @Inject(method = "hurtEnemy", at = @At("HEAD"), cancellable = true)
    private void bandream$blockHurtEnemy(LivingEntity target, Player player, CallbackInfo ci) {
        ItemStack stack = (ItemStack) (Object) this;
        // As in the interaction hook, the level comes from the attacking player because none is
        // passed in.
        if (BanEnforcement.isItemBlocked(stack, player.m_9236_(), player)) {
            ci.cancel();
        }
    }
}
