// Stand-in for Minecraft's ServerPlayer: a connected player on the server, with its menus and messages.
package net.minecraft.server.level;

import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends net.minecraft.world.entity.player.Player implements CommandSource {
    public final MinecraftServer f_8924_;
    public final ServerPlayerGameMode f_8941_;
    public ServerGamePacketListenerImpl f_8906_;
    private int containerCounter;
    private final ContainerSynchronizer synchronizer = new ContainerSynchronizer() {
        @Override
        public void m_142589_(AbstractContainerMenu menu, int slot, ItemStack stack) {
            f_8906_.send(client -> client.setSlot(menu.f_38840_, slot, stack));
        }

        @Override
        public void m_142145_(AbstractContainerMenu menu, int index, int value) {
            f_8906_.send(client -> client.setData(menu.f_38840_, index, value));
        }
    };

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
    }

    /** The connection is up: the inventory menu starts syncing to the client. */
    public void m_143429_(ServerGamePacketListenerImpl connection) {
        this.f_8906_ = connection;
        f_36095_.m_150416_(synchronizer);
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public boolean m_20310_(int level) {
        return f_8924_.m_129944_(m_36316_()) >= level;
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_284548_(), f_8924_.m_129944_(m_36316_()), m_36316_().getName(), this, f_8924_);
    }

    @Override
    public void m_213846_(Component message) {
        m_5661_(message, false);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        f_8906_.send(client -> client.systemMessage(message, actionBar));
    }

    public void itemReceived(ItemStack stack) {
        if (f_8906_ != null) f_8906_.send(client -> client.itemReceived(stack));
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        ServerLevel from = m_284548_();
        m_7678_(x, y, z, yRot, xRot);
        if (from == level) return;
        from.removeEntity(this);
        setLevel(level);
        level.m_7967_(this);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this));
    }

    /** Travel through a portal: Forge's travel event may refuse it, else the player arrives at the destination's spawn. */
    @Override
    public Entity changeDimension(ServerLevel destination) {
        if (MinecraftForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, destination.m_46472_()))) return null;
        // Lands at the destination's spawn; Minecraft instead places the player by portal search,
        // nether coordinate scaling or the end platform.
        m_8999_(destination, destination.m_220360_().m_123341_() + 0.5, destination.m_220360_().m_123342_(), destination.m_220360_().m_123343_() + 0.5, m_146908_(), m_146909_());
        return this;
    }

    public void respawn() {
        // Only posts the event; Minecraft respawns through the player list, which builds a new
        // player and moves it to a spawn point.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(this));
    }

    public void m_5893_(MenuProvider provider) {
        openMenu(provider, null);
    }

    /** Opens a menu on both sides (Forge: with extra data for the client's copy). */
    public void openMenu(MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        if (f_36096_ != f_36095_) m_6915_();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(containerCounter, m_150109_(), this);
        if (menu == null) return;
        FriendlyByteBuf data = new FriendlyByteBuf();
        if (extraData != null) extraData.accept(data);
        byte[] bytes = data.toByteArray();
        Component title = provider.m_5446_();
        f_8906_.send(client -> client.openMenu(menu.m_6772_(), menu.f_38840_, title, bytes));
        f_36096_ = menu;
        menu.m_150416_(synchronizer);
        MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Open(this));
    }

    @Override
    public void m_6915_() {
        int containerId = f_36096_.f_38840_;
        f_8906_.send(client -> client.closeMenu(containerId));
        m_9230_();
    }

    public void m_9230_() {
        AbstractContainerMenu menu = f_36096_;
        menu.m_6877_(this);
        f_36096_ = f_36095_;
        if (menu != f_36095_) MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this));
    }

    @Override
    public void tick() {
        super.tick();
        f_36096_.m_38946_();
        if (f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) m_6915_();
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Inventory", m_150109_().m_36026_(new net.minecraft.nbt.ListTag()));
        tag.m_128359_("Dimension", m_9236_().m_46472_().m_135782_().toString());
        // Position goes under X, Y and Z here rather than Minecraft's Pos list, and only
        // inventory, dimension and position are saved.
        tag.m_128347_("X", m_20185_());
        tag.m_128347_("Y", m_20186_());
        tag.m_128347_("Z", m_20189_());
        return tag;
    }

    public ResourceKey<Level> load(CompoundTag tag) {
        m_150109_().m_36035_(tag.m_128437_("Inventory", 10));
        m_7678_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"), 0, 0);
        return ResourceKey.m_135785_(net.minecraft.core.registries.Registries.f_256858_, new net.minecraft.resources.ResourceLocation(tag.m_128461_("Dimension")));
    }
}
