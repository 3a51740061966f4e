/*
 * Shows a server-requested prompt as a panel of option buttons plus a cancel button, and sends the
 * picked index back tagged with the packet's actionId. The panel sits at the left edge, vertically
 * centred, unless the layout is BOTTOM_RIGHT. The game keeps running while the screen is open.
 */
package com.zaltelio.bandream.client;

import com.zaltelio.bandream.network.BanNetwork;
import com.zaltelio.bandream.network.ChoiceLayout;
import com.zaltelio.bandream.network.OpenChoicePacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Compact option prompt; closing it without picking an option reports -1 to the server. */
public final class BanChoiceScreen extends Screen {
    private static final int PANEL_BACKGROUND = 0xF01A202A;
    private static final int PANEL_BORDER = 0xFF64748B;
    private static final int TITLE_COLOR = 0xF8FAFC;
    private static final int DETAIL_COLOR = 0xAAB4C0;

    private final int actionId;
    private final String title;
    private final String detail;
    private final ChoiceLayout layout;
    private final List<String> options;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    /**
     * Set once an option has been picked, so the close hook does not send a second reply.
     */
    private boolean responded;

    public BanChoiceScreen(OpenChoicePacket packet) {
        super(Component.m_237113_("Ban Dream"));
        this.actionId = packet.actionId();
        this.title = packet.title();
        this.detail = packet.detail();
        this.layout = packet.layout();
        this.options = List.copyOf(packet.options());
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Example: with 3 options, panelHeight is 78+72=150. Buttons start 50px below the panel
        // top, and the cancel button sits at 50+72+4=126, ending at 146, inside the panel. For
        // BOTTOM_RIGHT on a 427x240 screen, x=427-220-8=199 and y=240-150-8=82. Math.max keeps the
        // panel at least 8px from the top-left on screens that are too small.
        panelWidth = layout == ChoiceLayout.BOTTOM_RIGHT ? 220 : 200;
        panelHeight = 78 + options.size() * 24;
        panelX = layout == ChoiceLayout.BOTTOM_RIGHT
                ? Math.max(8, f_96543_ - panelWidth - 8)
                : 8;
        panelY = layout == ChoiceLayout.BOTTOM_RIGHT
                ? Math.max(8, f_96544_ - panelHeight - 8)
                : Math.max(8, (f_96544_ - panelHeight) / 2);

        int buttonY = panelY + 50;
        for (int index = 0; index < options.size(); index++) {
            // Copies the index into a per-iteration variable the button lambda can capture.
            int option = index;
            m_142416_(Button.m_253074_(Component.m_237113_(options.get(index)), button -> choose(option))
                    .m_252987_(panelX + 8, buttonY + index * 24, panelWidth - 16, 20)
                    .m_253136_());
        }
        // Cancel goes through the normal close path, which reports -1 unless an option was already
        // sent.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), button -> m_7379_())
                .m_252987_(panelX + 8, buttonY + options.size() * 24 + 4, panelWidth - 16, 20)
                .m_253136_());
    }

    @Override
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0x66000000);
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, PANEL_BACKGROUND);
        graphics.m_280637_(panelX, panelY, panelWidth, panelHeight, PANEL_BORDER);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Order matters: the panel goes first, then the widgets, then the text on top. Title and
        // detail are trimmed to the width between the 8px margins.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280056_(f_96547_, f_96547_.m_92834_(title, panelWidth - 16),
                panelX + 8, panelY + 8, TITLE_COLOR, false);
        if (!detail.isBlank()) {
            graphics.m_280056_(f_96547_, f_96547_.m_92834_(detail, panelWidth - 16),
                    panelX + 8, panelY + 24, DETAIL_COLOR, false);
        }
    }

    @Override
    public void m_7379_() {
        if (!responded) sendAction(-1);
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() { return false; }

    /**
     * responded has to be set before closing; otherwise m_7379_ would also send -1 after the real
     * choice.
     */
    private void choose(int option) {
        responded = true;
        sendAction(option);
        m_7379_();
    }

    /**
     * Nothing is sent when there is no connection, from m_91403_, so a choice made then is
     * dropped.
     */
    private void sendAction(int choice) {
        if (Minecraft.m_91087_().m_91403_() != null) BanNetwork.sendAction(actionId, choice);
    }
}
