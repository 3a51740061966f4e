/*
 * Carries a player's answer to a choice prompt from client to server. Encode writes actionId and
 * then choice, and decode reads them back in that same order. The handler passes both values to
 * BanActionHandler.applyChoice.
 */
package com.zaltelio.bandream.network;

import com.zaltelio.bandream.enforce.BanActionHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record ActionChoicePacket(int actionId, int choice) {
    public static void encode(ActionChoicePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.actionId);
        buffer.m_130130_(packet.choice);
    }

    public static ActionChoicePacket decode(FriendlyByteBuf buffer) {
        return new ActionChoicePacket(buffer.m_130242_(), buffer.m_130242_());
    }

    public static void handle(ActionChoicePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer player = context.getSender();
        // A null sender means no server player is attached to the packet, so nothing is queued.
        // Otherwise enqueueWork defers applyChoice to the main thread.
        if (player != null) context.enqueueWork(() -> BanActionHandler.applyChoice(player, packet.actionId(), packet.choice()));
        // The packet is marked handled even when the sender is missing.
        context.setPacketHandled(true);
    }
}
