/*
 * Registers the bakaban block and its block-entity type under the "bandream" namespace through two
 * deferred registers, which register attaches to the mod event bus. The block-entity type's
 * supplier calls BAKABAN.get(), so it can only run once the block itself has been registered.
 */
package com.zaltelio.bandream.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class BanBlocks {
    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "bandream");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "bandream");

    public static final RegistryObject<Block> BAKABAN = BLOCKS.register("bakaban", BakabanBlock::new);
    public static final RegistryObject<BlockEntityType<BakabanBlockEntity>> BAKABAN_ENTITY =
            BLOCK_ENTITY_TYPES.register("bakaban", () -> BlockEntityType.Builder
                    .m_155273_(BakabanBlockEntity::new, BAKABAN.get()).m_58966_(null));

    private BanBlocks() {}

    /**
     * Call this once, with the mod event bus, while the mod is being constructed; without it
     * neither register adds its entries.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        BLOCK_ENTITY_TYPES.register(bus);
    }
}
