// Stand-in host: loads the mods as Forge does, starts the server and the client in one process, and drives a player.
package standin;

import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import mezz.jei.library.JeiStarter;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.Connection;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.RegisterEvent;
import top.theillusivec4.curios.CuriosStandIn;

public final class Host {
    public MinecraftServer server;
    public final Minecraft client;
    private final Path gameDir;
    public final Connection connection = new Connection();
    public ServerPlayer player;
    private List<String> lastScreen = List.of();

    private Host(MinecraftServer server, Minecraft client, Path gameDir) {
        this.server = server;
        this.client = client;
        this.gameDir = gameDir;
    }

    /** Loads the mods found on the classpath as Forge does, then opens the world in gameDir/world. */
    public static Host start(Path gameDir, Consumer<String> out, String... standIns) {
        Set<String> hosted = new LinkedHashSet<>(List.of("minecraft", "forge"));
        hosted.addAll(List.of(standIns));
        ModLoader.begin(gameDir, Dist.CLIENT, hosted);
        Bootstrap.m_135870_();
        Language.loadNamespace("minecraft");
        for (String modId : ModLoader.constructMods()) Language.loadNamespace(modId);
        List.of(BuiltInRegistries.f_256975_, BuiltInRegistries.f_257033_, BuiltInRegistries.f_257049_, BuiltInRegistries.f_256818_)
                .forEach(registry -> ModLoader.postModBusEvent(new RegisterEvent(registry)));
        ModLoader.dispatchSetup(new FMLCommonSetupEvent());
        ModLoader.dispatchSetup(new FMLClientSetupEvent());
        CreativeModeTabs.TABS.forEach(tab -> ModLoader.postModBusEvent(new BuildCreativeModeTabContentsEvent(tab, new CreativeModeTab())));
        if (hosted.contains("curios")) CuriosStandIn.enable();
        Minecraft client = new Minecraft(out);
        if (hosted.contains("jei")) JeiStarter.start();
        return new Host(new MinecraftServer(gameDir), client, gameDir);
    }

    /** Logs a player in with the given operator level and connects the client to it. */
    public ServerPlayer login(String name, int permission) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
        server.setOperator(profile, permission);
        player = new ServerPlayer(server, server.m_129783_(), profile);
        ServerGamePacketListenerImpl listener = new ServerGamePacketListenerImpl(connection, player);
        client.join(connection, listener, profile);
        listener.attach(client.m_91403_());
        server.m_6846_().m_11261_(listener, player);
        pump();
        return player;
    }

    /** The player types a command; it reaches the server as a packet. */
    public void command(String line) {
        client.m_91403_().send(server -> server.handleChatCommand(line));
        pump();
    }

    /** Delivers packets until none is left, then shows the screen when it changed. */
    public void pump() {
        while (connection.pump()) {
            continue;
        }
        List<String> screen = client.describeScreen();
        if (!screen.equals(lastScreen)) screen.forEach(line -> client.show("[screen] " + line));
        lastScreen = screen;
    }

    public void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            server.tick();
            pump();
        }
    }

    /** Stops the server and opens the world again in the same game, as a player reopening it does; the player logs back in. */
    public void restart() {
        GameProfile profile = player.m_36316_();
        int permission = server.m_129944_(profile);
        stop();
        server = new MinecraftServer(gameDir);
        login(profile.getName(), permission);
    }

    public void stop() {
        server.stop();
        pump();
    }
}
