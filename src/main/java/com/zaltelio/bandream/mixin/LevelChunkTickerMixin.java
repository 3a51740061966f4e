/*
 * Keeps block entities from getting a ticker when BlockBanSupport.shouldSkipTick says so for the
 * entity's level and position. The ticker update is cancelled at its head. Entities with no level
 * skip the query and are updated normally.
 */
package com.zaltelio.bandream.mixin;

import com.zaltelio.bandream.enforce.BlockBanSupport;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelChunk.class)
public abstract class LevelChunkTickerMixin {

    @Inject(method = "updateBlockEntityTicker", at = @At("HEAD"), cancellable = true)
    private void bandream$skipBannedBlockEntity(BlockEntity blockEntity, CallbackInfo ci) {
        if (blockEntity.m_58904_() != null && BlockBanSupport.shouldSkipTick(blockEntity.m_58904_(), blockEntity.m_58899_())) {
            ci.cancel();
        }
    }
}
