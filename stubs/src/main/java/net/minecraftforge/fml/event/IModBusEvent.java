// Stand-in for FML's IModBusEvent: marks events that are posted on the mod event buses.
package net.minecraftforge.fml.event;

public interface IModBusEvent {
}
