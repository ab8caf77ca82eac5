/*
 * Draws a button with a rounded fill and outline whose hover state fades in and out over frames
 * instead of switching at once. extractContents eases the per-instance hoverTime toward 1 while
 * the mouse is over the button and toward 0 otherwise, then uses it to blend the fill colors and
 * the outline alpha. Inactive buttons draw dimmed text.
 */
package dev.elmo.wispminigames.client.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class ModernButton extends Button {
    private float hoverTime = 0f;
    private static final float ANIMATION_SPEED = 0.15f;

    private final int baseColor;
    private final int hoverColor;
    private final int borderColor;
    private final float cornerRadius;

    public ModernButton(int x, int y, int width, int height, Component message, OnPress onPress, 
                        int baseColor, int hoverColor, int borderColor, float cornerRadius) {
        super(x, y, width, height, message, onPress, Button.DEFAULT_NARRATION);
        this.baseColor = baseColor;
        this.hoverColor = hoverColor;
        this.borderColor = borderColor;
        this.cornerRadius = cornerRadius;
    }

    public ModernButton(int x, int y, int width, int height, Component message, OnPress onPress) {
        this(x, y, width, height, message, onPress, 
             RenderUtils.COLOR_BG_DARK, 
             RenderUtils.COLOR_BG_HOVER, 
             RenderUtils.COLOR_ACCENT, 
             4f);
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor g, int mouseX, int mouseY, float tickDelta) {
        boolean hovered = isMouseOver(mouseX, mouseY);
        float target = hovered ? 1.0f : 0.0f;
        // Each frame covers 15% of the remaining distance per unit of tickDelta: from 0 with
        // tickDelta 1 it reaches 0.15, then 0.2775, easing toward the target instead of snapping
        // to it.
        this.hoverTime = Mth.lerp(ANIMATION_SPEED * tickDelta, this.hoverTime, target);

        // Draw Animated Background first, so it does not cover the border
        RenderUtils.drawRoundedRectAnimated(g, getX(), getY(), getWidth(), getHeight(), cornerRadius, baseColor, hoverColor, this.hoverTime);

        // Draw Animated Border
        int borderAlpha = (int)Mth.lerp(this.hoverTime, 80, 255);
        // Only the alpha comes from the animation; the top byte of borderColor is replaced, so its
        // own alpha is ignored.
        int borderArgb = (borderAlpha << 24) | (borderColor & 0x00FFFFFF);
        RenderUtils.drawRoundedOutline(g, getX(), getY(), getWidth(), getHeight(), cornerRadius, 1, borderArgb);

        // Draw Text
        int textColor = this.active ? RenderUtils.COLOR_TEXT : RenderUtils.COLOR_TEXT_DIM;
        // (height - 8) / 2 centres an 8-pixel line of text vertically; a 20-high button draws its
        // text 6 pixels down.
        g.centeredText(Minecraft.getInstance().font, getMessage(), getX() + getWidth() / 2, getY() + (getHeight() - 8) / 2, textColor);
    }
}
