// Stand-in for Minecraft's StructureManager: world generation passes it along; the stand-in keeps nothing in it.
package net.minecraft.world.level;

public class StructureManager {
}
