/*
 * Owns the single "bandream:sync" channel and registers its three packet types. It also holds the
 * helpers that send each one: JEI sync and choice prompts go to one player, and choice answers go
 * from client to server. register must run before any send helper is used.
 */
package com.zaltelio.bandream.network;

import com.zaltelio.bandream.config.BanRules;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class BanNetwork {
    /**
     * Serves as the protocol string. Both acceptMissingOr checks let a peer that lacks this
     * channel still connect, while a peer with a different version is refused.
     */
    private static final String VERSION = "4";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("bandream", "sync"), () -> VERSION,
        NetworkRegistry.acceptMissingOr(VERSION), NetworkRegistry.acceptMissingOr(VERSION));
    private BanNetwork() {}

    public static void register() {
        // Discriminators come from registration order: 0 is SyncJeiPacket, 1 is OpenChoicePacket
        // and 2 is ActionChoicePacket. Reordering these calls changes which id decodes to which
        // type, so both sides must run the same register.
        int id = 0;
        CHANNEL.messageBuilder(SyncJeiPacket.class, id++, NetworkDirection.PLAY_TO_CLIENT).encoder(SyncJeiPacket::encode).decoder(SyncJeiPacket::decode).consumerMainThread(SyncJeiPacket::handle).add();
        CHANNEL.messageBuilder(OpenChoicePacket.class, id++, NetworkDirection.PLAY_TO_CLIENT).encoder(OpenChoicePacket::encode).decoder(OpenChoicePacket::decode).consumerMainThread(OpenChoicePacket::handle).add();
        CHANNEL.messageBuilder(ActionChoicePacket.class, id++, NetworkDirection.PLAY_TO_SERVER).encoder(ActionChoicePacket::encode).decoder(ActionChoicePacket::decode).consumerMainThread(ActionChoicePacket::handle).add();
    }

    public static void sync(ServerPlayer player) {
        // The hidden item ids are sorted so the same rule set always produces the same list order
        // for the client.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncJeiPacket(BanRules.hiddenJeiItems().stream().sorted().toList()));
    }

    public static void sendChoice(ServerPlayer player, int actionId, String title, String detail, ChoiceLayout layout, List<String> options) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new OpenChoicePacket(actionId, title, detail, layout, options));
    }

    /**
     * Called on the client. The server routes the answer to ActionChoicePacket.handle.
     */
    public static void sendAction(int actionId, int choice) {
        CHANNEL.sendToServer(new ActionChoicePacket(actionId, choice));
    }
}
