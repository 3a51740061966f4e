// Stand-in for Minecraft's Structure: two structures, each a small pillar of one block.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class Structure {
    /**
     * Structures are fixed static entries here, whereas Minecraft loads them per world from data
     * packs.
     */
    public static final Registry<Structure> REGISTRY = new Registry<>(Registries.f_256944_, null);
    public static final Structure IGLOO = REGISTRY.register(new ResourceLocation("igloo"), new Structure(Blocks.DIRT));
    public static final Structure PILLAGER_OUTPOST = REGISTRY.register(new ResourceLocation("pillager_outpost"), new Structure(Blocks.STONE));
    private final Block block;

    public Structure(Block block) {
        this.block = block;
    }

    public Block block() {
        return block;
    }
}
