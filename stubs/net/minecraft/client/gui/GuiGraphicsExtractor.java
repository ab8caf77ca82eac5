// Stand-in for the host: collects what a screen or HUD draws; the console prints the text and items.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphicsExtractor {
    private final List<String> drawn = new ArrayList<>();

    /** Coloured rectangles carry no text, so the console leaves them out. */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        drawn.add("text \"" + text.getString() + "\"");
    }

    public void item(ItemStack stack, int x, int y) {
        drawn.add("item " + stack.getItem());
    }

    public List<String> drawn() {
        return drawn;
    }
}
