/*
 * Sends the server's list of item ids hidden from JEI to one client. BanNetwork.sync builds it
 * from BanRules.hiddenJeiItems. On the client, the list is handed to BanClientHooks.applyJeiSync
 * on the main thread.
 */
package com.zaltelio.bandream.network;

import com.zaltelio.bandream.client.BanClientHooks;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record SyncJeiPacket(List<String> hiddenItems) {
    public static void encode(SyncJeiPacket packet, FriendlyByteBuf buffer) {
        buffer.m_236828_(packet.hiddenItems, (buf, item) -> buf.m_130070_(item));
    }

    public static SyncJeiPacket decode(FriendlyByteBuf buffer) {
        return new SyncJeiPacket(buffer.m_236845_(buf -> buf.m_130277_()));
    }

    public static void handle(SyncJeiPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The client-only call is wrapped in DistExecutor so a server never loads BanClientHooks.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BanClientHooks.applyJeiSync(packet.hiddenItems)));
        context.setPacketHandled(true);
    }
}
