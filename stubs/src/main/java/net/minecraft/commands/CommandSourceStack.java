// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission, and where output goes.
package net.minecraft.commands;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final CommandSource source;
    private final ServerLevel level;
    private final int permission;
    private final String name;
    private final Entity entity;
    private final MinecraftServer server;

    public CommandSourceStack(CommandSource source, ServerLevel level, int permission, String name, Entity entity, MinecraftServer server) {
        this.source = source;
        this.level = level;
        this.permission = permission;
        this.name = name;
        this.entity = entity;
        this.server = server;
    }

    public CommandSourceStack m_81325_(int permission) {
        return new CommandSourceStack(source, level, permission, name, entity, server);
    }

    public boolean m_6761_(int level) {
        return permission >= level;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public ServerPlayer m_230896_() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public void m_243053_(Component message) {
        source.m_213846_(message);
    }

    /** Success feedback; with broadcastToAdmins the console hears of it too. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        Component text = message.get();
        source.m_213846_(text);
        // Only the server console hears the broadcast, as plain text, unlike Minecraft, which also
        // tells operator players in grey italics.
        if (broadcastToAdmins && source != server) server.m_213846_(Component.m_237113_("[" + name + ": " + text.getString() + "]"));
    }

    public void m_81352_(Component message) {
        source.m_213846_(message.m_6881_().m_130940_(ChatFormatting.RED));
    }

    @Override
    public Collection<String> m_5982_() {
        return server.m_6846_().m_11314_().stream().map(player -> player.m_36316_().getName()).toList();
    }

    @Override
    public Set<ResourceKey<Level>> m_6553_() {
        return StreamSupport.stream(server.m_129785_().spliterator(), false).map(Level::m_46472_)
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
