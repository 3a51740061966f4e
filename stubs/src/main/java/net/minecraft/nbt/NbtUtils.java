// Stand-in for Minecraft's NbtUtils: block states to NBT and back.
package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {
    private NbtUtils() {
    }

    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString());
        return tag;
    }

    /** The state named in the tag; air when the name is missing or unknown. */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        ResourceLocation id = tag.m_128425_("Name", 8) ? ResourceLocation.m_135820_(tag.m_128461_("Name")) : null;
        Block block = id == null ? null : blocks.lookup(id);
        return (block == null ? Blocks.f_50016_ : block).m_49966_();
    }
}
