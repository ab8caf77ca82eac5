// Stand-in for the host: the text font (the console prints text instead of drawing it).
package net.minecraft.client.gui;

public final class Font {
}
