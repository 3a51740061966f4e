/*
 * Draws the ban list container screen from filled rectangles instead of a texture: a bordered
 * panel, a dark square behind each menu slot, and labels for the title, the page counter and the
 * player inventory. The slot squares follow each slot's own x and y, so they track the menu's
 * layout.
 */
package com.zaltelio.bandream.client;

import com.zaltelio.bandream.gui.BanListMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public final class BanListScreen extends AbstractContainerScreen<BanListMenu> {
    private static final int PANEL = 0xEE151A20;
    private static final int PANEL_INNER = 0xEE202832;
    private static final int BORDER = 0xFF475569;
    private static final int SLOT = 0xFF111820;
    private static final int SLOT_BORDER = 0xFF64748B;

    public BanListScreen(BanListMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Sets a 176x204 panel, with the inventory label at y=109 and the title at y=6.
        f_97726_ = 176;
        f_97727_ = 204;
        f_97731_ = 109;
        f_97729_ = 6;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_;
        int y = f_97736_;
        graphics.m_280509_(x, y, x + f_97726_, y + f_97727_, PANEL);
        graphics.m_280509_(x + 1, y + 1, x + f_97726_ - 1, y + f_97727_ - 1, PANEL_INNER);
        graphics.m_280637_(x, y, f_97726_, f_97727_, BORDER);
        for (Slot slot : f_97732_.f_38839_) {
            int sx = x + slot.f_40220_;
            int sy = y + slot.f_40221_;
            // Each slot gets an 18x18 border square, then a 16x16 fill inset by 1px, matching the
            // item area.
            graphics.m_280509_(sx - 1, sy - 1, sx + 17, sy + 17, SLOT_BORDER);
            graphics.m_280509_(sx, sy, sx + 16, sy + 16, SLOT);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, 8, f_97729_, 0xF8FAFC, false);
        // The menu's page is zero-based and shown one-based; page 0 of 3 reads as 1 and 3. The
        // label is right-aligned at width - 8 - text width.
        Component page = Component.m_237110_("bandream.gui.page", f_97732_.page() + 1, f_97732_.totalPages());
        graphics.m_280614_(f_96547_, page, f_97726_ - 8 - f_96547_.m_92852_(page), f_97729_, 0x94A3B8, false);
        graphics.m_280614_(f_96547_, f_169604_, 8, f_97731_, 0xCBD5E1, false);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draws the background first and tooltips last, over the slots.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }
}
