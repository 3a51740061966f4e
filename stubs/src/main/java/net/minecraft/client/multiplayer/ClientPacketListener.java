// Stand-in for Minecraft's ClientPacketListener: applies the server's packets on the client and sends the client's.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private final Connection connection;
    private final ServerGamePacketListenerImpl server;

    public ClientPacketListener(Minecraft minecraft, Connection connection, ServerGamePacketListenerImpl server) {
        this.minecraft = minecraft;
        this.connection = connection;
        this.server = server;
    }

    public void send(Consumer<ServerGamePacketListenerImpl> packet) {
        // Runs the action straight against the server handler through the connection's queue,
        // instead of sending a serialised packet as Minecraft does.
        connection.enqueue(() -> packet.accept(server));
    }

    @Override
    public void systemMessage(Component message, boolean actionBar) {
        minecraft.show((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    @Override
    public void itemReceived(ItemStack stack) {
        minecraft.show("[item] +" + stack.m_41613_() + " " + stack.m_41786_().getString());
    }

    @Override
    public void openMenu(MenuType<?> type, int containerId, Component title, byte[] extraData) {
        LocalPlayer player = minecraft.f_91074_;
        AbstractContainerMenu menu = type.create(containerId, player.m_150109_(), new FriendlyByteBuf(extraData));
        player.f_36096_ = menu;
        Screen screen = MenuScreens.create(type, menu, player.m_150109_(), title);
        if (screen == null) minecraft.show("[screen] " + title.getString());
        else minecraft.m_91152_(screen);
    }

    @Override
    public void setSlot(int containerId, int slot, ItemStack stack) {
        AbstractContainerMenu menu = menu(containerId);
        if (menu != null && slot >= 0 && slot < menu.f_38839_.size()) menu.m_182406_(slot, 0, stack);
    }

    @Override
    public void setData(int containerId, int index, int value) {
        AbstractContainerMenu menu = menu(containerId);
        if (menu != null) menu.m_7511_(index, value);
    }

    @Override
    public void closeMenu(int containerId) {
        minecraft.f_91074_.clientSideCloseContainer();
    }

    @Override
    public void customPayload(ResourceLocation channel, byte[] data) {
        NetworkRegistry.dispatch(channel, data, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    private AbstractContainerMenu menu(int containerId) {
        LocalPlayer player = minecraft.f_91074_;
        // Ids -1 (carried item) and -2 (player inventory) find no menu here, so their slot updates
        // are dropped, unlike Minecraft, which applies them.
        if (containerId == 0) return player.f_36095_;
        return player.f_36096_.f_38840_ == containerId ? player.f_36096_ : null;
    }
}
