/*
 * Builds the mod's home menu as one centred column. At the top is a disabled summary line naming
 * the active minigame. Below it are buttons that open the minigame list, utility timer,
 * experimental lab and settings screens, followed by a close button. Each sub-screen receives this
 * screen in its constructor, and the utility and experimental screens use it to return here.
 */
package dev.elmo.wispminigames.client.ui;

import dev.elmo.wispminigames.minigame.MinigameDefinition;
import dev.elmo.wispminigames.minigame.MinigameStateStore;

import net.minecraft.network.chat.Component;

public final class WispMenuScreen extends AbstractWispScreen {
    private final MinigameStateStore stateStore;

    public WispMenuScreen() {
        super(Component.translatable("screen.wispminigames.title"));
        this.stateStore = MinigameStateStore.getInstance();
    }

    @Override
    protected void init() {
        this.clearWidgets();
        int top = this.centeredTop(250);
        int centerX = this.width / 2;
        this.addHeader(Component.translatable("screen.wispminigames.home"), top);

        top += 28;
        // Disabled, with a no-op action and the same colour for normal and hover, so it serves as
        // a static status line rather than a button.
        ModernButton summaryButton = new ModernButton(centerX - PANEL_WIDTH / 2, top, PANEL_WIDTH, 14, this.createActiveSummary(),
            btn -> {}, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_BG_DARK,
            RenderUtils.COLOR_TEXT_DIM, 4.0F);
        summaryButton.active = false;
        this.addRenderableWidget(summaryButton);
        top += 24;

        this.addWideButton(Component.translatable("screen.wispminigames.manage_minigames"), top,
            button -> this.minecraft.setScreen(new AllMinigamesScreen(this)));
        top += 32;

        this.addWideButton(Component.translatable("screen.wispminigames.utility_timer"), top,
            button -> this.minecraft.setScreen(new WispUtilityScreen(this)));
        top += 32;

        this.addWideButton(Component.literal("EXPERIMENTAL LAB"), top,
            button -> this.minecraft.setScreen(new WispExperimentalScreen(this)));
        // Using 44 instead of the usual 32 leaves an extra 12-pixel gap before the settings and
        // close buttons.
        top += 44;

        this.addWideButton(Component.literal("⚙ Settings"), top,
            button -> this.minecraft.setScreen(new ModSettingsScreen(this)));
        top += 32;

        this.addWideButton(Component.translatable("screen.wispminigames.close"), top,
            button -> this.onClose());
    }

    @Override
    public void onClose() {
        // A null screen closes the menu and returns to the game.
        this.minecraft.setScreen(null);
    }

    /**
     * Uses the none text when the store has no active definition; otherwise the definition's title
     * key is passed as a translated argument.
     */
    private Component createActiveSummary() {
        MinigameDefinition active = this.stateStore.getActiveDefinition().orElse(null);
        return active == null
                ? Component.translatable("screen.wispminigames.active_summary_none")
                : Component.translatable("screen.wispminigames.active_summary", Component.translatable(active.titleKey()));
    }
}
