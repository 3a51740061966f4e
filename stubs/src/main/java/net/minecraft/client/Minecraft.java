// Stand-in for Minecraft's client: the local player, its connection and the open screen, shown as text.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public class Minecraft {
    private static Minecraft instance;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public final Font font = new Font();
    private final Consumer<String> out;
    private ClientPacketListener connection;

    public Minecraft(Consumer<String> out) {
        this.out = out;
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public ClientPacketListener m_91403_() {
        return connection;
    }

    public void join(Connection connection, ServerGamePacketListenerImpl server, GameProfile profile) {
        this.connection = new ClientPacketListener(this, connection, server);
        this.f_91074_ = new LocalPlayer(this, new ClientLevel(), profile, this.connection);
    }

    /**
     * A null screen just closes the current one, and each screen is laid out at a fixed 427 by
     * 240; Minecraft may show the title or death screen instead of none, and uses the window's
     * scaled size.
     */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        f_91080_ = screen;
        if (old != null) old.m_7861_();
        if (screen != null) screen.m_6575_(this, 427, 240);
    }

    public void show(String line) {
        out.accept(line);
    }

    /** The screen as text: class and title, what it draws, its buttons, and the filled slots of its container. */
    public List<String> describeScreen() {
        Screen screen = f_91080_;
        if (screen == null) return List.of();
        List<String> lines = new ArrayList<>();
        lines.add(screen.getClass().getSimpleName() + ": " + screen.m_96636_().getString());
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, -1, -1, 0);
        lines.addAll(graphics.strings());
        for (Button button : screen.buttons()) lines.add("[" + button.m_6035_().getString() + "]");
        if (screen instanceof AbstractContainerScreen<?> container) {
            for (Slot slot : container.m_6262_().f_38839_) {
                if (!(slot.f_40218_ instanceof Inventory) && !slot.m_7993_().m_41619_()) {
                    lines.add("slot " + slot.f_40219_ + ": " + slot.m_7993_().m_41786_().getString());
                }
            }
        }
        return lines;
    }
}
