// Stand-in for FML's FMLJavaModLoadingContext: gives the mod being loaded its mod event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public final class FMLJavaModLoadingContext {
    private static final ThreadLocal<FMLJavaModLoadingContext> CURRENT = new ThreadLocal<>();

    private final IEventBus modEventBus;

    public FMLJavaModLoadingContext(IEventBus modEventBus) {
        this.modEventBus = modEventBus;
    }

    public static FMLJavaModLoadingContext get() {
        FMLJavaModLoadingContext context = CURRENT.get();
        if (context == null) throw new IllegalStateException("No mod is being loaded on this thread");
        return context;
    }

    /** Host: sets (or with null clears) the context of the mod being loaded on this thread. */
    public static void set(FMLJavaModLoadingContext context) {
        if (context == null) CURRENT.remove();
        else CURRENT.set(context);
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
