// Stand-in for Minecraft's Blocks: the vanilla blocks the stand-in offers.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block f_50016_ = register("air", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block DIRT = register("dirt", new Block(BlockBehaviour.Properties.m_284310_()));
    public static final Block BARRIER = register("barrier", new Block(BlockBehaviour.Properties.m_284310_()));
    /**
     * Barrel and chest share ContainerBlock here, while Minecraft gives them their own BarrelBlock
     * and ChestBlock classes.
     */
    public static final Block f_50618_ = register("barrel", new ContainerBlock(BlockBehaviour.Properties.m_284310_(), BarrelBlockEntity::new));
    public static final Block CHEST = register("chest", new ContainerBlock(BlockBehaviour.Properties.m_284310_(), ChestBlockEntity::new));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.f_256975_.register(new ResourceLocation(name), block);
    }
}
