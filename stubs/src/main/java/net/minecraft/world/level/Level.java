// Stand-in for Minecraft's Level: a dimension's blocks and entities, on the server or the client.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end"));
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;

    protected Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    public abstract RegistryAccess m_9598_();

    public <T> HolderGetter<T> m_246945_(ResourceKey<? extends Registry<? extends T>> key) {
        return m_9598_().m_175515_(key);
    }

    public abstract BlockState m_8055_(BlockPos pos);

    public abstract BlockEntity m_7702_(BlockPos pos);

    public abstract boolean m_7731_(BlockPos pos, BlockState state, int flags);

    public abstract void m_46747_(BlockPos pos);

    public abstract boolean m_7967_(Entity entity);

    /**
     * Does nothing here, unlike Minecraft, where it marks the chunk holding pos as unsaved.
     */
    public void blockEntityChanged(BlockPos pos) {
    }
}
