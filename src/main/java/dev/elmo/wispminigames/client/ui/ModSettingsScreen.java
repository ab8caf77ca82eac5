/*
 * Builds a client settings panel that reads each value from the shared MinigameStateStore
 * singleton and writes changes straight back to it. init lays out widgets top to bottom with a
 * running y coordinate. Each setting button updates the store and then calls init again, so the
 * whole screen is rebuilt from the store after every click instead of patching single labels.
 * Helper methods create the recurring widget shapes: an inactive full-width header, a
 * minus/label/plus row, and a colored on/off toggle. Closing returns to the screen passed to the
 * constructor.
 */
package dev.elmo.wispminigames.client.ui;

import dev.elmo.wispminigames.minigame.MinigameStateStore;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ModSettingsScreen extends AbstractWispScreen {
    private final Screen parent;
    /**
     * Fetched once when the screen is built; every read and write below goes through this
     * instance.
     */
    private final MinigameStateStore store = MinigameStateStore.getInstance();

    public ModSettingsScreen(Screen parent) {
        super(Component.literal("Wisp Minigames Settings"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Removing the old widgets first matters because every click calls init again; without it
        // each rebuild would stack a second set of buttons on top of the first.
        this.clearWidgets();
        int centerX = this.width / 2;
        int panelH = 420;
        int left = centerX - PANEL_WIDTH / 2;
        int right = centerX + 4;
        int columnWidth = 176;
        int spacing = 26;
        // The column starts 32 pixels below the top of a 420-high panel centred vertically,
        // matching the panel that extractRenderState draws; each row then advances by spacing
        // (26).
        int y = (this.height - panelH) / 2 + 32;

        // Would You Rather
        addSectionLabel("Would You Rather", centerX, y);
        y += spacing;
        
        // The label divides the stored value by 20 to show seconds, so one 600 step moves the
        // label by 30s, and the minus floor of 20 shows as 1s.
        int wyrInterval = store.getWouldYouRatherInterval();
        addRowWithPlusMinus("Interval: " + (wyrInterval / 20) + "s", left, y, columnWidth,
                () -> { store.setWouldYouRatherInterval(Math.max(20, store.getWouldYouRatherInterval() - 600)); init(); },
                () -> { store.setWouldYouRatherInterval(store.getWouldYouRatherInterval() + 600); init(); });
        y += spacing;

        int wyrTimer = store.getWouldYouRatherTimer();
        // The timer is shown as stored, in 5-second steps; minus clamps at 0, which the label
        // shows as OFF.
        addRowWithPlusMinus("Choice Timer: " + (wyrTimer == 0 ? "OFF" : wyrTimer + "s"), left, y, columnWidth,
                () -> { store.setWouldYouRatherTimer(Math.max(0, store.getWouldYouRatherTimer() - 5)); init(); },
                () -> { store.setWouldYouRatherTimer(store.getWouldYouRatherTimer() + 5); init(); });
        y += spacing;

        // WYR Difficulty
        String wyrDiff = store.getSetting("would_you_rather", "difficulty", "medium");
        // Clicking advances easy to medium to hell and back to easy; any other stored value, in
        // any letter case, also moves to easy.
        String nextWyrDiff = switch(wyrDiff.toLowerCase()) {
            case "easy" -> "medium";
            case "medium" -> "hell";
            default -> "easy"; // hell -> easy
        };
        
        // Button color follows the current difficulty; values other than medium and hell,
        // including easy, get the success color.
        int diffColor = switch(wyrDiff.toLowerCase()) {
            case "medium" -> RenderUtils.color(255, 255, 180, 60);
            case "hell" -> RenderUtils.COLOR_DANGER;
            default -> RenderUtils.COLOR_SUCCESS;
        };

        // Only the first letter of the stored string is upper-cased for the label, so "medium"
        // reads "Medium".
        addRenderableWidget(new ModernButton(left, y, columnWidth, 20,
                Component.literal("Difficulty: " + wyrDiff.substring(0, 1).toUpperCase() + wyrDiff.substring(1)),
                btn -> {
                    store.setSetting("would_you_rather", "difficulty", nextWyrDiff);
                    init();
                }, diffColor, RenderUtils.COLOR_BG_HOVER, RenderUtils.COLOR_TEXT, 4));
        y += spacing;

        // Death Swap
        addSectionLabel("Death Swap", centerX, y);
        y += spacing;
        int dsInterval = store.getDeathSwapInterval();
        // Same divide-by-20 display as the first interval, but in 200 steps, which move the label
        // by 10s; the floor is again 20, shown as 1s.
        addRowWithPlusMinus("Interval: " + (dsInterval / 20) + "s", left, y, columnWidth,
                () -> { store.setDeathSwapInterval(Math.max(20, store.getDeathSwapInterval() - 200)); init(); },
                () -> { store.setDeathSwapInterval(store.getDeathSwapInterval() + 200); init(); });
        y += spacing;

        // Utility Timer
        addSectionLabel("Utility Timer", centerX, y);
        y += spacing;
        int utilDuration = store.getManualTimerDuration();
        // This value is shown unconverted with an s suffix, moves by 10 and never drops below 5.
        addRowWithPlusMinus("Duration: " + utilDuration + "s", left, y, columnWidth,
                () -> { store.setManualTimerDuration(Math.max(5, store.getManualTimerDuration() - 10)); init(); },
                () -> { store.setManualTimerDuration(store.getManualTimerDuration() + 10); init(); });
        y += spacing;
        
        // Experimental
        addSectionLabel("Experimental", centerX, y);
        y += spacing;
        // Each toggle lambda captures the boolean read here and stores its negation; this stays
        // correct because the rebuild after each click reads the fresh value again.
        boolean experimentalMulti = store.isExperimentalMultiMinigame();
        addToggleButton("Multi-Minigame", experimentalMulti, left, y, columnWidth, 
                () -> { store.setExperimentalMultiMinigame(!experimentalMulti); init(); });
        
        boolean ultraChaos = store.isExperimentalChaosMode();
        // Placed in the right-hand column at the same y as the multi-minigame toggle, so the two
        // share one row.
        addToggleButton("Ultra Chaos Mode", ultraChaos, right, y, columnWidth, 
                () -> { store.setExperimentalChaosMode(!ultraChaos); init(); });

        // Done
        int doneY = y + spacing + 8;
        addRenderableWidget(new ModernButton(centerX - 60, doneY, 120, 20, Component.literal("Done"), 
                btn -> onClose()));
    }

    /**
     * Headers reuse ModernButton as a full-width strip; it is made inactive so it takes no clicks,
     * and ModernButton then draws its text dimmed.
     */
    private void addSectionLabel(String text, int centerX, int y) {
        // Simple centered header button for spacing
        ModernButton header = new ModernButton(centerX - PANEL_WIDTH / 2, y, PANEL_WIDTH, 16, Component.literal(text), btn -> {}, 
            RenderUtils.color(160, 20, 20, 20), RenderUtils.color(160, 20, 20, 20), RenderUtils.color(100, 255, 255, 255), 3);
        header.active = false;
        addRenderableWidget(header);
    }

    private void addRowWithPlusMinus(String label, int x, int y, int fullW, Runnable onMinus, Runnable onPlus) {
        int btnW = 22;
        // The three pieces fill fullW exactly: with the 176 used here the label is 128 wide, and
        // 22 + 2 + 128 + 2 + 22 = 176, putting the plus button flush with the right edge.
        int labelW = fullW - (btnW * 2) - 4;
        addRenderableWidget(new ModernButton(x, y, btnW, 20, Component.literal("-"), btn -> onMinus.run()));
        
        ModernButton labelBtn = new ModernButton(x + btnW + 2, y, labelW, 20, Component.literal(label), btn -> {}, 
            RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_TEXT_DIM, 4);
        // Inactive so it ignores clicks and draws dimmed text; it only displays the current value.
        labelBtn.active = false;
        addRenderableWidget(labelBtn);
        
        addRenderableWidget(new ModernButton(x + btnW + 2 + labelW + 2, y, btnW, 20, Component.literal("+"), btn -> onPlus.run()));
    }

    private void addToggleButton(String name, boolean current, int x, int y, int w, Runnable action) {
        // Success fill when on, danger fill when off, each with its own hover color, so both the
        // label and the color show the state.
        int color = current ? RenderUtils.COLOR_SUCCESS : RenderUtils.COLOR_DANGER;
        int hover = current ? RenderUtils.color(255, 100, 200, 120) : RenderUtils.color(255, 220, 80, 100);
        addRenderableWidget(new ModernButton(x, y, w, 20, 
                Component.literal(name + ": " + (current ? "ON" : "OFF")), 
                btn -> action.run(), color, hover, RenderUtils.COLOR_TEXT, 4));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        int panelW = 380;
        int panelH = 420;
        int px = (this.width - panelW) / 2;
        int py = (this.height - panelH) / 2;

        RenderUtils.drawRoundedRect(g, px, py, panelW, panelH, 8, RenderUtils.COLOR_BG_DARK);
        RenderUtils.drawRoundedOutline(g, px, py, panelW, panelH, 8, 1, RenderUtils.color(100, 255, 255, 255));

        g.centeredText(this.font, Component.literal("WISP MINIGAMES"), this.width / 2, py + 10, RenderUtils.COLOR_TEXT);
        g.centeredText(this.font, Component.literal("SETTINGS"), this.width / 2, py + 22, RenderUtils.COLOR_TEXT_DIM);

        // The panel and titles are drawn before the superclass call, so whatever the superclass
        // draws lands on top of them.
        super.extractRenderState(g, mx, my, pt);
    }

    @Override 
    public void onClose() { this.minecraft.setScreen(parent); }
}
