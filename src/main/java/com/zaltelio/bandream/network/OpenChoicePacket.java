/*
 * Carries a choice prompt from server to client: an action id, a title, detail text, a layout and
 * the option strings. The client echoes the action id back in ActionChoicePacket along with the
 * picked option.
 */
package com.zaltelio.bandream.network;

import com.zaltelio.bandream.client.BanStickClient;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record OpenChoicePacket(int actionId, String title, String detail, ChoiceLayout layout, List<String> options) {
    public static void encode(OpenChoicePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.actionId);
        buffer.m_130070_(packet.title);
        buffer.m_130070_(packet.detail);
        buffer.m_130068_(packet.layout);
        // Each option is written with the same call used for the title and detail, and decode
        // reads it back with the matching string read.
        buffer.m_236828_(packet.options, (buf, option) -> buf.m_130070_(option));
    }

    /**
     * Fields are read in exactly the order encode wrote them. Any change to one method must be
     * mirrored in the other.
     */
    public static OpenChoicePacket decode(FriendlyByteBuf buffer) {
        return new OpenChoicePacket(buffer.m_130242_(), buffer.m_130277_(), buffer.m_130277_(), buffer.m_130066_(ChoiceLayout.class),
            buffer.m_236845_(buf -> buf.m_130277_()));
    }

    public static void handle(OpenChoicePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // unsafeRunWhenOn only runs the inner lambda on the client distribution, so BanStickClient
        // is never touched on a dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BanStickClient.openChoice(packet)));
        context.setPacketHandled(true);
    }
}
