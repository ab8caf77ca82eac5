// Stand-in for the host: chat colours and styles (the console shows plain text).
package net.minecraft;

public enum ChatFormatting {
    DARK_GREEN, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE, BOLD
}
