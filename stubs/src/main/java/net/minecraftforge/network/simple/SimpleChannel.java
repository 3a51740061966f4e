// Stand-in for Forge's SimpleChannel: packets encoded to bytes with a discriminator and decoded on the other side.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public ResourceLocation name() {
        return name;
    }

    public String version() {
        return version.get();
    }

    public boolean accepts(String remoteVersion) {
        return clientAccepted.test(remoteVersion) && serverAccepted.test(remoteVersion);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int index, NetworkDirection direction) {
        return new MessageBuilder<>(new Message<>(type, index, direction));
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        byte[] data = encode(message);
        target.player().f_8906_.send(client -> client.customPayload(name, data));
    }

    public <M> void sendToServer(M message) {
        byte[] data = encode(message);
        Minecraft.m_91087_().m_91403_().send(server -> server.handleCustomPayload(name, data));
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M message) {
        Message<M> entry = (Message<M>) byType.get(message.getClass());
        if (entry == null) throw new IllegalArgumentException("Unregistered message " + message.getClass());
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.m_130130_(entry.index);
        entry.encoder.accept(message, buffer);
        return buffer.toByteArray();
    }

    /** Decodes and handles a packet; one that arrives on the wrong side is dropped, as Forge does. */
    public void receive(byte[] data, NetworkDirection direction, ServerPlayer sender) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(data);
        Message<?> entry = byIndex.get(buffer.m_130242_());
        if (entry != null && entry.direction == direction) entry.handle(buffer, new NetworkEvent.Context(direction, sender));
    }

    private static final class Message<M> {
        private final Class<M> type;
        private final int index;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private Message(Class<M> type, int index, NetworkDirection direction) {
            this.type = type;
            this.index = index;
            this.direction = direction;
        }

        private void handle(FriendlyByteBuf buffer, NetworkEvent.Context context) {
            // Calls the consumer at once on this thread and leaves the packet-handled flag to it;
            // Forge's consumerMainThread enqueues the consumer onto the main thread and marks the
            // packet handled itself.
            consumer.accept(decoder.apply(buffer), () -> context);
        }
    }

    public final class MessageBuilder<M> {
        private final Message<M> message;

        private MessageBuilder(Message<M> message) {
            this.message = message;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            message.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            message.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            message.consumer = consumer;
            return this;
        }

        public void add() {
            byType.put(message.type, message);
            byIndex.put(message.index, message);
        }
    }
}
