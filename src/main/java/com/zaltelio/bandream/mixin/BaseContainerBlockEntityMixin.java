/*
 * Hides the Forge item-handler capability of a container block entity when
 * BlockBanSupport.blocksItemIo flags it, so item transfer that goes through this capability finds
 * nothing. Other capabilities and unflagged containers fall through to the normal lookup.
 */
package com.zaltelio.bandream.mixin;

import com.zaltelio.bandream.enforce.BlockBanSupport;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BaseContainerBlockEntity.class)
public abstract class BaseContainerBlockEntityMixin {

    /**
     * Runs before the original getCapability body. Setting an empty LazyOptional on the callback
     * cancels the call and returns that value instead. Because remap is off, the target name is
     * used exactly as written.
     */
    @Inject(method = "getCapability", at = @At("HEAD"), cancellable = true, remap = false)
    private void bandream$blockItemIo(Capability<?> capability, Direction side, CallbackInfoReturnable<LazyOptional<?>> cir) {
        BaseContainerBlockEntity self = (BaseContainerBlockEntity) (Object) this;
        // The capability is compared first, so blocksItemIo is only asked about item-handler
        // requests.
        if (capability == ForgeCapabilities.ITEM_HANDLER && BlockBanSupport.blocksItemIo(self)) {
            cir.setReturnValue(LazyOptional.empty());
        }
    }
}
