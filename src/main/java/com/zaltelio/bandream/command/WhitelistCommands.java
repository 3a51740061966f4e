/*
 * Registers the whitelist subcommands that add, remove and list the player whitelist records held
 * by BanRules, and prints usage when no subcommand is given. Add and remove write through BanRules
 * and then call BanEnforcement.afterRulesChanged. Any exception from the write becomes a command
 * error carrying its message. Add treats an argument that parses as a UUID as an identity on its
 * own. Any other argument is looked up as a name and stored with the profile's name and id when a
 * profile is found.
 */
package com.zaltelio.bandream.command;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.zaltelio.bandream.config.BanRules;
import com.zaltelio.bandream.config.PlayerWhitelistEntry;
import com.zaltelio.bandream.enforce.BanEnforcement;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

final class WhitelistCommands {
    private WhitelistCommands() {
    }

    /**
     * Returns the subtree rooted at the literal whitelist; the help text lists its commands under
     * /bbban whitelist, so the caller attaches it beneath that root.
     */
    static LiteralArgumentBuilder<CommandSourceStack> node() {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.m_82127_("whitelist")
                .executes(context -> help(context.getSource()));
        root.then(Commands.m_82127_("add")
                .then(Commands.m_82129_("player", StringArgumentType.word())
                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(context.getSource().m_5982_(), builder))
                .executes(WhitelistCommands::add)));
        root.then(Commands.m_82127_("remove")
                .then(Commands.m_82129_("player", StringArgumentType.word())
                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(removalSuggestions(context.getSource()), builder))
                .executes(WhitelistCommands::remove)));
        root.then(Commands.m_82127_("list").executes(context -> list(context.getSource())));
        return root;
    }

    private static int add(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        String player = StringArgumentType.getString(context, "player");
        // For example "Steve" fails UUID parsing and goes to the profile lookup, while a
        // hyphenated UUID string skips the lookup entirely.
        Optional<UUID> uuid = parseUuid(player);
        try {
            final boolean replaced;
            final String display;
            if (uuid.isPresent()) {
                UUID playerUuid = uuid.get();
                // A UUID-only add stores no name; the returned flag only chooses the "updated"
                // message over the "added" one below.
                replaced = BanRules.addPlayerToWhitelist(null, playerUuid);
                display = playerUuid.toString();
            } else {
                // When no profile is found the typed name is stored with a null UUID, so
                // sameIdentity can only compare that record by name, ignoring case.
                GameProfile profile = findProfile(source, player);
                replaced = BanRules.addPlayerToWhitelist(
                        profile == null ? player : profile.getName(),
                        profile == null ? null : profile.getId()
                );
                display = profile == null ? player : profile.getName();
            }

            // Runs only after a successful write; a throw from BanRules skips it and goes to the
            // catch below.
            BanEnforcement.afterRulesChanged(source.m_81377_(), false);
            source.m_288197_(() -> Component.m_237113_((replaced ? "已更新玩家白名单: " : "已添加玩家白名单: ") + display)
                    .m_130940_(ChatFormatting.GREEN), true);
            return 1;
        } catch (Exception e) {
            throw new SimpleCommandExceptionType(Component.m_237113_("写入玩家白名单失败: " + e.getMessage())).create();
        }
    }

    private static int remove(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        String player = StringArgumentType.getString(context, "player");
        try {
            // The count can exceed one when several records match the argument, and that count
            // becomes the command result. Zero sends a failure, returns 0 and skips enforcement.
            int removed = BanRules.removePlayerFromWhitelist(player);
            if (removed == 0) {
                source.m_81352_(Component.m_237113_("玩家白名单中没有: " + player));
                return 0;
            }

            BanEnforcement.afterRulesChanged(source.m_81377_(), false);
            source.m_288197_(() -> Component.m_237113_("已移除 " + removed + " 条玩家白名单记录: " + player)
                    .m_130940_(ChatFormatting.GREEN), true);
            return removed;
        } catch (Exception e) {
            throw new SimpleCommandExceptionType(Component.m_237113_("写入玩家白名单失败: " + e.getMessage())).create();
        }
    }

    private static int list(CommandSourceStack source) {
        List<PlayerWhitelistEntry> entries = BanRules.playerWhitelistEntries();
        source.m_243053_(Component.m_237113_("==== Ban Dream · 玩家白名单 (" + entries.size() + ") ====")
                .m_130940_(ChatFormatting.GOLD));
        if (entries.isEmpty()) {
            source.m_243053_(Component.m_237113_("没有玩家白名单记录").m_130940_(ChatFormatting.GRAY));
        } else {
            for (PlayerWhitelistEntry entry : entries) {
                source.m_243053_(Component.m_237113_(entry.display()).m_130940_(ChatFormatting.GRAY));
            }
        }
        // An empty whitelist still reports success, for example 0 entries gives 1 while 3 entries
        // give 3.
        return Math.max(1, entries.size());
    }

    private static int help(CommandSourceStack source) {
        source.m_243053_(Component.m_237113_("==== Ban Dream · 玩家白名单 ====").m_130940_(ChatFormatting.GOLD));
        source.m_243053_(Component.m_237113_("/bbban whitelist add <玩家名|UUID>").m_130940_(ChatFormatting.GRAY));
        source.m_243053_(Component.m_237113_("/bbban whitelist remove <玩家名|UUID>").m_130940_(ChatFormatting.GRAY));
        source.m_243053_(Component.m_237113_("/bbban whitelist list").m_130940_(ChatFormatting.GRAY));
        return 1;
    }

    private static List<String> removalSuggestions(CommandSourceStack source) {
        List<String> suggestions = new ArrayList<>(source.m_5982_());
        for (PlayerWhitelistEntry entry : BanRules.playerWhitelistEntries()) {
            if (entry.name != null) {
                suggestions.add(entry.name);
            }
            if (entry.uuid != null) {
                suggestions.add(entry.uuid);
            }
        }
        // distinct keeps the first occurrence in order, so a name found both in the source and in
        // the whitelist is offered once.
        return suggestions.stream().distinct().toList();
    }

    private static GameProfile findProfile(CommandSourceStack source, String player) {
        // Prefers the profile of the ServerPlayer found by this lookup, then falls back to a
        // second lookup that yields an Optional, returning null when that is empty.
        ServerPlayer online = source.m_81377_().m_6846_().m_11255_(player);
        if (online != null) {
            return online.m_36316_();
        }
        return source.m_81377_().m_129927_().m_10996_(player).orElse(null);
    }

    /**
     * Any string UUID.fromString rejects with IllegalArgumentException yields empty, which sends
     * add down the name path.
     */
    private static Optional<UUID> parseUuid(String value) {
        try {
            return Optional.of(UUID.fromString(value));
        } catch (IllegalArgumentException ignored) {
            return Optional.empty();
        }
    }
}
