/*
 * Turns a held BAN_STICK into a tool for editing ban rules. A left-click on a block or an attack
 * on a living non-player entity opens ban options, and a right-click on a block or such an entity
 * opens an unban confirmation. A qualifying click on a barrel acts on each item type found inside
 * it. Every handler runs at HIGHEST priority and cancels the event as soon as the stick is
 * confirmed, before checking m_20310_(3), so the event is canceled whether or not that check
 * passes. BAKABAN blocks are resolved through BakabanService.originalState, so the id and name
 * come from that state's block.
 */
package com.zaltelio.bandream.enforce;

import com.zaltelio.bandream.block.BakabanService;
import com.zaltelio.bandream.block.BanBlocks;
import com.zaltelio.bandream.config.BanRules;
import com.zaltelio.bandream.config.BanType;
import com.zaltelio.bandream.item.BanItems;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class BanStickEvents {

    /**
     * Holds the f_19797_ value at which each player's entity right-click was last handled, keyed
     * by UUID. It is written in handleEntityRightClick and emptied per player through clearPlayer
     * on logout.
     */
    private static final Map<UUID, Integer> LAST_ENTITY_CLICK = new ConcurrentHashMap<>();

    private BanStickEvents() {}

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onAttack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().f_46443_) return;
        if (!isBanStick(player.m_21205_())) return;

        // The attack is canceled before the permission check, so a stick hit never goes through,
        // whatever happens below.
        event.setCanceled(true);
        if (!player.m_20310_(3)) {
            BanEnforcement.notify(player, "使用封禁棒需要 OP 权限");
            return;
        }
        // Players are refused with a notice. Targets that are not LivingEntity fall through with
        // no notice and no menu.
        if (event.getTarget() instanceof Player) {
            BanEnforcement.notify(player, "封禁棒不能用于玩家");
            return;
        }
        if (event.getTarget() instanceof LivingEntity entity) {
            String id = BanRules.entityId(entity.m_6095_());
            // An empty id from BanRules.entityId means the type could not be named, so the player
            // gets a notice instead of a menu with a blank id.
            if (id.isEmpty()) {
                BanEnforcement.notify(player, "无法读取该生物的类型");
                return;
            }
            // The id keys the rule, and the entity's m_5446_ text is passed as the label shown to
            // the player.
            BanActionHandler.openEntityOptions(player, id, entity.m_5446_().getString());
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // Any action other than START returns before cancellation, so a single left-click opens
        // the menu only once.
        if (event.getLevel().m_5776_()
                || event.getAction() != PlayerInteractEvent.LeftClickBlock.Action.START
                || !(event.getEntity() instanceof ServerPlayer player)
                || !isBanStick(player.m_21205_())
                || !(event.getLevel() instanceof ServerLevel level)) return;

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
        if (!player.m_20310_(3)) {
            BanEnforcement.notify(player, "使用封禁棒需要 OP 权限");
            return;
        }

        BlockState clickedState = level.m_8055_(event.getPos());
        // This returns quietly when m_60795_() is true for the clicked state; the event stays
        // canceled.
        if (clickedState.m_60795_()) return;
        // When m_6144_() is true and the block matches Blocks.f_50618_ with a BarrelBlockEntity at
        // the position, the whole contents become one batch of item ids instead of a block ban.
        if (player.m_6144_()
                && clickedState.m_60713_(Blocks.f_50618_)
                && level.m_7702_(event.getPos()) instanceof BarrelBlockEntity barrel) {
            BanActionHandler.openItemOptions(player, collectItemIds(barrel));
            return;
        }

        // A BAKABAN block is replaced by its stored original state, so the options target that
        // block rather than BAKABAN itself. A null result becomes an empty id and triggers the
        // notice below.
        BlockState originalState = clickedState.m_60713_(BanBlocks.BAKABAN.get())
                ? BakabanService.originalState(level, event.getPos())
                : clickedState;
        String blockId = originalState == null ? "" : BanRules.blockId(originalState.m_60734_());
        if (blockId.isEmpty()) {
            BanEnforcement.notify(player, "无法读取该方块的类型");
            return;
        }
        // originalState is non-null here, because a null state produced an empty id and returned
        // above.
        BanActionHandler.openBlockOptions(player, blockId, originalState.m_60734_().m_49954_().getString());
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only MAIN_HAND is handled. The OFF_HAND event for the same click returns early without
        // being canceled.
        if (event.getLevel().m_5776_()
                || event.getHand() != InteractionHand.MAIN_HAND
                || !(event.getEntity() instanceof ServerPlayer player)
                || !isBanStick(player.m_21205_())
                || !(event.getLevel() instanceof ServerLevel level)) return;

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
        if (!player.m_20310_(3)) {
            BanEnforcement.notify(player, "使用封禁棒需要 OP 权限");
            return;
        }

        BlockState clickedState = level.m_8055_(event.getPos());
        if (clickedState.m_60795_()) return;
        if (player.m_6144_()
                && clickedState.m_60713_(Blocks.f_50618_)
                && level.m_7702_(event.getPos()) instanceof BarrelBlockEntity barrel) {
            // This is the right-click counterpart of the barrel path: the collected ids go to
            // unbanItems instead of openItemOptions.
            BanActionHandler.unbanItems(player, collectItemIds(barrel));
            return;
        }

        BlockState originalState = clickedState.m_60713_(BanBlocks.BAKABAN.get())
                ? BakabanService.originalState(level, event.getPos())
                : clickedState;
        String blockId = originalState == null ? "" : BanRules.blockId(originalState.m_60734_());
        if (blockId.isEmpty()) {
            BanEnforcement.notify(player, "无法读取该方块的类型");
            return;
        }
        String displayName = originalState == null
                ? clickedState.m_60734_().m_49954_().getString()
                : originalState.m_60734_().m_49954_().getString();
        // This is the mirror of left-click: right-click routes to openUnbanConfirm with
        // BanType.BLOCK rather than to openBlockOptions.
        BanActionHandler.openUnbanConfirm(player, BanType.BLOCK, blockId, displayName);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickEntity(PlayerInteractEvent.EntityInteract event) {
        handleEntityRightClick(event.getLevel(), event.getHand(), event.getEntity(), event.getTarget(), event);
    }

    /**
     * EntityInteract and EntityInteractSpecific share one method, which filters out the duplicate
     * when both fire for one click.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onRightClickEntitySpecific(PlayerInteractEvent.EntityInteractSpecific event) {
        handleEntityRightClick(event.getLevel(), event.getHand(), event.getEntity(), event.getTarget(), event);
    }

    /**
     * Removes the player's entry so the map keeps no UUIDs of players who have left;
     * BanEvents.onLogout calls it.
     */
    public static void clearPlayer(ServerPlayer player) {
        LAST_ENTITY_CLICK.remove(player.m_20148_());
    }

    private static void handleEntityRightClick(
            Level level,
            InteractionHand hand,
            Player player,
            Entity target,
            PlayerInteractEvent event) {
        if (level.m_5776_() || hand != InteractionHand.MAIN_HAND
                || !(player instanceof ServerPlayer serverPlayer)
                || !isBanStick(serverPlayer.m_21205_())) return;

        // The event is canceled before the permission and target checks, as in the block handlers.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.FAIL);
        if (!serverPlayer.m_20310_(3)) {
            BanEnforcement.notify(serverPlayer, "使用封禁棒需要 OP 权限");
            return;
        }
        if (target instanceof Player) {
            BanEnforcement.notify(serverPlayer, "封禁棒不能用于玩家");
            return;
        }
        if (target instanceof LivingEntity entity) {
            // Both interact events can fire for the same click; handle it only once per tick
            Integer previousClick = LAST_ENTITY_CLICK.put(serverPlayer.m_20148_(), serverPlayer.f_19797_);
            // put returns the previously stored value. A second call with the same f_19797_ (120
            // then 120) returns here, while 120 then 121 proceeds. The map is updated even on the
            // duplicate call.
            if (previousClick != null && previousClick == serverPlayer.f_19797_) return;
            String id = BanRules.entityId(entity.m_6095_());
            if (id.isEmpty()) {
                BanEnforcement.notify(serverPlayer, "无法读取该生物的类型");
                return;
            }
            BanActionHandler.openUnbanConfirm(serverPlayer, BanType.ENTITY, id, entity.m_5446_().getString());
        }
    }

    /**
     * Walks slots 0 to m_6643_() - 1, skipping stacks where m_41619_() is true and items whose id
     * is empty. The LinkedHashSet drops duplicates and keeps first-seen order, so slots holding A,
     * B, A yield [A, B].
     */
    private static List<String> collectItemIds(BarrelBlockEntity barrel) {
        Set<String> itemIds = new LinkedHashSet<>();
        for (int slot = 0; slot < barrel.m_6643_(); slot++) {
            ItemStack stack = barrel.m_8020_(slot);
            if (stack.m_41619_()) continue;
            String itemId = BanRules.itemId(stack.m_41720_());
            if (!itemId.isEmpty()) itemIds.add(itemId);
        }
        // The returned list cannot be modified. An empty barrel yields an empty list, which is
        // passed on as is.
        return List.copyOf(itemIds);
    }

    private static boolean isBanStick(ItemStack stack) {
        // An empty stack never counts as the stick; otherwise the stack must match
        // BanItems.BAN_STICK.
        return !stack.m_41619_() && stack.m_150930_(BanItems.BAN_STICK.get());
    }
}
