// Stand-in for Minecraft's AbstractContainerMenu: slots, data slots, the carried stack and syncing to the client.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> m_6772_() {
        return menuType;
    }

    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        remoteSlots.add(ItemStack.f_41583_);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
        for (int index = 0; index < data.m_6499_(); index++) remoteData.add(0);
    }

    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        this.carried = stack;
    }

    public void m_150416_(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        remoteSlots.replaceAll(ignored -> null);
        remoteData.replaceAll(ignored -> Integer.MIN_VALUE);
        m_38946_();
    }

    /** Sends every slot and data value that changed since the last call. */
    public void m_38946_() {
        if (synchronizer == null) return;
        // The carried stack is never synced here, unlike Minecraft, which also sends it when it
        // changes.
        for (int index = 0; index < f_38839_.size(); index++) {
            ItemStack stack = f_38839_.get(index).m_7993_();
            ItemStack remote = remoteSlots.get(index);
            if (remote == null || !ItemStack.m_41728_(remote, stack)) {
                remoteSlots.set(index, stack.m_41777_());
                synchronizer.m_142589_(this, index, stack.m_41777_());
            }
        }
        int flat = 0;
        for (ContainerData data : dataSlots) {
            for (int index = 0; index < data.m_6499_(); index++, flat++) {
                if (remoteData.get(flat) != data.m_6413_(index)) {
                    remoteData.set(flat, data.m_6413_(index));
                    synchronizer.m_142145_(this, flat, data.m_6413_(index));
                }
            }
        }
    }

    /** Client side: a slot's stack as the server sent it. */
    public void m_182406_(int slot, int stateId, ItemStack stack) {
        // The stateId is ignored, unlike Minecraft, which stores it.
        f_38839_.get(slot).m_5852_(stack);
    }

    /** Client side: a data value as the server sent it. */
    public void m_7511_(int index, int value) {
        for (ContainerData data : dataSlots) {
            if (index < data.m_6499_()) {
                data.m_8050_(index, value);
                return;
            }
            index -= data.m_6499_();
        }
    }

    /** Picks up or puts down with a plain click; a shift-click asks quickMoveStack. */
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        // The button is ignored and only QUICK_MOVE and PICKUP act, and a pickup only moves a
        // whole stack into an empty slot or an empty hand, unlike Minecraft, where right-click
        // splits, matching stacks merge, different ones swap and the other click types act too.
        if (clickType == ClickType.QUICK_MOVE) {
            m_7648_(player, slotId);
        } else if (clickType == ClickType.PICKUP) {
            ItemStack inSlot = slot.m_7993_();
            if (!carried.m_41619_() && slot.m_5857_(carried) && inSlot.m_41619_()) {
                slot.m_5852_(carried);
                carried = ItemStack.f_41583_;
            } else if (carried.m_41619_() && !inSlot.m_41619_() && slot.m_8010_(player)) {
                carried = inSlot;
                slot.m_5852_(ItemStack.f_41583_);
            }
        }
    }

    public abstract ItemStack m_7648_(Player player, int index);

    public abstract boolean m_6875_(Player player);

    /** The menu closes: a carried stack goes back to the player. */
    public void m_6877_(Player player) {
        if (!carried.m_41619_()) {
            if (!player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false);
            carried = ItemStack.f_41583_;
        }
    }
}
