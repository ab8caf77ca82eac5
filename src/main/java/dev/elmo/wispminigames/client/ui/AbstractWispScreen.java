/*
 * Base for the mod's screens: keeps the game running while the screen is open and gives subclasses
 * helpers that center a box in the current screen size and add panel-wide buttons. Headers are
 * buttons with a no-op press that are switched inactive, so they draw as labels and ignore clicks.
 * The helpers read the screen's width and height, so subclasses call them from init.
 */
package dev.elmo.wispminigames.client.ui;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class AbstractWispScreen extends Screen {
    protected static final int PANEL_WIDTH = 360;
    protected static final int HEADER_WIDTH = 360;
    protected static final int BUTTON_HEIGHT = 20;
    protected static final int ROW_GAP = 8;

    protected AbstractWispScreen(Component title) {
        super(title);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Integer division rounds down when the spare space is odd: a 853-wide screen and a 360-wide
     * panel give 246.
     */
    protected int centeredLeft(int width) {
        return (this.width - width) / 2;
    }

    protected int centeredTop(int height) {
        return (this.height - height) / 2;
    }

    protected ModernButton addWideButton(Component label, int y, Button.OnPress onPress) {
        return addRenderableWidget(new ModernButton(centeredLeft(PANEL_WIDTH), y, PANEL_WIDTH, BUTTON_HEIGHT, label, onPress));
    }

    protected ModernButton addHeader(Component label, int y) {
        ModernButton button = new ModernButton(
                centeredLeft(HEADER_WIDTH),
                y,
                HEADER_WIDTH,
                BUTTON_HEIGHT,
                label,
                btn -> {}
        );
        // Inactive, so the header draws in the disabled style and can never fire its empty
        // handler.
        button.active = false;
        return addRenderableWidget(button);
    }
}
