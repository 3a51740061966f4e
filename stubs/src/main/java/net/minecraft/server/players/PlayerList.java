// Stand-in for Minecraft's PlayerList: joins, leaves and saves the online players.
package net.minecraft.server.players;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.network.NetworkRegistry;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11255_(String name) {
        return players.stream().filter(player -> player.m_36316_().getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** Logs a player in: saved data, level, connection, then Forge's PlayerLoggedInEvent. */
    public void m_11261_(ServerGamePacketListenerImpl connection, ServerPlayer player) {
        NetworkRegistry.checkVersions();
        ServerLevel level = server.m_129783_();
        File file = dataFile(player);
        try {
            if (file.isFile()) {
                ResourceKey<Level> dimension = player.load(NbtIo.m_128937_(file));
                if (server.m_129880_(dimension) != null) level = server.m_129880_(dimension);
            } else {
                player.m_7678_(level.m_220360_().m_123341_() + 0.5, level.m_220360_().m_123342_(), level.m_220360_().m_123343_() + 0.5, 0, 0);
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        // No login packets and no join message go out in this stub, unlike Minecraft's login.
        player.setLevel(level);
        player.m_143429_(connection);
        server.m_129927_().m_10991_(player.m_36316_());
        players.add(player);
        level.m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public void m_11286_(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        players.remove(player);
        player.m_284548_().removeEntity(player);
    }

    public void save(ServerPlayer player) {
        try {
            File file = dataFile(player);
            file.getParentFile().mkdirs();
            NbtIo.m_128944_(player.save(), file);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private File dataFile(ServerPlayer player) {
        return server.worldFolder().resolve("playerdata").resolve(player.m_20148_() + ".dat").toFile();
    }
}
