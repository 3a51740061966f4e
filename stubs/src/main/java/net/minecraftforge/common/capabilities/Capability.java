// Stand-in for Forge's Capability: a named kind of interface objects can offer.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
}
