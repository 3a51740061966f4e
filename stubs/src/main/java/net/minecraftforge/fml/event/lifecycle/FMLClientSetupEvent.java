// Stand-in for FML's FMLClientSetupEvent: client-only setup, posted on every mod bus on the client.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
