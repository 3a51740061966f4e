// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection as the server sees it.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.Connection;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_;
    private final Connection connection;
    private ClientGamePacketListener client;

    public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player) {
        this.connection = connection;
        this.f_9743_ = player;
    }

    /** The client at the other end of the connection. */
    public void attach(ClientGamePacketListener client) {
        this.client = client;
    }

    public void send(Consumer<ClientGamePacketListener> packet) {
        connection.enqueue(() -> packet.accept(client));
    }

    public void handleContainerClick(int containerId, int slot, int button, ClickType type) {
        // Unlike Minecraft, this stub applies a click on the open menu at once, without first
        // turning away spectators, slots out of range or stale state ids.
        if (f_9743_.f_36096_.f_38840_ != containerId) return;
        f_9743_.f_36096_.m_150399_(slot, button, type, f_9743_);
        f_9743_.f_36096_.m_38946_();
    }

    public void handleContainerClose(int containerId) {
        if (f_9743_.f_36096_.f_38840_ == containerId) f_9743_.m_9230_();
    }

    public void handleCustomPayload(ResourceLocation channel, byte[] data) {
        NetworkRegistry.dispatch(channel, data, NetworkDirection.PLAY_TO_SERVER, f_9743_);
    }

    public void handleChatCommand(String command) {
        f_9743_.f_8924_.m_129892_().m_230957_(f_9743_.m_20203_(), command);
    }
}
