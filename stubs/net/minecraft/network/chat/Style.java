// Stand-in for Minecraft's chat Style: a colour, underlining and a hover event.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Only colour, underlining and hover are kept, unlike Minecraft's Style, which also holds bold,
 * italic and more.
 */
public record Style(ChatFormatting color, Boolean underlined, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null);

    /** getColor */
    public ChatFormatting m_131135_() {
        return color;
    }

    /** applyFormat: here always a colour. */
    public Style m_131140_(ChatFormatting format) {
        return new Style(format, underlined, hoverEvent);
    }

    /** withUnderlined */
    public Style m_131162_(Boolean value) {
        return new Style(color, value, hoverEvent);
    }

    /** withHoverEvent */
    public Style m_131144_(HoverEvent event) {
        return new Style(color, underlined, event);
    }
}
