/*
 * Passes the server's hidden-item list to the JEI plugin. The JEI-specific calls sit in applyToJei
 * and are reached only after the isLoaded check succeeds.
 */
package com.zaltelio.bandream.client;

import java.util.List;

import net.minecraftforge.fml.ModList;

public final class BanClientHooks {
    private BanClientHooks() {}

    public static void applyJeiSync(List<String> hiddenItems) {
        if (ModList.get().isLoaded("jei")) applyToJei(hiddenItems);
    }

    private static void applyToJei(List<String> hiddenItems) {
        BanDreamJeiPlugin.acceptHiddenItems(hiddenItems);
        BanDreamJeiPlugin.refresh();
    }
}
