// Stand-in for Minecraft's AbstractContainerScreen: a centred panel showing a menu's slots; clicks go to the server.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T f_97732_;
    protected final Component f_169604_;
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    protected int f_97728_ = 8;
    protected int f_97729_ = 6;
    protected int f_97730_ = 8;
    protected int f_97731_;
    protected int f_97735_;
    protected int f_97736_;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
        this.f_97731_ = f_97727_ - 94;
    }

    public T m_6262_() {
        return f_97732_;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        graphics.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.translate(f_97735_, f_97736_);
        // Each filled slot is drawn as its item alone; Minecraft also draws the count and
        // durability overlays, the hover highlight and the item held on the cursor.
        for (Slot slot : f_97732_.f_38839_) {
            if (!slot.m_7993_().m_41619_()) graphics.m_280480_(slot.m_7993_(), slot.f_40220_, slot.f_40221_);
        }
        m_280003_(graphics, mouseX - f_97735_, mouseY - f_97736_);
        graphics.translate(-f_97735_, -f_97736_);
    }

    /** The hovered slot's item: its name, then its display.Lore lines. */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        Slot slot = slotAt(mouseX, mouseY);
        if (slot == null || slot.m_7993_().m_41619_() || !f_97732_.m_142621_().m_41619_()) return;
        ItemStack stack = slot.m_7993_();
        List<Component> lines = new ArrayList<>();
        // The tooltip holds only the name and the Lore lines; Minecraft takes the item's full
        // tooltip lines, which can add enchantments and other details.
        lines.add(stack.m_41786_());
        if (stack.m_41783_() != null) {
            ListTag lore = stack.m_41783_().m_128469_("display").m_128437_("Lore", 8);
            for (int line = 0; line < lore.size(); line++) {
                Component text = Component.Serializer.m_130701_(lore.m_128778_(line));
                if (text != null) lines.add(text);
            }
        }
        graphics.renderComponentTooltip(f_96547_, lines, mouseX, mouseY);
    }

    /** Clicks a slot by its index in the menu. */
    public void clickSlot(int slotId, int button, ClickType clickType) {
        m_6597_(f_97732_.m_38853_(slotId), slotId, button, clickType);
    }

    /** The click acts on the client's menu first, then reaches the server. */
    protected void m_6597_(Slot slot, int slotId, int button, ClickType clickType) {
        int id = slot != null ? slot.f_40219_ : slotId;
        int containerId = f_97732_.f_38840_;
        f_97732_.m_150399_(id, button, clickType, f_96541_.f_91074_);
        f_96541_.m_91403_().send(server -> server.handleContainerClick(containerId, id, button, clickType));
    }

    private Slot slotAt(double mouseX, double mouseY) {
        double x = mouseX - f_97735_;
        double y = mouseY - f_97736_;
        for (Slot slot : f_97732_.f_38839_) {
            if (x >= slot.f_40220_ - 1 && x < slot.f_40220_ + 17 && y >= slot.f_40221_ - 1 && y < slot.f_40221_ + 17) return slot;
        }
        return null;
    }

    @Override
    public void m_7379_() {
        f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }

}
