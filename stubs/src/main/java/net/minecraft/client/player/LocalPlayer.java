// Stand-in for Minecraft's LocalPlayer: the player on the client, closing its menus through the server.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Minecraft minecraft;
    private final ClientPacketListener connection;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.minecraft = minecraft;
        this.connection = connection;
    }

    @Override
    public void m_6915_() {
        int containerId = f_36096_.f_38840_;
        connection.send(server -> server.handleContainerClose(containerId));
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        f_36096_ = f_36095_;
        minecraft.m_91152_(null);
    }
}
