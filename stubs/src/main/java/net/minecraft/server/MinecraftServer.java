// Stand-in for Minecraft's MinecraftServer: levels, players, commands, ticks and saving of one world.
package net.minecraft.server;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

public class MinecraftServer implements CommandSource {
    private final Path worldFolder;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameProfileCache profileCache;
    private final RegistryAccess registryAccess = new RegistryAccess(BuiltInRegistries.f_256975_, BuiltInRegistries.f_257033_,
            BuiltInRegistries.f_256780_, BuiltInRegistries.f_256876_, BuiltInRegistries.f_256974_, Structure.REGISTRY);
    private final Commands commands = new Commands();
    private final Map<UUID, Integer> operators = new HashMap<>();
    public final List<String> consoleMessages = new ArrayList<>();
    private int tickCount;

    /** Opens the world folder of a game folder and loads the spawn chunks of its three dimensions. */
    public MinecraftServer(Path gameFolder) {
        this.worldFolder = gameFolder.resolve("world");
        this.profileCache = new GameProfileCache(gameFolder.resolve("usercache.json"));
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, worldFolder.toFile()));
        levels.put(Level.f_46429_, new ServerLevel(this, Level.f_46429_, new File(worldFolder.toFile(), "DIM-1")));
        levels.put(Level.f_46430_, new ServerLevel(this, Level.f_46430_, new File(worldFolder.toFile(), "DIM1")));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        // Loads a 3 by 3 square of chunks around the origin in every level, much less than
        // Minecraft prepares around the overworld spawn.
        for (ServerLevel level : levels.values()) {
            for (int x = -1; x <= 1; x++) {
                for (int z = -1; z <= 1; z++) level.getChunk(x, z);
            }
        }
        // Forge's ServerAboutToStartEvent and ServerStartingEvent, which Forge posts before this
        // one, are not posted here.
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public Path worldFolder() {
        return worldFolder;
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public RegistryAccess m_206579_() {
        return registryAccess;
    }

    public Path m_129843_(LevelResource resource) {
        return worldFolder.resolve(resource.m_78187_()).normalize();
    }

    public GameProfileCache m_129927_() {
        return profileCache;
    }

    public Commands m_129892_() {
        return commands;
    }

    public int m_129944_(GameProfile profile) {
        return operators.getOrDefault(profile.getId(), 0);
    }

    public void setOperator(GameProfile profile, int level) {
        operators.put(profile.getId(), level);
    }

    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, m_129783_(), 4, "Server", null, this);
    }

    @Override
    public void m_213846_(Component message) {
        // Kept in this list where Minecraft's server logs the message.
        consoleMessages.add(message.getString());
    }

    /**
     * Runs no autosave, unlike Minecraft's server tick.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        levels.values().forEach(ServerLevel::tick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        tickCount++;
    }

    public void saveAll() {
        levels.values().forEach(ServerLevel::save);
        playerList.m_11314_().forEach(playerList::save);
        profileCache.m_11006_();
    }

    /** Logs everyone out, saves and posts Forge's ServerStoppedEvent. */
    public void stop() {
        // Forge's ServerStoppingEvent, which Forge posts before the save, is not posted here.
        new ArrayList<>(playerList.m_11314_()).forEach(playerList::m_11286_);
        saveAll();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
    }
}
