// Stand-in for Minecraft's ChestMenu: a 27-slot container above the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final Container container;

    public ChestMenu(int containerId, Inventory inventory, Container container) {
        super(MenuType.f_39959_, containerId);
        this.container = container;
        for (int index = 0; index < 27; index++) m_38897_(new Slot(container, index, 8 + index % 9 * 18, 18 + index / 9 * 18));
        for (int index = 0; index < 36; index++) m_38897_(new Slot(inventory, index, 8 + index % 9 * 18, 84 + index / 9 * 18));
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Shift-click moves nothing, unlike Minecraft's ChestMenu, which moves the stack between
        // the chest and player rows.
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        return container.m_6542_(player);
    }
}
