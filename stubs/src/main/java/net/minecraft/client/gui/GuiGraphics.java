// Stand-in for Minecraft's GuiGraphics: records what a screen draws (rectangles, text, items) instead of drawing pixels.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final List<String> operations = new ArrayList<>();
    private final List<String> strings = new ArrayList<>();
    private int offsetX;
    private int offsetY;

    public void translate(int x, int y) {
        offsetX += x;
        offsetY += y;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        operations.add(String.format("fill %d,%d %d,%d #%08X", x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY, color));
    }

    public void m_280637_(int x, int y, int width, int height, int color) {
        m_280509_(x, y, x + width, y + 1, color);
        m_280509_(x, y + height - 1, x + width, y + height, color);
        m_280509_(x, y + 1, x + 1, y + height - 1, color);
        m_280509_(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** Returns the x just after the text. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        operations.add(String.format("text %d,%d #%06X %s", x + offsetX, y + offsetY, color & 0xFFFFFF, text));
        strings.add(text);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        operations.add(String.format("item %d,%d %s x%d", x + offsetX, y + offsetY, BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()), stack.m_41613_()));
    }

    /** A tooltip box beside the mouse with one line of text per component. */
    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {
        int width = lines.stream().mapToInt(font::m_92852_).max().orElse(0);
        // The box always sits 12 px right of and 12 px above the mouse and is never moved, while
        // Minecraft's tooltip positioner shifts a tooltip that would leave the screen.
        int x = mouseX + 12;
        int y = mouseY - 12;
        m_280509_(x - 3, y - 3, x + width + 3, y + lines.size() * 10 + 1, 0xF0100010);
        for (int line = 0; line < lines.size(); line++) m_280614_(font, lines.get(line), x, y + line * 10, 0xFFFFFF, true);
    }

    public List<String> operations() {
        return operations;
    }

    public List<String> strings() {
        return strings;
    }
}
