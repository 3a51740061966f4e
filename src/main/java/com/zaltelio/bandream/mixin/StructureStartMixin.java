/*
 * Stops banned structures from being written into chunks during world generation. It does this by
 * cancelling placeInChunk when BanRules bans the structure's registry id in the level's dimension.
 * The check repeats for each chunk placement call, so every chunk a banned structure spans is
 * skipped.
 */
package com.zaltelio.bandream.mixin;

import com.zaltelio.bandream.config.BanRules;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructureStart;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(StructureStart.class)
public abstract class StructureStartMixin {

    @Inject(method = "placeInChunk", at = @At("HEAD"), cancellable = true)
    private void bandream$preventBannedStructure(WorldGenLevel level, StructureManager structureManager, ChunkGenerator chunkGenerator, RandomSource random, BoundingBox boundingBox, ChunkPos chunkPos, CallbackInfo ci) {
        // Returning early when no structure rules exist avoids a registry lookup on every
        // placement.
        if (!BanRules.hasStructureRules()) {
            return;
        }
        StructureStart self = (StructureStart) (Object) this;
        // The structure is mapped back to its id through the level's registry access. A structure
        // with no registered id yields null and is placed as usual.
        ResourceLocation structureId = level.m_9598_().m_175515_(Registries.f_256944_).m_7981_(self.m_226861_());
        if (structureId == null) {
            return;
        }
        // The dimension id comes from the level returned by m_6018_, so bans are matched per
        // dimension.
        ResourceLocation dimensionId = level.m_6018_().m_46472_().m_135782_();
        if (BanRules.isStructureBanned(structureId, dimensionId)) {
            ci.cancel();
        }
    }
}
