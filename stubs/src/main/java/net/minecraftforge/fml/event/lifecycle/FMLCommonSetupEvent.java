// Stand-in for FML's FMLCommonSetupEvent: common setup, posted on every mod bus on both sides.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
