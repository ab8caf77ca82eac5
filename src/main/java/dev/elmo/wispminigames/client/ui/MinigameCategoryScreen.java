/*
 * Master-detail view of one category: the left column lists its minigames as buttons and the right
 * column shows the selected one's title, status, description and an enable toggle. selectedIndex
 * is the only view state. Picking a row or toggling calls init again, which rebuilds every widget
 * from the registry and the state store. Informational rows are inactive buttons used as labels.
 */
package dev.elmo.wispminigames.client.ui;

import dev.elmo.wispminigames.minigame.MinigameCategory;
import dev.elmo.wispminigames.minigame.MinigameDefinition;
import dev.elmo.wispminigames.minigame.MinigameHooks;
import dev.elmo.wispminigames.minigame.MinigameRegistry;
import dev.elmo.wispminigames.minigame.MinigameStateStore;

import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class MinigameCategoryScreen extends AbstractWispScreen {
    private static final int LIST_WIDTH = 156;
    /**
     * 360 − 156 − 8 = 196px for details; footer buttons are 172px, leaving a 16px gap between
     * them.
     */
    private static final int DETAIL_WIDTH = PANEL_WIDTH - LIST_WIDTH - 8;
    private static final int FOOTER_BUTTON_WIDTH = PANEL_WIDTH / 2 - 8;

    private final Screen parent;
    private final MinigameCategory category;
    private final MinigameStateStore stateStore;
    /**
     * Starts at 0, the first minigame; it survives rebuilds because only init reads it.
     */
    private int selectedIndex;

    public MinigameCategoryScreen(Screen parent, MinigameCategory category) {
        super(Component.translatable(category.translationKey()));
        this.parent = parent;
        this.category = category;
        this.stateStore = MinigameStateStore.getInstance();
    }

    @Override
    protected void init() {
        this.clearWidgets();
        List<MinigameDefinition> minigames = MinigameRegistry.byCategory(category);
        // Falls back to the first entry if the category's list has shrunk below the stored index.
        if (selectedIndex >= minigames.size()) {
            selectedIndex = 0;
        }

        // The content block is centered as if it were 188px tall.
        int y = centeredTop(188);
        int left = centeredLeft(PANEL_WIDTH);
        int detailLeft = left + LIST_WIDTH + 8;
        MinigameDefinition selected = minigames.get(selectedIndex);

        addHeader(Component.translatable("screen.wispminigames.title"), y);
        y += BUTTON_HEIGHT + ROW_GAP;
        addHeader(Component.translatable(category.translationKey()), y);
        y += BUTTON_HEIGHT + ROW_GAP;
        addHeader(Component.translatable("screen.wispminigames.category_instruction_compact"), y);
        // Three headers take 3 × 28 = 84px, plus an extra 8px gap, so both columns start at top +
        // 92.
        y += BUTTON_HEIGHT + ROW_GAP + ROW_GAP;

        int listY = y;
        // List buttons are 24px tall but are stepped by 28, leaving 4px between them.
        for (int i = 0; i < minigames.size(); i++) {
            final int index = i;
            Button button = Button.builder(createListLabel(minigames.get(i)), btn -> {
                selectedIndex = index;
                init();
            }).bounds(left, listY, LIST_WIDTH, 24).build();
            // The selected row is inactive, marking it as chosen, and clicking it again does
            // nothing.
            button.active = i != selectedIndex;
            addRenderableWidget(button);
            listY += BUTTON_HEIGHT + ROW_GAP;
        }

        int detailY = y;
        Button title = Button.builder(Component.translatable(selected.titleKey()), btn -> {})
                .bounds(detailLeft, detailY, DETAIL_WIDTH, 24)
                .build();
        title.active = false;
        addRenderableWidget(title);
        detailY += BUTTON_HEIGHT + ROW_GAP;

        Button status = Button.builder(createStatusLabel(selected), btn -> {})
                .bounds(detailLeft, detailY, DETAIL_WIDTH, BUTTON_HEIGHT)
                .build();
        status.active = false;
        addRenderableWidget(status);
        detailY += BUTTON_HEIGHT + ROW_GAP;

        Button description = Button.builder(Component.translatable(selected.descriptionKey()), btn -> {})
                .bounds(detailLeft, detailY, DETAIL_WIDTH, 40)
                .build();
        description.active = false;
        addRenderableWidget(description);
        // The description box is 40px, so the next row moves by 48.
        detailY += 40 + ROW_GAP;

        // Flips the stored state, reports the new value to the hooks, then rebuilds so every label
        // reflects it.
        addRenderableWidget(Button.builder(createToggleLabel(selected), btn -> {
            boolean enabled = stateStore.toggle(selected.id());
            MinigameHooks.onToggleChanged(selected, enabled);
            init();
        }).bounds(detailLeft, detailY, DETAIL_WIDTH, 26).build());
        detailY += 26 + ROW_GAP;

        // Placed below the detail column at top + 92 + 138, spanning both columns.
        Button placeholderNotice = Button.builder(Component.translatable("screen.wispminigames.placeholder_notice"), btn -> {})
                .bounds(left, detailY, PANEL_WIDTH, BUTTON_HEIGHT)
                .build();
        placeholderNotice.active = false;
        addRenderableWidget(placeholderNotice);
        detailY += BUTTON_HEIGHT + ROW_GAP;

        addRenderableWidget(Button.builder(Component.translatable("screen.wispminigames.back"), btn -> minecraft.setScreen(parent))
                .bounds(left, detailY, FOOTER_BUTTON_WIDTH, BUTTON_HEIGHT)
                .build());
        addRenderableWidget(Button.builder(Component.translatable("screen.wispminigames.close"), btn -> onClose())
                .bounds(left + PANEL_WIDTH - FOOTER_BUTTON_WIDTH, detailY, FOOTER_BUTTON_WIDTH, BUTTON_HEIGHT)
                .build());
    }

    @Override
    public void onClose() {
        // Clears the screen outright; only Back returns to parent.
        minecraft.setScreen(null);
    }

    /**
     * Enabled minigames show as active; otherwise the label shows ready or placeholder based on
     * implemented().
     */
    private Component createListLabel(MinigameDefinition minigame) {
        Component status = stateStore.isEnabled(minigame.id())
                ? Component.translatable("screen.wispminigames.status_active")
                : Component.translatable(minigame.implemented() ? "screen.wispminigames.status_ready" : "screen.wispminigames.status_placeholder");
        return Component.translatable("screen.wispminigames.minigame_list_label", Component.translatable(minigame.titleKey()), status);
    }

    /**
     * Combines two independent parts, implementation state and enabled state, into one label.
     */
    private Component createStatusLabel(MinigameDefinition minigame) {
        Component base = Component.translatable(minigame.implemented() ? "screen.wispminigames.status_ready" : "screen.wispminigames.status_placeholder");
        Component active = Component.translatable(stateStore.isEnabled(minigame.id()) ? "screen.wispminigames.status_active" : "screen.wispminigames.status_inactive");
        return Component.translatable("screen.wispminigames.minigame_status", base, active);
    }

    private Component createToggleLabel(MinigameDefinition minigame) {
        return Component.translatable(stateStore.isEnabled(minigame.id()) ? "screen.wispminigames.toggle_enabled" : "screen.wispminigames.toggle_disabled");
    }
}
