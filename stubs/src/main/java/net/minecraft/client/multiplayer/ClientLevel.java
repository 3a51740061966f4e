// Stand-in for Minecraft's ClientLevel: the client's view of the overworld, which holds no blocks or entities here.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final RegistryAccess registries = new RegistryAccess(BuiltInRegistries.f_256975_, BuiltInRegistries.f_257033_,
            BuiltInRegistries.f_256780_, BuiltInRegistries.f_256876_, BuiltInRegistries.f_256974_);

    public ClientLevel() {
        super(Level.f_46428_, true);
    }

    @Override
    public RegistryAccess m_9598_() {
        return registries;
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Every position reads as air, and the block setter below changes nothing, unlike
        // Minecraft, whose client level answers from its loaded chunks.
        return Blocks.f_50016_.m_49966_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return null;
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return false;
    }

    @Override
    public void m_46747_(BlockPos pos) {
    }

    @Override
    public boolean m_7967_(Entity entity) {
        return false;
    }
}
