/*
 * Opens the choice prompt for a received packet. When a container screen is showing, the player's
 * m_6915_ is called first, before the prompt replaces it.
 */
package com.zaltelio.bandream.client;

import com.zaltelio.bandream.network.OpenChoicePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

public final class BanStickClient {
    private BanStickClient() {}

    public static void openChoice(OpenChoicePacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null && minecraft.f_91080_ instanceof AbstractContainerScreen) {
            minecraft.f_91074_.m_6915_();
        }
        minecraft.m_91152_(new BanChoiceScreen(packet));
    }
}
