/*
 * Builds a chest-style menu that lists the ban rule groups of one type (blocks, or items for any
 * other type) 36 per page, with previous, close and next controls in the bottom row and the
 * player's inventory below. The constructor fetches the groups once, computes the page count,
 * creates 45 read-only container cells and then the player slots, and calls refresh. refresh
 * rebuilds every display stack for the current page and copies page and page count into data,
 * which page() and totalPages() read. The click handler pages with the arrow cells and sends a
 * left-clicked group to PendingActionManager and BanNetwork as a two-option choice.
 */
package com.zaltelio.bandream.gui;

import com.zaltelio.bandream.action.PendingActionManager;
import com.zaltelio.bandream.config.BanEntry;
import com.zaltelio.bandream.config.BanRules;
import com.zaltelio.bandream.config.BanType;
import com.zaltelio.bandream.network.BanNetwork;
import com.zaltelio.bandream.network.ChoiceLayout;
import com.zaltelio.bandream.text.BanText;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.network.NetworkHooks;

/** Fixed 36-content-slot GUI paginator for item or block ban classifications. */
public final class BanListMenu extends AbstractContainerMenu {
    /**
     * Cells 0–35 hold groups (four rows); the fifth row is 36–44, with previous at its first cell,
     * close at its middle and next at its last.
     */
    public static final int CONTENT_SLOTS = 36;
    public static final int PREVIOUS_SLOT = 36;
    public static final int CLOSE_SLOT = 40;
    public static final int NEXT_SLOT = 44;
    public static final int CONTAINER_SLOTS = 45;
    /**
     * Pixel rows for the player's inventory and hotbar, placed below the five-row grid, which
     * spans y 18 to 108.
     */
    private static final int PLAYER_INVENTORY_Y = 120;
    private static final int HOTBAR_Y = 178;

    private final SimpleContainer container = new SimpleContainer(CONTAINER_SLOTS);
    /**
     * Index 0 holds the zero-based page and index 1 the page count; refresh rewrites both after
     * every page change.
     */
    private final ContainerData data = new SimpleContainerData(2);
    private final BanType type;
    /**
     * Fetched once in the constructor; the page math, refresh and click handling all index into
     * this list.
     */
    private final List<BanRules.RuleGroup> groups;
    /**
     * Zero-based; the click handler keeps it between 0 and totalPages - 1.
     */
    private int page;
    private int totalPages = 1;

    public BanListMenu(int containerId, Inventory playerInventory, BanType type) {
        super(BanMenus.BAN_LIST.get(), containerId);
        this.type = listType(type);
        this.groups = BanRules.groups(this.type);
        // Ceiling division with a floor of 1: 0 groups give 1 page, 36 give 1, and 37 give (37 +
        // 35) / 36 = 2.
        this.totalPages = Math.max(1, (groups.size() + CONTENT_SLOTS - 1) / CONTENT_SLOTS);
        // Cell index x + y * 9 runs 0–44, matching the slot constants; the click handler treats
        // menu indices 0–44 as these cells, so they are created before the player slots.
        for (int y = 0; y < 5; y++) {
            for (int x = 0; x < 9; x++) {
                m_38897_(new ReadOnlySlot(container, x + y * 9, 8 + x * 18, 18 + y * 18));
            }
        }
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 9; x++) {
                // Player inventory indices 9–35 here and hotbar 0–8 below.
                m_38897_(new Slot(playerInventory, x + y * 9 + 9, 8 + x * 18, PLAYER_INVENTORY_Y + y * 18));
            }
        }
        for (int x = 0; x < 9; x++) {
            m_38897_(new Slot(playerInventory, x, 8 + x * 18, HOTBAR_Y));
        }
        data.m_8050_(0, 0);
        data.m_8050_(1, totalPages);
        m_38884_(data);
        refresh();
    }

    public static void open(ServerPlayer player, BanType requestedType) {
        BanType listType = listType(requestedType);
        NetworkHooks.openScreen(player, new SimpleMenuProvider(
                        (id, inventory, ignored) -> new BanListMenu(id, inventory, listType),
                        Component.m_237115_(titleKey(listType))),
                buffer -> buffer.m_130068_(listType));
    }

    private void refresh() {
        // Clearing first removes stale stacks, so a short last page leaves no groups from the
        // previous page.
        container.m_6211_();
        // Page 2 starts at group 72 and covers groups 72–107 where they exist.
        int start = page * CONTENT_SLOTS;
        for (int slot = 0; slot < CONTENT_SLOTS; slot++) {
            int groupIndex = start + slot;
            if (groupIndex < groups.size()) {
                container.m_6836_(slot, stackFor(groups.get(groupIndex), groupIndex));
            }
        }
        // With no groups at all, cell 0 gets the placeholder instead of staying blank.
        if (groups.isEmpty()) {
            container.m_6836_(0, emptyStack());
        }
        // Arrow lore shows one-based page numbers: on zero-based page 1, previous reads 1 and next
        // reads 3.
        if (page > 0) {
            container.m_6836_(PREVIOUS_SLOT, navStack(Items.f_42737_,
                    Component.m_237115_("bandream.gui.previous").m_130940_(ChatFormatting.AQUA), page));
        }
        container.m_6836_(CLOSE_SLOT, navStack(Items.f_42127_,
                Component.m_237115_("bandream.gui.close").m_130940_(ChatFormatting.RED), page));
        if (page + 1 < totalPages) {
            container.m_6836_(NEXT_SLOT, navStack(Items.f_42737_,
                    Component.m_237115_("bandream.gui.next").m_130940_(ChatFormatting.AQUA), page + 2));
        }
        data.m_8050_(0, page);
        data.m_8050_(1, totalPages);
        m_38946_();
    }

    /**
     * BLOCK groups are looked up as blocks; every other type goes through the item lookup.
     */
    private ItemStack stackFor(BanRules.RuleGroup group, int groupIndex) {
        return type == BanType.BLOCK ? blockStack(group, groupIndex) : itemStack(group, groupIndex);
    }

    private ItemStack itemStack(BanRules.RuleGroup group, int groupIndex) {
        ResourceLocation itemId = ResourceLocation.m_135820_(group.id());
        Item item = itemId == null ? null : BuiltInRegistries.f_257033_.m_7745_(itemId);
        boolean airItem = item == Items.f_41852_;
        // An id that fails to parse, or that resolves to f_41852_ while not being "minecraft:air",
        // counts as missing; both missing and air entries use the f_42127_ icon and show the raw
        // id as name, red when missing and gray for air.
        boolean missing = item == null || (item == Items.f_41852_ && !"minecraft:air".equals(group.id()));
        ItemStack stack = new ItemStack(missing || airItem ? Items.f_42127_ : item);
        stack.m_41764_(1);
        if (missing || airItem) {
            stack.m_41714_(
                    Component.m_237113_(group.id()).m_130940_(missing ? ChatFormatting.RED : ChatFormatting.GRAY));
        }
        List<Component> lore = new ArrayList<>();
        if (missing) {
            lore.add(Component.m_237113_("物品未加载（可能缺少对应模组）").m_130940_(ChatFormatting.DARK_RED));
        }
        lore.add(Component.m_237113_("ID: " + group.id()).m_130940_(ChatFormatting.DARK_GRAY));
        // Each rule adds a scope line and a trigger line; the JEI line appears only when
        // jeiVisible is explicitly FALSE, so null adds nothing.
        for (BanEntry rule : group.entries()) {
            lore.add(Component.m_237113_("范围: " + BanText.scopeLabel(rule)).m_130940_(ChatFormatting.GRAY));
            lore.add(Component.m_237113_("方式: " + BanText.trigger(rule)).m_130940_(ChatFormatting.GRAY));
            if (Boolean.FALSE.equals(rule.jeiVisible)) {
                lore.add(Component.m_237113_("JEI: 隐藏").m_130940_(ChatFormatting.DARK_GRAY));
            }
        }
        lore.add(Component.m_237113_("状态: 已封存为 999ban").m_130940_(ChatFormatting.GRAY));
        lore.add(Component.m_237113_("左键：管理封禁方式 / 解封").m_130940_(ChatFormatting.AQUA));
        // One-based display number: group index 40 shows as #41.
        lore.add(Component.m_237113_("编号 #" + (groupIndex + 1)).m_130940_(ChatFormatting.DARK_GRAY));
        setLore(stack, lore);
        return stack;
    }

    private ItemStack blockStack(BanRules.RuleGroup group, int groupIndex) {
        ResourceLocation blockId = ResourceLocation.m_135820_(group.id());
        Block block = blockId == null ? null : BuiltInRegistries.f_256975_.m_7745_(blockId);
        // Same missing rule as items, tested against the block registry; a found block whose item
        // form is f_41852_ keeps its own name in aqua on the f_42127_ icon.
        boolean missing = block == null || (block == Blocks.f_50016_ && !"minecraft:air".equals(group.id()));
        Item representative = missing ? Items.f_42127_ : block.m_5456_();
        boolean noItemForm = !missing && representative == Items.f_41852_;
        ItemStack stack = new ItemStack(missing || noItemForm ? Items.f_42127_ : representative);
        stack.m_41764_(1);
        if (missing) {
            stack.m_41714_(Component.m_237113_(group.id()).m_130940_(ChatFormatting.RED));
        } else if (noItemForm) {
            stack.m_41714_(block.m_49954_().m_6881_().m_130940_(ChatFormatting.AQUA));
        }
        List<Component> lore = new ArrayList<>();
        if (missing) {
            lore.add(Component.m_237113_("方块未加载（可能缺少对应模组）").m_130940_(ChatFormatting.DARK_RED));
        } else if (noItemForm) {
            lore.add(Component.m_237113_("该方块没有物品形式，使用屏障图标").m_130940_(ChatFormatting.DARK_GRAY));
        }
        lore.add(Component.m_237113_("ID: " + group.id()).m_130940_(ChatFormatting.DARK_GRAY));
        // Block lore lists only the scope of each rule, with no trigger line.
        for (BanEntry rule : group.entries()) {
            lore.add(Component.m_237113_("范围: " + BanText.scopeLabel(rule)).m_130940_(ChatFormatting.GRAY));
        }
        lore.add(Component.m_237113_("状态: 已重定向为 bakaban").m_130940_(ChatFormatting.GRAY));
        lore.add(Component.m_237113_("左键：管理封禁 / 解封").m_130940_(ChatFormatting.AQUA));
        lore.add(Component.m_237113_("编号 #" + (groupIndex + 1)).m_130940_(ChatFormatting.DARK_GRAY));
        setLore(stack, lore);
        return stack;
    }

    private ItemStack emptyStack() {
        ItemStack stack = new ItemStack(Items.f_42127_);
        stack.m_41714_(Component.m_237115_("bandream.gui.empty." + type.id())
                .m_130940_(ChatFormatting.GRAY));
        return stack;
    }

    /**
     * Each line is serialized with Component.Serializer and stored as a string tag in the stack's
     * "Lore" list under the "display" tag.
     */
    private static void setLore(ItemStack stack, List<Component> lines) {
        ListTag lore = new ListTag();
        for (Component line : lines) {
            lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(line)));
        }
        stack.m_41698_("display").m_128365_("Lore", lore);
    }

    /**
     * targetPage is the one-based number shown against totalPages in the lore.
     */
    private ItemStack navStack(Item icon, Component name, int targetPage) {
        ItemStack stack = new ItemStack(icon);
        stack.m_41714_(name);
        setLore(stack, List.of(Component.m_237110_("bandream.gui.page", targetPage, totalPages)
                .m_130940_(ChatFormatting.GRAY)));
        return stack;
    }

    /**
     * Collapses any type other than BLOCK to ITEM, so a menu only ever shows these two lists.
     */
    private static BanType listType(BanType requested) {
        return requested == BanType.BLOCK ? BanType.BLOCK : BanType.ITEM;
    }

    private static String titleKey(BanType type) {
        return "bandream.gui.title." + type.id();
    }

    @Override
    public void m_150399_(int slot, int button, ClickType clickType, Player player) {
        if (slot == PREVIOUS_SLOT) {
            if (page > 0) {
                page--;
                refresh();
            }
            return;
        }
        if (slot == NEXT_SLOT) {
            if (page + 1 < totalPages) {
                page++;
                refresh();
            }
            return;
        }
        if (slot == CLOSE_SLOT) {
            player.m_6915_();
            return;
        }
        // Indices outside the container, the player slots among them, fall through to the default
        // handling.
        if (slot < 0 || slot >= CONTAINER_SLOTS) {
            super.m_150399_(slot, button, clickType, player);
            return;
        }
        // Other bottom-row cells, any button but 0, any click type but PICKUP, and
        // non-ServerPlayer players are ignored.
        if (slot >= CONTENT_SLOTS || button != 0 || clickType != ClickType.PICKUP
                || !(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // Page 1, cell 5 maps to group 41; an empty cell past the last group on the final page is
        // ignored.
        int groupIndex = page * CONTENT_SLOTS + slot;
        if (groupIndex < groups.size()) {
            openEntryChoice(serverPlayer, groups.get(groupIndex));
        }
    }

    private void openEntryChoice(ServerPlayer player, BanRules.RuleGroup group) {
        // Returns silently unless m_20310_(3) passes, so the prompt is never sent without that
        // check.
        if (!player.m_20310_(3)) {
            return;
        }
        List<String> options = List.of("禁止（全局）", "解封");
        player.m_6915_();
        // The returned action id ties the reply to this list type and group id; the two options
        // are sent in this order with a left layout.
        int actionId = PendingActionManager.offer(player, PendingActionManager.Kind.LIST_ENTRY,
                type, List.of(group.id()));
        BanNetwork.sendChoice(player, actionId, "管理" + BanText.typeLabel(type), group.id(),
                ChoiceLayout.LEFT, options);
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return true;
    }

    /**
     * Reads data index 0, which refresh keeps equal to the page field.
     */
    public int page() {
        return data.m_6413_(0);
    }

    public int totalPages() {
        // Clamped to at least 1, so a zero in data index 1 still reports one page.
        return Math.max(1, data.m_6413_(1));
    }

    private static final class ReadOnlySlot extends Slot {
        private ReadOnlySlot(Container container, int slot, int x, int y) {
            super(container, slot, x, y);
        }

        /**
         * All three overrides return false; the container cells are written only by refresh.
         */
        @Override public boolean m_8010_(Player player) {
            return false;
        }

        @Override public boolean m_5857_(ItemStack stack) {
            return false;
        }

        @Override public boolean m_150651_(Player player) {
            return false;
        }
    }
}
