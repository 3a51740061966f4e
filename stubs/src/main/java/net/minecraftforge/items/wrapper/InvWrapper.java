// Stand-in for Forge's InvWrapper: a Container seen as an item handler.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

public class InvWrapper implements IItemHandlerModifiable {
    private final Container container;

    public InvWrapper(Container container) {
        this.container = container;
    }

    @Override
    public int getSlots() {
        return container.m_6643_();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return container.m_8020_(slot);
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        container.m_6836_(slot, stack);
    }

    /** Puts the stack into an empty slot or onto a matching one; returns what did not fit. */
    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack present = container.m_8020_(slot);
        if (!present.m_41619_() && !ItemStack.m_150942_(present, stack)) return stack;
        int limit = stack.m_41741_() - present.m_41613_();
        int moved = Math.min(limit, stack.m_41613_());
        if (moved <= 0) return stack;
        if (!simulate) {
            ItemStack placed = stack.m_41777_();
            placed.m_41764_(present.m_41613_() + moved);
            container.m_6836_(slot, placed);
        }
        ItemStack rest = stack.m_41777_();
        rest.m_41764_(stack.m_41613_() - moved);
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack present = container.m_8020_(slot);
        if (present.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken = present.m_41777_();
        taken.m_41764_(Math.min(amount, present.m_41613_()));
        if (!simulate) {
            ItemStack rest = present.m_41777_();
            rest.m_41764_(present.m_41613_() - taken.m_41613_());
            container.m_6836_(slot, rest.m_41619_() ? ItemStack.f_41583_ : rest);
        }
        return taken;
    }
}
