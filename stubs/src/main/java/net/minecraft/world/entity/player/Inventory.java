// Stand-in for Minecraft's Inventory: a player's 36 main slots, 4 armour slots and offhand.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public final Player f_35978_;
    public int f_35977_;
    private int timesChanged;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() {
        return f_35974_.get(f_35977_);
    }

    public boolean m_36054_(ItemStack stack) {
        return m_36040_(-1, stack);
    }

    /** Adds what fits of the stack (slot -1: merge first, then the first free slot) and shrinks it by that. */
    public boolean m_36040_(int slot, ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        ItemStack template = stack.m_41777_();
        if (slot >= 0) {
            if (m_8020_(slot).m_41619_()) {
                m_6836_(slot, stack.m_41777_());
                stack.m_41764_(0);
            }
        } else {
            // This stub merges into main slots in index order, while Minecraft tries the selected
            // slot and the offhand first.
            for (int index = 0; index < f_35974_.size() && !stack.m_41619_(); index++) {
                ItemStack present = f_35974_.get(index);
                if (!present.m_41619_() && ItemStack.m_150942_(present, stack) && present.m_41613_() < present.m_41741_()) {
                    int moved = Math.min(stack.m_41613_(), present.m_41741_() - present.m_41613_());
                    present.m_41764_(present.m_41613_() + moved);
                    stack.m_41774_(moved);
                }
            }
            for (int index = 0; index < f_35974_.size() && !stack.m_41619_(); index++) {
                if (f_35974_.get(index).m_41619_()) {
                    f_35974_.set(index, stack.m_41777_());
                    stack.m_41764_(0);
                }
            }
        }
        int added = before - stack.m_41613_();
        if (added <= 0) return false;
        m_6596_();
        if (f_35978_ instanceof ServerPlayer player) {
            template.m_41764_(added);
            player.itemReceived(template);
        }
        return true;
    }

    @Override
    public int m_6643_() {
        return 41;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> compartment : compartments) {
            if (slot < compartment.size()) return compartment.get(slot);
            slot -= compartment.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> compartment : compartments) {
            if (slot < compartment.size()) {
                compartment.set(slot, stack);
                return;
            }
            slot -= compartment.size();
        }
    }

    @Override
    public void m_6596_() {
        timesChanged++;
    }

    @Override
    public void m_6211_() {
        compartments.forEach(compartment -> compartment.replaceAll(ignored -> ItemStack.f_41583_));
    }

    public ListTag m_36026_(ListTag list) {
        for (int slot = 0; slot < m_6643_(); slot++) {
            if (m_8020_(slot).m_41619_()) continue;
            CompoundTag entry = m_8020_(slot).m_41739_(new CompoundTag());
            // In this stub slots are numbered 0 to 40 and stored as an int, whereas Minecraft
            // stores a byte with armour from 100 and the offhand at 150.
            entry.m_128405_("Slot", slot);
            list.add(entry);
        }
        return list;
    }

    public void m_36035_(ListTag list) {
        m_6211_();
        for (int index = 0; index < list.size(); index++) {
            CompoundTag entry = list.m_128728_(index);
            m_6836_(entry.m_128451_("Slot"), ItemStack.m_41712_(entry));
        }
    }
}
