/*
 * Provides manual countdown controls and a timer sound toggle, all stored in the shared
 * MinigameStateStore. Every action changes the store and then calls init, which rebuilds every
 * button so each label and captured flag is read from the store again. A panic button clears the
 * active minigame and stops the timer in one click, while BACK and closing return to the parent
 * screen.
 */
package dev.elmo.wispminigames.client.ui;

import dev.elmo.wispminigames.minigame.MinigameStateStore;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class WispUtilityScreen extends AbstractWispScreen {
    private static final int PANEL_WIDTH = 360;
    private static final int PANEL_HEIGHT = 180;
    private static final float CORNER_RADIUS = 4.0F;
    private static final int BUTTON_WIDTH = 100;

    private final Screen parent;
    private final MinigameStateStore stateStore;

    public WispUtilityScreen(Screen parent) {
        super(Component.translatable("screen.wispminigames.utility_timer"));
        this.parent = parent;
        this.stateStore = MinigameStateStore.getInstance();
    }

    @Override
    protected void init() {
        this.clearWidgets();
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        int startY = centerY - 30;

        // Header for Timer
        ModernButton header = new ModernButton(centerX - 180 + 20, startY, 320, 20,
            Component.literal("MANUAL COUNTDOWN"), btn -> {},
            RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_BG_HOVER, CORNER_RADIUS);
        // Disabled so the bar serves only as a title, not a clickable button.
        header.active = false;
        this.addRenderableWidget(header);

        startY += 24;

        // Timer Controls
        int smallBtnW = 50;
        int largeBtnW = 180;
        // Three buttons with two 4-pixel gaps make 50 + 4 + 180 + 4 + 50 = 288 pixels, so starting
        // at centerX - 144 centres the row; the +10s button starts at startX + 238.
        int totalW = smallBtnW * 2 + largeBtnW + 8;
        int startX = centerX - totalW / 2;

        // -10s Button
        this.addRenderableWidget(new ModernButton(startX, startY, smallBtnW, 20, Component.literal("-10s"),
            btn -> {
                int dur = this.stateStore.getManualTimerDuration();
                // The duration never drops below 10: 15 becomes 10, and 10 stays 10. The +10s
                // button has no upper bound.
                this.stateStore.setManualTimerDuration(Math.max(10, dur - 10));
                this.init(); // Refresh to show new time on button
            }));

        // START/STOP (MAIN TOGGLE)
        boolean isRunning = this.stateStore.getManualTimerStartTimestamp() != -1;
        // A start timestamp of -1 means the timer is stopped. isRunning chooses the label, the
        // colours and the action of the toggle, and its value stays fixed inside the lambda until
        // init runs again.
        MutableComponent timerLabel = Component.literal(isRunning ? "STOP" : "START (" + this.stateStore.getManualTimerDuration() + "S)");

        int toggleColor = isRunning ? RenderUtils.COLOR_DANGER : RenderUtils.COLOR_SUCCESS;
        int toggleHover = isRunning ? RenderUtils.color(255, 220, 80, 100) : RenderUtils.color(255, 100, 200, 120);

        this.addRenderableWidget(new ModernButton(startX + smallBtnW + 4, startY, largeBtnW, 20, timerLabel,
            btn -> {
                if (isRunning) this.stateStore.stopManualTimer();
                else this.stateStore.startManualTimer();
                // Rebuilding is needed because isRunning was captured; without it, a second click
                // would repeat the same start or stop.
                this.init();
            }, toggleColor, toggleHover, RenderUtils.COLOR_TEXT, CORNER_RADIUS));

        // +10s Button
        this.addRenderableWidget(new ModernButton(startX + smallBtnW + largeBtnW + 8, startY, smallBtnW, 20, Component.literal("+10S"),
            btn -> {
                int dur = this.stateStore.getManualTimerDuration();
                this.stateStore.setManualTimerDuration(dur + 10);
                this.init();
            }));

        startY += 28;

        // SFX Toggle
        boolean soundSfx = this.stateStore.getSetting("utility", "timer_sfx", "true").equals("true");
        // The setting is stored as the text true or false, with true as the default; any other
        // stored text reads as off.
        this.addRenderableWidget(new ModernButton(centerX - (largeBtnW / 2), startY, largeBtnW, 20,
            Component.literal("TIMER SFX: " + (soundSfx ? "ON" : "OFF")),
            btn -> {
                this.stateStore.setSetting("utility", "timer_sfx", String.valueOf(!soundSfx));
                this.init();
            }));

        // Bottom Actions: BACK left, PANIC: STOP ALL right
        this.addRenderableWidget(new ModernButton(centerX - 105, centerY + 65, BUTTON_WIDTH, 20,
            Component.literal("BACK"),
            btn -> this.minecraft.setScreen(this.parent)));

        // BACK spans centerX - 105 to centerX - 5 and this button spans centerX + 5 to centerX +
        // 105, leaving a 10-pixel gap around the centre.
        this.addRenderableWidget(new ModernButton(centerX + 5, centerY + 65, BUTTON_WIDTH, 20,
            Component.literal("PANIC: STOP ALL"),
            btn -> {
                // Clears the active minigame before stopping the timer, then rebuilds so the
                // toggle reflects the new timer state.
                this.stateStore.clearActive();
                this.stateStore.stopManualTimer();
                this.init();
            }, RenderUtils.COLOR_DANGER, RenderUtils.color(255, 255, 50, 50),
            RenderUtils.COLOR_TEXT, CORNER_RADIUS));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        // The 400 by 200 panel with an 8-pixel radius is centred by subtracting the extra 40
        // before halving.
        int panelX = (this.width - PANEL_WIDTH - 40) / 2;
        int panelY = (this.height - PANEL_HEIGHT) / 2;

        RenderUtils.drawRoundedRect(g, panelX, panelY, PANEL_WIDTH + 40, PANEL_HEIGHT + 20, CORNER_RADIUS * 2, RenderUtils.COLOR_BG_DARK);
        RenderUtils.drawRoundedOutline(g, panelX, panelY, PANEL_WIDTH + 40, PANEL_HEIGHT + 20, CORNER_RADIUS * 2, 1, RenderUtils.color(100, 255, 255, 255));

        g.centeredText(this.font, Component.literal("WISP MINIGAMES"), this.width / 2, panelY + 15, RenderUtils.COLOR_TEXT);
        g.centeredText(this.font, Component.literal("UTILITY & TIMER"), this.width / 2, panelY + 30, RenderUtils.COLOR_TEXT_DIM);

        // Drawn after the panel so the widgets sit on top of it.
        super.extractRenderState(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(this.parent);
    }
}
