// Stand-in for Minecraft's WorldGenLevel: the level seen by world generation.
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;

public interface WorldGenLevel {
    ServerLevel m_6018_();

    RegistryAccess m_9598_();
}
