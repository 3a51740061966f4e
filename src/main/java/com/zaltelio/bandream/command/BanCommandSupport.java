/*
 * Shared helpers for the ban commands: error reporting, tab-completion sources and validation of
 * ids. The suggestion providers offer registry keys or fixed words while an id argument is typed.
 * requireKnown then rejects any id that does not resolve for its ban type. Item, entity,
 * enchantment, effect and block ids are checked against global built-in registries. Structure and
 * dimension ids are checked against the running server reached through the command source, so
 * those two need a source attached to a server.
 */
package com.zaltelio.bandream.command;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.zaltelio.bandream.config.BanType;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

final class BanCommandSupport {
    /**
     * One error type serves both a malformed id and a well-formed id that is not registered, and
     * it echoes the raw text back to the user.
     */
    static final DynamicCommandExceptionType UNKNOWN_ID =
            new DynamicCommandExceptionType(id -> Component.m_237113_("找不到对应的注册项: " + id));

    static final SuggestionProvider<CommandSourceStack> ITEM_IDS =
            (context, builder) -> SharedSuggestionProvider.m_82926_(BuiltInRegistries.f_257033_.m_6566_(), builder);
    static final SuggestionProvider<CommandSourceStack> ENTITY_IDS =
            (context, builder) -> SharedSuggestionProvider.m_82926_(BuiltInRegistries.f_256780_.m_6566_(), builder);
    static final SuggestionProvider<CommandSourceStack> ENCHANTMENT_IDS =
            (context, builder) -> SharedSuggestionProvider.m_82926_(BuiltInRegistries.f_256876_.m_6566_(), builder);
    static final SuggestionProvider<CommandSourceStack> EFFECT_IDS =
            (context, builder) -> SharedSuggestionProvider.m_82926_(BuiltInRegistries.f_256974_.m_6566_(), builder);
    static final SuggestionProvider<CommandSourceStack> BLOCK_IDS =
            (context, builder) -> SharedSuggestionProvider.m_82926_(BuiltInRegistries.f_256975_.m_6566_(), builder);
    /**
     * Structure keys are read from the server's registry access instead of a built-in registry, so
     * suggestions list whatever structures that server has loaded.
     */
    static final SuggestionProvider<CommandSourceStack> STRUCTURE_IDS =
            (context, builder) -> SharedSuggestionProvider.m_82926_(context.getSource().m_81377_().m_206579_()
                    .m_175515_(Registries.f_256944_).m_6566_(), builder);
    /**
     * Dimension suggestions are built from the source's own dimension keys, mapped to their
     * locations.
     */
    static final SuggestionProvider<CommandSourceStack> DIMENSION_IDS =
            (context, builder) -> SharedSuggestionProvider.m_82957_(context.getSource().m_6553_().stream().map(ResourceKey::m_135782_), builder);
    /**
     * Fixed completions only; parsing of these words is done by the command code itself.
     */
    static final SuggestionProvider<CommandSourceStack> TRIGGERS =
            (context, builder) -> SharedSuggestionProvider.m_82970_(List.of("inventory", "use"), builder);
    static final SuggestionProvider<CommandSourceStack> JEI_MODES =
            (context, builder) -> SharedSuggestionProvider.m_82970_(List.of("show", "hide"), builder);

    private BanCommandSupport() {
    }

    static void requireKnown(CommandSourceStack source, BanType type, String id) throws CommandSyntaxException {
        // A null location means the text could not be parsed as a resource location, and it is
        // reported the same way as an unregistered id.
        ResourceLocation location = ResourceLocation.m_135820_(id);
        if (location == null) {
            throw UNKNOWN_ID.create(id);
        }
        // The switch expression must cover every BanType, so adding a constant fails compilation
        // until a lookup is chosen here. NBT ids are item ids and use the same registry as ITEM,
        // which matches the ITEM_IDS suggestions.
        boolean known = switch (type) {
            case ITEM, NBT -> BuiltInRegistries.f_257033_.m_7804_(location);
            case ENTITY -> BuiltInRegistries.f_256780_.m_7804_(location);
            case ENCHANTMENT -> BuiltInRegistries.f_256876_.m_7804_(location);
            case EFFECT -> BuiltInRegistries.f_256974_.m_7804_(location);
            case BLOCK -> BuiltInRegistries.f_256975_.m_7804_(location);
            case STRUCTURE -> source.m_81377_().m_206579_().m_175515_(Registries.f_256944_).m_7804_(location);
            // Matches on the location only, so an id such as minecraft:overworld passes if any of
            // the source's dimension keys carries that location.
            case DIMENSION -> source.m_6553_().stream().anyMatch(key -> key.m_135782_().equals(location));
        };
        if (!known) {
            throw UNKNOWN_ID.create(id);
        }
    }
}
