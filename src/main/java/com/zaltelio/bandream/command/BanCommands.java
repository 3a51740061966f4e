/*
 * Builds the /bbban Brigadier command tree and runs its handlers for banning, unbanning, listing,
 * reloading and handing out the ban stick. register assembles one gated root from builder methods.
 * Each builder wires literals and arguments to lambdas that read the parsed values back by name.
 * Every ban path ends in applyBan and every unban path in finishUnban; both write through BanRules
 * and then call BanEnforcement.afterRulesChanged so live state follows the new rules, while reload
 * reloads BanRules before its own refresh. Argument names such as id, dimension, path and value
 * are shared between builders and handlers, so renaming one side breaks the lookup at run time.
 */
package com.zaltelio.bandream.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.zaltelio.bandream.config.BanEntry;
import com.zaltelio.bandream.config.BanRules;
import com.zaltelio.bandream.config.BanScope;
import com.zaltelio.bandream.config.BanTrigger;
import com.zaltelio.bandream.config.BanType;
import com.zaltelio.bandream.enforce.BanEnforcement;
import com.zaltelio.bandream.gui.BanListMenu;
import com.zaltelio.bandream.item.BanItems;
import com.zaltelio.bandream.item.ItemRedirectService;
import com.zaltelio.bandream.text.BanText;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;

public final class BanCommands {
    /**
     * Fixed error messages. Each create() call builds a fresh exception from the shared type, so
     * these constants can be thrown repeatedly.
     */
    private static final SimpleCommandExceptionType ERROR_NOT_PLAYER = new SimpleCommandExceptionType(
            Component.m_237113_("该指令只能由玩家执行"));
    private static final SimpleCommandExceptionType ERROR_EMPTY_HAND = new SimpleCommandExceptionType(
            Component.m_237113_("主手没有物品，无法执行手持物品封禁"));
    private static final SimpleCommandExceptionType ERROR_MARKER_HAND = new SimpleCommandExceptionType(
            Component.m_237113_("主手是封存标记，无法按标记本身创建物品封禁"));

    private BanCommands() {
    }

    /**
     * Attaches every subcommand under one root, so the requires check with argument 3 on the root
     * gates the whole tree. Brigadier hides a node's children from sources that fail its
     * requirement. A bare /bbban runs help. Children are added before dispatcher registration
     * because register builds the node tree from the builder at that point.
     */
    public static void register(RegisterCommandsEvent event) {
        var root = Commands.<CommandSourceStack>m_82127_("bbban")
                .requires(source -> source.m_6761_(3))
                .executes(BanCommands::help);

        root.then(banRoot());
        root.then(unbanRoot());
        root.then(listRoot());
        root.then(SnapshotCommands.node());
        root.then(WhitelistCommands.node());
        root.then(Commands.<CommandSourceStack>m_82127_("stick").executes(BanCommands::giveBanStick));
        root.then(Commands.<CommandSourceStack>m_82127_("reload").executes(BanCommands::reload));

        event.getDispatcher().register(root);
    }

    /**
     * Groups the ban forms under /bbban ban. Entity, structure, enchantment and effect share
     * simpleBan and differ only in the stored BanType and the suggestion list. Items, blocks,
     * dimensions and NBT each get their own shape.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> banRoot() {
        var root = Commands.<CommandSourceStack>m_82127_("ban");
        root.then(itemBan());
        root.then(simpleBan("entity", BanType.ENTITY, BanCommandSupport.ENTITY_IDS));
        root.then(simpleBan("structure", BanType.STRUCTURE, BanCommandSupport.STRUCTURE_IDS));
        root.then(simpleBan("enchantment", BanType.ENCHANTMENT, BanCommandSupport.ENCHANTMENT_IDS));
        root.then(simpleBan("effect", BanType.EFFECT, BanCommandSupport.EFFECT_IDS));
        root.then(blockBan());
        root.then(dimensionBan());
        root.then(nbtBan());
        return root;
    }

    /**
     * Gives four entry shapes. item and item global act on the main-hand stack; item <id> and item
     * <id> global act on a named item. Every variant passes BanScope.GLOBAL, so the global literal
     * changes nothing in the stored entry. Brigadier tries a literal before an argument, so typed
     * text global always selects the held-item form.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> itemBan() {
        var root = Commands.<CommandSourceStack>m_82127_("item");
        // 不写物品 ID 时封禁主手物品，物品封禁总是全局
        addItemOptions(root, BanCommands::banHeldItem, BanScope.GLOBAL);
        root.then(itemGlobal(BanCommands::banHeldItem));

        var id = Commands.<ResourceLocation>m_82129_("id", ResourceLocationArgument.m_106984_())
                .suggests(BanCommandSupport.ITEM_IDS);
        addItemOptions(id, BanCommands::banItem, BanScope.GLOBAL);
        id.then(itemGlobal(BanCommands::banItem));
        root.then(id);
        return root;
    }

    /**
     * Hangs the shared option tail on node: bare execution, trigger <mode>, jei <mode>, and jei
     * <mode> trigger <mode>. Anything omitted defaults to a visible JEI entry and the INVENTORY
     * trigger. Example: item minecraft:tnt jei hide reaches action with jeiVisible false and
     * INVENTORY; adding trigger use changes only the trigger. Every branch passes the same
     * defaultScope, so the caller fixes the scope.
     */
    private static void addItemOptions(ArgumentBuilder<CommandSourceStack, ?> node,
                                       ItemBanCommand action,
                                       BanScope defaultScope) {
        node.executes(context -> action.ban(context, defaultScope, true, BanTrigger.INVENTORY));

        node.then(Commands.<CommandSourceStack>m_82127_("trigger")
                .then(Commands.<String>m_82129_("triggerMode", StringArgumentType.word())
                        .suggests(BanCommandSupport.TRIGGERS)
                        .executes(context -> action.ban(
                                context,
                                defaultScope,
                                true,
                                parseTrigger(StringArgumentType.getString(context, "triggerMode"))))));

        // Built as its own node so it can carry both its own execution and a nested trigger
        // branch. In that branch, jeiMode and triggerMode are both read from the same context.
        var jeiMode = Commands.<String>m_82129_("jeiMode", StringArgumentType.word())
                .suggests(BanCommandSupport.JEI_MODES)
                .executes(context -> action.ban(
                        context,
                        defaultScope,
                        parseJei(StringArgumentType.getString(context, "jeiMode")),
                        BanTrigger.INVENTORY))
                .then(Commands.<CommandSourceStack>m_82127_("trigger")
                        .then(Commands.<String>m_82129_("triggerMode", StringArgumentType.word())
                                .suggests(BanCommandSupport.TRIGGERS)
                                .executes(context -> action.ban(
                                        context,
                                        defaultScope,
                                        parseJei(StringArgumentType.getString(context, "jeiMode")),
                                        parseTrigger(StringArgumentType.getString(context, "triggerMode"))))));
        node.then(Commands.<CommandSourceStack>m_82127_("jei")
                .then(jeiMode));
    }

    /**
     * Wraps the option tail in a global literal. addItemOptions receives GLOBAL here as well, so
     * this path yields the same entry as the bare one.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> itemGlobal(ItemBanCommand action) {
        var global = Commands.<CommandSourceStack>m_82127_("global");
        addItemOptions(global, action, BanScope.GLOBAL);
        return global;
    }

    /**
     * Resolves the main-hand stack into a registry id and hands it to applyItemBan. Only player
     * sources get this far. An empty hand and a redirect marker stack are rejected first, so the
     * marker itself never becomes an item ban through this path.
     */
    private static int banHeldItem(CommandContext<CommandSourceStack> context,
                                   BanScope scope,
                                   boolean jeiVisible,
                                   BanTrigger trigger) throws CommandSyntaxException {
        ServerPlayer player = requirePlayer(context.getSource());
        ItemStack held = player.m_21205_();
        if (held.m_41619_()) {
            throw ERROR_EMPTY_HAND.create();
        }
        if (ItemRedirectService.isMarker(held)) {
            throw ERROR_MARKER_HAND.create();
        }
        // The id is the item registry key of the held stack's item, so the stack's count and NBT
        // play no part in the ban.
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(held.m_41720_());
        return applyItemBan(context, id, scope, jeiVisible, trigger);
    }

    /**
     * Named-item form. requireKnown runs before any entry is built, so if it throws, BanRules is
     * never touched.
     */
    private static int banItem(CommandContext<CommandSourceStack> context,
                               BanScope scope,
                               boolean jeiVisible,
                               BanTrigger trigger) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.m_107011_(context, "id");
        BanCommandSupport.requireKnown(context.getSource(), BanType.ITEM, id.toString());
        return applyItemBan(context, id, scope, jeiVisible, trigger);
    }

    private static int applyItemBan(CommandContext<CommandSourceStack> context,
                                    ResourceLocation id,
                                    BanScope scope,
                                    boolean jeiVisible,
                                    BanTrigger trigger) throws CommandSyntaxException {
        // Guards a null id from the registry lookup in banHeldItem. It reports UNKNOWN_ID with the
        // text unknown instead of letting id.toString() fail.
        if (id == null) {
            throw BanCommandSupport.UNKNOWN_ID.create("unknown");
        }
        // dimension() yields null for every scope except DIMENSION, and item callers only ever
        // pass GLOBAL, so item entries carry no dimension.
        BanEntry entry = new BanEntry(BanType.ITEM, id.toString(), scope, dimension(context, scope));
        // jeiVisible and trigger are set as fields after construction because the constructor
        // takes only type, id, scope and dimension.
        entry.jeiVisible = jeiVisible;
        entry.trigger = trigger;
        return applyBan(context.getSource(), entry);
    }

    /**
     * Builds literal <id> [global], plus in <dimension> for ENTITY only. The bare id and global
     * both store GLOBAL. Only the entity in branch stores DIMENSION, and it is also the only
     * branch that defines the dimension argument that dimension() later reads.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> simpleBan(String literal,
                                                                       BanType type,
                                                                       SuggestionProvider<CommandSourceStack> suggestions) {
        var id = Commands.<ResourceLocation>m_82129_("id", ResourceLocationArgument.m_106984_())
                .suggests(suggestions);
        id.executes(context -> banSimple(context, type, BanScope.GLOBAL));
        id.then(Commands.<CommandSourceStack>m_82127_("global")
                .executes(context -> banSimple(context, type, BanScope.GLOBAL)));
        if (type == BanType.ENTITY) {
            var dimension = Commands.<ResourceLocation>m_82129_("dimension", ResourceLocationArgument.m_106984_())
                    .suggests(BanCommandSupport.DIMENSION_IDS)
                    .executes(context -> banSimple(context, type, BanScope.DIMENSION));
            id.then(Commands.<CommandSourceStack>m_82127_("in").then(dimension));
        }
        return Commands.<CommandSourceStack>m_82127_(literal).then(id);
    }

    /**
     * Shared handler for the simpleBan shapes. The scope chosen by the node decides whether
     * dimension() reads the dimension argument. DIMENSION must therefore come only from nodes that
     * define that argument, or Brigadier throws on the missing argument.
     */
    private static int banSimple(CommandContext<CommandSourceStack> context,
                                 BanType type,
                                 BanScope scope) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.m_107011_(context, "id");
        BanCommandSupport.requireKnown(context.getSource(), type, id.toString());
        BanEntry entry = new BanEntry(type, id.toString(), scope, dimension(context, scope));
        return applyBan(context.getSource(), entry);
    }

    /**
     * Dimension bans have no scope choice. They are always GLOBAL with a null dimension, and the
     * handler is inlined because nothing else shares it.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> dimensionBan() {
        return Commands.<CommandSourceStack>m_82127_("dimension")
                .then(Commands.<ResourceLocation>m_82129_("id", ResourceLocationArgument.m_106984_())
                        .suggests(BanCommandSupport.DIMENSION_IDS)
                        .executes(context -> {
                            ResourceLocation id = ResourceLocationArgument.m_107011_(context, "id");
                            BanCommandSupport.requireKnown(context.getSource(), BanType.DIMENSION, id.toString());
                            return applyBan(context.getSource(), new BanEntry(BanType.DIMENSION, id.toString(), BanScope.GLOBAL, null));
                        }));
    }

    /**
     * Blocks accept only <id> [global], and both store GLOBAL, matching the help line that only
     * entities take a dimension scope.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> blockBan() {
        var id = Commands.<ResourceLocation>m_82129_("id", ResourceLocationArgument.m_106984_())
                .suggests(BanCommandSupport.BLOCK_IDS);
        id.executes(context -> banBlock(context, BanScope.GLOBAL));
        id.then(Commands.<CommandSourceStack>m_82127_("global")
                .executes(context -> banBlock(context, BanScope.GLOBAL)));
        return Commands.<CommandSourceStack>m_82127_("block").then(id);
    }

    /**
     * Same flow as banSimple, fixed to BanType.BLOCK. blockBan only passes GLOBAL, so dimension()
     * returns null here.
     */
    private static int banBlock(CommandContext<CommandSourceStack> context, BanScope scope) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.m_107011_(context, "id");
        BanCommandSupport.requireKnown(context.getSource(), BanType.BLOCK, id.toString());
        BanEntry entry = new BanEntry(BanType.BLOCK, id.toString(), scope, dimension(context, scope));
        return applyBan(context.getSource(), entry);
    }

    /**
     * Registers nbt * and nbt <id>. Brigadier tries the literal before the id argument, so a typed
     * * always selects the wildcard form.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> nbtBan() {
        var root = Commands.<CommandSourceStack>m_82127_("nbt");
        root.then(nbtTarget("*", true));
        root.then(nbtTarget(null, false));
        return root;
    }

    /**
     * Chooses the head of the NBT form. With wildcard true, fixedId serves as both the literal
     * text and the id later stored in the entry. With false, an item id argument is used and null
     * is passed on, so banNbt reads the id from the context.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> nbtTarget(String fixedId, boolean wildcard) {
        if (wildcard) {
            return Commands.<CommandSourceStack>m_82127_(fixedId).then(nbtPathNode(fixedId));
        }
        return Commands.<ResourceLocation>m_82129_("id", ResourceLocationArgument.m_106984_())
                .suggests(BanCommandSupport.ITEM_IDS)
                .then(nbtPathNode(null));
    }

    /**
     * Builds <path> <value> as quotable strings. Any SNBT text outside Brigadier's unquoted
     * character set, such as braces or spaces, must be wrapped in quotes. The scope and trigger
     * endings hang below value.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> nbtPathNode(String fixedId) {
        var value = Commands.<String>m_82129_("value", StringArgumentType.string());
        addNbtScopes(value, fixedId);
        return Commands.<String>m_82129_("path", StringArgumentType.string()).then(value);
    }

    /**
     * Adds four endings under value: bare, trigger <mode>, global, and global trigger <mode>. All
     * four store GLOBAL; only the trigger differs, and it defaults to INVENTORY.
     */
    private static void addNbtScopes(ArgumentBuilder<CommandSourceStack, ?> valueNode, String fixedId) {
        valueNode.executes(context -> banNbt(context, fixedId, BanScope.GLOBAL, BanTrigger.INVENTORY));
        valueNode.then(nbtTriggerOnly(fixedId, BanScope.GLOBAL));
        var global = Commands.<CommandSourceStack>m_82127_("global")
                .executes(context -> banNbt(context, fixedId, BanScope.GLOBAL, BanTrigger.INVENTORY));
        global.then(nbtTriggerOnly(fixedId, BanScope.GLOBAL));
        valueNode.then(global);
    }

    /**
     * Trigger tail for NBT bans. The scope is fixed when the tree is built, and the mode text goes
     * through parseTrigger, so any word other than use means INVENTORY.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> nbtTriggerOnly(String fixedId, BanScope scope) {
        return Commands.<CommandSourceStack>m_82127_("trigger")
                .then(Commands.<String>m_82129_("triggerMode", StringArgumentType.word())
                        .suggests(BanCommandSupport.TRIGGERS)
                        .executes(context -> banNbt(
                                context,
                                fixedId,
                                scope,
                                parseTrigger(StringArgumentType.getString(context, "triggerMode")))));
    }

    /**
     * Builds an NBT entry from path and value. With fixedId set, which is the * form, the id is
     * used as is and not checked. Otherwise the id argument is read and checked by requireKnown as
     * an ITEM id. path and value are stored as typed strings, with no parsing here.
     */
    private static int banNbt(CommandContext<CommandSourceStack> context,
                              String fixedId,
                              BanScope scope,
                              BanTrigger trigger) throws CommandSyntaxException {
        String id;
        if (fixedId != null) {
            id = fixedId;
        } else {
            id = ResourceLocationArgument.m_107011_(context, "id").toString();
            BanCommandSupport.requireKnown(context.getSource(), BanType.ITEM, id);
        }
        String path = StringArgumentType.getString(context, "path");
        String value = StringArgumentType.getString(context, "value");
        BanEntry entry = new BanEntry(BanType.NBT, id, scope, dimension(context, scope));
        entry.path = path;
        entry.value = value;
        entry.trigger = trigger;
        return applyBan(context.getSource(), entry);
    }

    /**
     * Single write point for bans. BanRules.ban returns whether an existing entry was replaced,
     * and that flag picks the updated or banned wording. Enforcement is then told whether entity
     * or block rules changed. Any exception from the write or the refresh is rethrown as a command
     * error with the config-write text, so the caller sees a failed command rather than an
     * uncaught exception. Returns 1 on success.
     */
    private static int applyBan(CommandSourceStack source, BanEntry entry) throws CommandSyntaxException {
        try {
            boolean replaced = BanRules.ban(entry);
            BanEnforcement.afterRulesChanged(source.m_81377_(),
                    entry.type == BanType.ENTITY, entry.type == BanType.BLOCK);
            source.m_288197_(() -> Component.m_237113_((replaced ? "已更新封禁: " : "已封禁: ") + BanText.line(entry))
                    .m_130940_(ChatFormatting.GREEN), true);
            return 1;
        } catch (Exception exception) {
            throw new SimpleCommandExceptionType(Component.m_237113_("写入封禁配置失败: " + exception.getMessage())).create();
        }
    }

    /**
     * Unban forms mirror the ban types, but item is a plain simpleUnban with no held-item form.
     * None of these ids go through requireKnown, so any well-formed id reaches BanRules.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> unbanRoot() {
        var root = Commands.<CommandSourceStack>m_82127_("unban");
        root.then(simpleUnban("item", BanType.ITEM, BanCommandSupport.ITEM_IDS));
        root.then(simpleUnban("entity", BanType.ENTITY, BanCommandSupport.ENTITY_IDS));
        root.then(simpleUnban("structure", BanType.STRUCTURE, BanCommandSupport.STRUCTURE_IDS));
        root.then(simpleUnban("enchantment", BanType.ENCHANTMENT, BanCommandSupport.ENCHANTMENT_IDS));
        root.then(simpleUnban("effect", BanType.EFFECT, BanCommandSupport.EFFECT_IDS));
        root.then(simpleUnban("block", BanType.BLOCK, BanCommandSupport.BLOCK_IDS));
        root.then(dimensionUnban());
        root.then(nbtUnban());
        return root;
    }

    /**
     * A bare <id> passes null scope and dimension to BanRules.unban, which decides what matches.
     * global narrows the match to GLOBAL. For ENTITY, in <dimension> narrows it to that dimension,
     * read directly from the argument rather than through dimension().
     */
    private static LiteralArgumentBuilder<CommandSourceStack> simpleUnban(String literal,
                                                                         BanType type,
                                                                         SuggestionProvider<CommandSourceStack> suggestions) {
        var id = Commands.<ResourceLocation>m_82129_("id", ResourceLocationArgument.m_106984_())
                .suggests(suggestions)
                .executes(context -> unbanSimple(context, type, null, null));
        id.then(Commands.<CommandSourceStack>m_82127_("global")
                .executes(context -> unbanSimple(context, type, BanScope.GLOBAL, null)));
        if (type == BanType.ENTITY) {
            id.then(Commands.<CommandSourceStack>m_82127_("in")
                    .then(Commands.<ResourceLocation>m_82129_("dimension", ResourceLocationArgument.m_106984_())
                            .suggests(BanCommandSupport.DIMENSION_IDS)
                            .executes(context -> unbanSimple(
                                    context,
                                    type,
                                    BanScope.DIMENSION,
                                    ResourceLocationArgument.m_107011_(context, "dimension").toString()))));
        }
        return Commands.<CommandSourceStack>m_82127_(literal).then(id);
    }

    /**
     * Returns the number of removed entries as the command result. When nothing was removed, the
     * result is 0 and finishUnban has already reported it. Write failures are wrapped the same way
     * as in applyBan.
     */
    private static int unbanSimple(CommandContext<CommandSourceStack> context,
                                   BanType type,
                                   BanScope scope,
                                   String dimension) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.m_107011_(context, "id");
        try {
            int removed = BanRules.unban(type, id.toString(), scope, dimension);
            finishUnban(context.getSource(), removed, type, id.toString());
            return removed;
        } catch (Exception exception) {
            throw new SimpleCommandExceptionType(Component.m_237113_("写入封禁配置失败: " + exception.getMessage())).create();
        }
    }

    /**
     * Dimension unban always passes null scope and dimension, so it offers no narrowing options.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> dimensionUnban() {
        return Commands.<CommandSourceStack>m_82127_("dimension")
                .then(Commands.<ResourceLocation>m_82129_("id", ResourceLocationArgument.m_106984_())
                        .suggests(BanCommandSupport.DIMENSION_IDS)
                        .executes(context -> {
                            ResourceLocation id = ResourceLocationArgument.m_107011_(context, "id");
                            try {
                                int removed = BanRules.unban(BanType.DIMENSION, id.toString(), null, null);
                                finishUnban(context.getSource(), removed, BanType.DIMENSION, id.toString());
                                return removed;
                            } catch (Exception exception) {
                                throw new SimpleCommandExceptionType(Component.m_237113_("写入封禁配置失败: " + exception.getMessage())).create();
                            }
                        }));
    }

    /**
     * Shapes are nbt * or nbt <id>, optionally followed by path <path> and then value <value>;
     * each level fixes one more filter. Unlike the ban form, path and value here sit behind
     * literals. Example: unban nbt * path Foo calls unbanNbt with *, Foo and a null value.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> nbtUnban() {
        var root = Commands.<CommandSourceStack>m_82127_("nbt");
        root.then(nbtUnbanWildcard("*"));
        var id = Commands.<ResourceLocation>m_82129_("id", ResourceLocationArgument.m_106984_())
                .suggests(BanCommandSupport.ITEM_IDS)
                .executes(context -> unbanNbt(context, ResourceLocationArgument.m_107011_(context, "id").toString(), null, null));
        var path = Commands.<String>m_82129_("path", StringArgumentType.string())
                .executes(context -> unbanNbt(context, ResourceLocationArgument.m_107011_(context, "id").toString(), StringArgumentType.getString(context, "path"), null));
        path.then(Commands.<CommandSourceStack>m_82127_("value")
                .then(Commands.<String>m_82129_("value", StringArgumentType.string())
                        .executes(context -> unbanNbt(context,
                                ResourceLocationArgument.m_107011_(context, "id").toString(),
                                StringArgumentType.getString(context, "path"),
                                StringArgumentType.getString(context, "value")))));
        id.then(Commands.<CommandSourceStack>m_82127_("path").then(path));
        root.then(id);
        return root;
    }

    /**
     * Same three levels as the id branch. The literal text itemId is also the id passed to
     * unbanNbt.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> nbtUnbanWildcard(String itemId) {
        var base = Commands.<CommandSourceStack>m_82127_(itemId)
                .executes(context -> unbanNbt(context, itemId, null, null));
        var path = Commands.<String>m_82129_("path", StringArgumentType.string())
                .executes(context -> unbanNbt(context, itemId, StringArgumentType.getString(context, "path"), null));
        path.then(Commands.<CommandSourceStack>m_82127_("value")
                .then(Commands.<String>m_82129_("value", StringArgumentType.string())
                        .executes(context -> unbanNbt(context, itemId, StringArgumentType.getString(context, "path"), StringArgumentType.getString(context, "value")))));
        base.then(Commands.<CommandSourceStack>m_82127_("path").then(path));
        return base;
    }

    /**
     * NBT removals go through BanRules.unbanNbt rather than unban and are reported as BanType.NBT.
     * A null path or value is handed on unchanged.
     */
    private static int unbanNbt(CommandContext<CommandSourceStack> context,
                                String id,
                                String path,
                                String value) throws CommandSyntaxException {
        try {
            int removed = BanRules.unbanNbt(id, path, value);
            finishUnban(context.getSource(), removed, BanType.NBT, id);
            return removed;
        } catch (Exception exception) {
            throw new SimpleCommandExceptionType(Component.m_237113_("写入封禁配置失败: " + exception.getMessage())).create();
        }
    }

    /**
     * A zero count sends an error line and skips the enforcement refresh, because no rule changed.
     * Otherwise enforcement is refreshed with the entity and block flags, as in applyBan, and the
     * removed count is announced.
     */
    private static void finishUnban(CommandSourceStack source, int removed, BanType type, String id) {
        if (removed == 0) {
            source.m_81352_(Component.m_237113_("没有匹配的封禁记录: " + BanText.typeLabel(type) + " " + id));
            return;
        }
        BanEnforcement.afterRulesChanged(source.m_81377_(),
                type == BanType.ENTITY, type == BanType.BLOCK);
        source.m_288197_(() -> Component.m_237113_("已解除 " + removed + " 条封禁: " + BanText.typeLabel(type) + " " + id)
                .m_130940_(ChatFormatting.GREEN), true);
    }

    /**
     * Adds one literal per BanType, using type.id() as its text, each with a book child. Each
     * iteration of the enhanced for has its own type variable, so every lambda captures its own
     * type.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> listRoot() {
        var root = Commands.<CommandSourceStack>m_82127_("list");
        for (BanType type : BanType.values()) {
            var typeNode = Commands.<CommandSourceStack>m_82127_(type.id())
                    .executes(context -> list(context.getSource(), type, false))
                    .then(Commands.<CommandSourceStack>m_82127_("book")
                            .executes(context -> list(context.getSource(), type, true)));
            root.then(typeNode);
        }
        return root;
    }

    /**
     * Chooses one of three outputs: GUI, book, or chat. Returns the entry count with a floor of 1,
     * so an empty list still counts as success.
     */
    private static int list(CommandSourceStack source, BanType type, boolean book) throws CommandSyntaxException {
        List<BanEntry> entries = BanRules.entries(type);
        var player = source.m_230896_();
        // 玩家查看物品/方块时默认打开分页 GUI；book 生成成书，其余情况输出到聊天。
        boolean gui = !book && player != null
                && (type == BanType.ITEM || type == BanType.BLOCK);
        // The menu is opened from type alone; entries here only feed the count in the message.
        if (gui) {
            BanListMenu.open(player, type);
            source.m_288197_(() -> Component.m_237113_("已打开封禁" + BanText.typeLabel(type) + "列表，共 " + entries.size() + " 条记录")
                    .m_130940_(ChatFormatting.AQUA), false);
            return Math.max(1, entries.size());
        }
        // The book path needs a player, unlike the chat path, so console sources fail here with
        // the not-player error. Each volume is offered to the inventory first; when that add
        // returns false, the volume goes to the player's fallback call instead.
        if (book) {
            ServerPlayer owner = requirePlayer(source);
            List<ItemStack> volumes = BanBookFactory.createVolumes(type, entries);
            for (ItemStack volume : volumes) {
                if (!owner.m_150109_().m_36054_(volume)) {
                    owner.m_36176_(volume, false);
                }
            }
            source.m_288197_(() -> Component.m_237113_("已生成" + BanText.typeLabel(type) + "封禁清单书 " + volumes.size()
                            + " 本，共 " + entries.size() + " 条")
                    .m_130940_(ChatFormatting.GREEN), false);
            return Math.max(1, entries.size());
        }
        // Chat output, used for console sources and for every type other than item and block. It
        // prints a header with the count, then one line per entry, or a placeholder line when
        // there are none.
        source.m_243053_(Component.m_237113_("==== Ban Dream · " + BanText.typeLabel(type)
                + "封禁名单 (" + entries.size() + ") ====")
                .m_130940_(ChatFormatting.GOLD));
        if (entries.isEmpty()) {
            source.m_243053_(Component.m_237113_("没有封禁记录").m_130940_(ChatFormatting.GRAY));
        } else {
            for (BanEntry entry : entries) {
                source.m_243053_(Component.m_237113_(BanText.line(entry)).m_130940_(ChatFormatting.GRAY));
            }
        }
        return Math.max(1, entries.size());
    }

    /**
     * Reloads rules through BanRules.load and runs the afterRulesChanged overload without flags,
     * unlike the ban and unban paths, which pass the entity and block flags. Returns the loaded
     * rule count, so an empty config and a failure both give 0. A failure is reported as an error
     * line rather than thrown.
     */
    private static int reload(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        try {
            BanRules.load();
            BanEnforcement.afterRulesChanged(source.m_81377_());
            source.m_288197_(() -> Component.m_237113_("已重载 " + BanRules.count() + " 条封禁规则: " + BanRules.configPath())
                    .m_130940_(ChatFormatting.GREEN), true);
            return BanRules.count();
        } catch (Exception exception) {
            source.m_81352_(Component.m_237113_("重载失败: " + exception.getMessage()));
            return 0;
        }
    }

    /**
     * Requires a player, creates one ban stick from the registered item supplier, and gives it
     * with the same inventory fallback as the list books.
     */
    private static int giveBanStick(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerPlayer player = requirePlayer(source);
        ItemStack stack = new ItemStack(BanItems.BAN_STICK.get());
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
        source.m_288197_(() -> Component.m_237113_("已获得封禁棒")
                .m_130940_(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Prints fixed usage text only. It reads nothing from the tree, so any change to a command
     * shape has to be mirrored in these lines by hand.
     */
    private static int help(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        source.m_243053_(Component.m_237113_("==== Ban Dream /bbban ====").m_130940_(ChatFormatting.GOLD));
        source.m_243053_(Component.m_237113_("/bbban ban item [物品] [jei show|hide] [trigger inventory|use]").m_130940_(ChatFormatting.GRAY));
        source.m_243053_(Component.m_237113_("/bbban ban entity <ID> [global|in <维度>]").m_130940_(ChatFormatting.GRAY));
        source.m_243053_(Component.m_237113_("/bbban ban structure|enchantment|effect <ID>").m_130940_(ChatFormatting.GRAY));
        source.m_243053_(Component.m_237113_("/bbban ban block <方块ID>").m_130940_(ChatFormatting.GRAY));
        source.m_243053_(Component.m_237113_("/bbban ban dimension <维度>").m_130940_(ChatFormatting.GRAY));
        source.m_243053_(Component.m_237113_("/bbban ban nbt <物品|*> <NBT路径> <SNBT值|*> [trigger inventory|use]").m_130940_(ChatFormatting.GRAY));
        source.m_243053_(Component.m_237113_("不写物品 ID 时封禁主手物品；不写范围时默认全局").m_130940_(ChatFormatting.DARK_GRAY));
        source.m_243053_(Component.m_237113_("被封禁的物品会替换为 999ban，原物品数据保存在世界存档中").m_130940_(ChatFormatting.DARK_GRAY));
        source.m_243053_(Component.m_237113_("除生物外，所有封禁类型均为全局规则").m_130940_(ChatFormatting.DARK_GRAY));
        source.m_243053_(Component.m_237113_("/bbban unban <类型> <ID> [仅生物可 in <维度>]").m_130940_(ChatFormatting.GRAY));
        source.m_243053_(Component.m_237113_("/bbban list <类型> [book]  — 物品/方块默认打开分页 GUI，book 生成成书").m_130940_(ChatFormatting.GRAY));
        source.m_243053_(Component.m_237113_("/bbban whitelist add|remove|list <玩家>  — 豁免物品/效果/维度限制").m_130940_(ChatFormatting.GRAY));
        source.m_243053_(Component.m_237113_("/bbban stick  — 生成封禁棒；使用封禁棒需要 OP 权限").m_130940_(ChatFormatting.GRAY));
        source.m_243053_(Component.m_237113_("潜行左键木桶：封禁桶内物品；潜行右键木桶：一键解封桶内物品").m_130940_(ChatFormatting.GRAY));
        source.m_243053_(Component.m_237113_("/bbban reload").m_130940_(ChatFormatting.GRAY));
        return 1;
    }

    /**
     * Maps a scope to the dimension stored in an entry: null for anything but DIMENSION, otherwise
     * the text of the dimension argument. Call it with DIMENSION only from a node that defines
     * that argument.
     */
    private static String dimension(CommandContext<CommandSourceStack> context, BanScope scope) {
        if (scope != BanScope.DIMENSION) {
            return null;
        }
        return ResourceLocationArgument.m_107011_(context, "dimension").toString();
    }

    /**
     * Only hide, in any letter case, gives false; every other word gives true. For example, HIDE
     * gives false, while Show or any typo gives true.
     */
    private static boolean parseJei(String value) {
        return !"hide".equals(value.toLowerCase(Locale.ROOT));
    }

    /**
     * Only use, in any letter case, selects USE; every other word falls back to INVENTORY.
     */
    private static BanTrigger parseTrigger(String value) {
        return "use".equals(value.toLowerCase(Locale.ROOT)) ? BanTrigger.USE : BanTrigger.INVENTORY;
    }

    /**
     * Turns a null player from the source into ERROR_NOT_PLAYER, so callers always receive a
     * non-null ServerPlayer.
     */
    private static ServerPlayer requirePlayer(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_230896_();
        if (player == null) {
            throw ERROR_NOT_PLAYER.create();
        }
        return player;
    }

    /**
     * Common shape of banHeldItem and banItem, so addItemOptions can attach either one as its
     * action. It declares CommandSyntaxException so those method references can throw command
     * errors.
     */
    private interface ItemBanCommand {
        int ban(CommandContext<CommandSourceStack> context,
                BanScope scope,
                boolean jeiVisible,
                BanTrigger trigger) throws CommandSyntaxException;
    }
}
