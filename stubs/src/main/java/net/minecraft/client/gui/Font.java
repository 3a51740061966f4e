// Stand-in for Minecraft's Font: text widths from a fixed advance per character (6 px, 9 px for CJK).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public int m_92895_(String text) {
        return text.codePoints().map(Font::advance).sum();
    }

    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    /** The longest start of the text that fits in the width. */
    public String m_92834_(String text, int maxWidth) {
        int width = 0;
        int end = 0;
        while (end < text.length()) {
            int codePoint = text.codePointAt(end);
            width += advance(codePoint);
            if (width > maxWidth) break;
            end += Character.charCount(codePoint);
        }
        return text.substring(0, end);
    }

    private static int advance(int codePoint) {
        return codePoint >= 0x2E80 ? 9 : 6;
    }
}
