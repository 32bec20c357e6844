// Stand-in for Minecraft's ChatFormatting: the chat colours the mod and the stand-in use.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    AQUA,
    DARK_GRAY,
    GOLD,
    GREEN,
    LIGHT_PURPLE,
    RED,
    WHITE,
    YELLOW;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
