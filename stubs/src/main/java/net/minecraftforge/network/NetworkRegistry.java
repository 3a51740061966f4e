// Stand-in for Forge's NetworkRegistry: named channels and their version checks.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    public static final String ABSENT = "ABSENT";
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        SimpleChannel channel = new SimpleChannel(name, version, clientAccepted, serverAccepted);
        CHANNELS.put(name, channel);
        return channel;
    }

    public static Predicate<String> acceptMissingOr(String version) {
        return remote -> ABSENT.equals(remote) || version.equals(remote);
    }

    /** At login both sides run the same channels: each must accept the other's version. */
    public static void checkVersions() {
        for (SimpleChannel channel : CHANNELS.values()) {
            // Tests a channel's own version against both of its own predicates; Forge tests the
            // version the other side sent at login, client predicate on the client and server
            // predicate on the server.
            if (!channel.accepts(channel.version())) throw new IllegalStateException("Channel " + channel.name() + " refused version " + channel.version());
        }
    }

    public static void dispatch(ResourceLocation name, byte[] data, NetworkDirection direction, ServerPlayer sender) {
        SimpleChannel channel = CHANNELS.get(name);
        if (channel != null) channel.receive(data, direction, sender);
    }
}
