/*
 * Shows a warning panel with two experimental switches, multi-minigame and chaos mode, each read
 * from and written back to the shared MinigameStateStore. Every click flips the stored flag and
 * rebuilds the widgets through init, so labels and colours are read from the store again. BACK and
 * closing both return to the screen that opened this one.
 */
package dev.elmo.wispminigames.client.ui;

import dev.elmo.wispminigames.minigame.MinigameStateStore;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class WispExperimentalScreen extends AbstractWispScreen {
    private static final int PANEL_WIDTH = 360;
    private static final int PANEL_HEIGHT = 240;
    private static final float CORNER_RADIUS = 4.0F;

    private final Screen parent;
    private final MinigameStateStore stateStore;

    public WispExperimentalScreen(Screen parent) {
        super(Component.literal("EXPERIMENTAL SETTINGS"));
        this.parent = parent;
        this.stateStore = MinigameStateStore.getInstance();
    }

    @Override
    protected void init() {
        clearWidgets();
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        int startY = centerY - 15;

        // Multi-Minigame Toggle
        boolean multi = this.stateStore.isExperimentalMultiMinigame();
        this.addRenderableWidget(new ModernButton(centerX - 100, startY, 200, 20,
            Component.literal("MULTI-MINIGAME: " + (multi ? "ENABLED" : "DISABLED")),
            btn -> {
                // The lambda captured multi when init ran, so calling init again is what re-reads
                // the store; without it, a second click would write the same value again and the
                // label would stay stale.
                this.stateStore.setExperimentalMultiMinigame(!multi);
                this.init(); // Refresh
            }, multi ? RenderUtils.COLOR_SUCCESS : RenderUtils.COLOR_DANGER,
            multi ? RenderUtils.color(255, 100, 200, 120) : RenderUtils.color(255, 220, 80, 100),
            RenderUtils.COLOR_TEXT, CORNER_RADIUS));

        // Each row takes 28 pixels: a 20-pixel button plus an 8-pixel gap.
        startY += 28;
        boolean chaos = this.stateStore.isExperimentalChaosMode();
        this.addRenderableWidget(new ModernButton(centerX - 100, startY, 200, 20,
            Component.literal("ULTRA CHAOS MODE: " + (chaos ? "ON" : "OFF")),
            btn -> {
                this.stateStore.setExperimentalChaosMode(!chaos);
                this.init(); // Refresh
            }, chaos ? RenderUtils.COLOR_SUCCESS : RenderUtils.COLOR_DANGER,
            chaos ? RenderUtils.color(255, 100, 200, 120) : RenderUtils.color(255, 220, 80, 100),
            RenderUtils.COLOR_TEXT, CORNER_RADIUS));

        // Back Button
        this.addRenderableWidget(new ModernButton(centerX - 50, centerY + 85, 100, 20,
            Component.literal("BACK"),
            btn -> this.minecraft.setScreen(this.parent)));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // The panel is drawn 400 by 250 pixels, 40 and 10 more than the constants, with an 8-pixel
        // corner radius. Subtracting the extra 40 before halving keeps the wider panel centred.
        int panelX = (this.width - PANEL_WIDTH - 40) / 2;
        int panelY = (this.height - PANEL_HEIGHT) / 2;

        RenderUtils.drawRoundedRect(g, panelX, panelY, PANEL_WIDTH + 40, PANEL_HEIGHT + 10, CORNER_RADIUS * 2, RenderUtils.COLOR_BG_DARK);
        RenderUtils.drawRoundedOutline(g, panelX, panelY, PANEL_WIDTH + 40, PANEL_HEIGHT + 10, CORNER_RADIUS * 2, 1, RenderUtils.color(150, 255, 50, 50));

        g.centeredText(this.font, Component.literal("EXPERIMENTAL LAB").withStyle(ChatFormatting.RED, ChatFormatting.BOLD), this.width / 2, panelY + 15, RenderUtils.COLOR_TEXT);

        int warnY = panelY + 30;
        g.centeredText(this.font, Component.literal("!!! WARNING !!!").withStyle(ChatFormatting.YELLOW), this.width / 2, warnY, RenderUtils.COLOR_TEXT);
        String[] warnings = {
            "These features are unstable and high-risk.",
            "Enabling them could crash your game, corrupt",
            "your world, or break other mod features.",
            "USE AT YOUR OWN RISK!"
        };
        // Warning lines are spaced 10 pixels apart, starting 15 pixels below the WARNING line.
        for (int i = 0; i < warnings.length; i++) {
            g.centeredText(this.font, Component.literal(warnings[i]), this.width / 2, warnY + 15 + i * 10, RenderUtils.color(255, 255, 150, 150));
        }

        // Called last so the widgets are drawn over the panel and its text.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        // Escape returns to the parent screen instead of closing the GUI.
        this.minecraft.setScreen(this.parent);
    }
}
