/*
 * Shows every registered minigame in one scrollable list, grouped under category header rows, with
 * a search box that filters by translated title and an enable toggle on each row. init rebuilds
 * the flat row list and recreates widgets for at most seven rows starting at scrollOffset. Search
 * edits, wheel scrolling and toggles each change state and then call init again.
 * extractRenderState draws the panel, scrollbar and hover description from layout numbers it
 * recomputes itself, so they must stay in step with init's. Clicking a title opens the settings
 * screen for that minigame.
 */
package dev.elmo.wispminigames.client.ui;

import dev.elmo.wispminigames.minigame.MinigameCategory;
import dev.elmo.wispminigames.minigame.MinigameDefinition;
import dev.elmo.wispminigames.minigame.MinigameHooks;
import dev.elmo.wispminigames.minigame.MinigameRegistry;
import dev.elmo.wispminigames.minigame.MinigameStateStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class AllMinigamesScreen extends AbstractWispScreen {
    private static final int ROW_HEIGHT = 22;
    private static final int VISIBLE_ROWS = 7;
    private static final int LIST_WIDTH = 370;
    private static final float CORNER_RADIUS = 4f;

    private final Screen parent;
    private final MinigameStateStore stateStore;
    private int scrollOffset = 0;
    private String searchFilter = "";
    private String hoveredDescription = "";
    private EditBox searchBox;

    /**
     * Header rows carry a null definition and only a category; minigame rows carry both.
     */
    private record ListRow(MinigameDefinition definition, MinigameCategory category, boolean isCategoryHeader) {}

    /**
     * Flat list of headers and minigames; its indices drive scrolling, the visible window and
     * stripe parity.
     */
    private List<ListRow> filteredRows = new ArrayList<>();

    public AllMinigamesScreen(Screen parent) {
        super(Component.translatable("screen.wispminigames.all_minigames"));
        this.parent = parent;
        this.stateStore = MinigameStateStore.getInstance();
    }

    /**
     * Builds filteredRows in category enum order, skipping categories with no matches, so no
     * header appears with nothing under it.
     */
    private void rebuildFilteredRows() {
        filteredRows.clear();
        String filter = searchFilter.toLowerCase().trim();

        // Seeded with every category so the get at the add never returns null, and the
        // LinkedHashMap keeps enum order for the output.
        Map<MinigameCategory, List<MinigameDefinition>> categorized = new LinkedHashMap<>();
        for (MinigameCategory category : MinigameCategory.values()) {
            categorized.put(category, new ArrayList<>());
        }

        for (MinigameDefinition minigame : MinigameRegistry.all()) {
            String title = Component.translatable(minigame.titleKey()).getString();
            // Case-insensitive substring match on the translated title: the filter " Tag " becomes
            // "tag" and keeps any title containing it. An empty filter keeps everything.
            if (!filter.isEmpty() && !title.toLowerCase().contains(filter)) {
                continue;
            }
            categorized.get(minigame.category()).add(minigame);
        }

        for (Map.Entry<MinigameCategory, List<MinigameDefinition>> entry : categorized.entrySet()) {
            if (entry.getValue().isEmpty()) continue;
            filteredRows.add(new ListRow(null, entry.getKey(), true));
            for (MinigameDefinition minigame : entry.getValue()) {
                filteredRows.add(new ListRow(minigame, minigame.category(), false));
            }
        }
    }

    @Override
    protected void init() {
        // init runs again on every rebuild, so old widgets are cleared first or they would stack
        // up.
        this.clearWidgets();
        rebuildFilteredRows();

        int panelWidth = 400;
        int panelHeight = 320;
        int panelX = (width - panelWidth) / 2;
        int panelY = (height - panelHeight) / 2;
        int contentX = panelX + 15;
        int contentWidth = LIST_WIDTH;

        // Search box sits 42px below the panel top, under the two title lines drawn at +12 and
        // +24.
        int searchY = panelY + 15 + 12 + 12 + 3;
        searchBox = new EditBox(font, contentX, searchY, contentWidth, 14, Component.literal("Search..."));
        searchBox.setMaxLength(30);
        // The text is restored before the responder is attached, so setting it here cannot fire
        // the responder and re-enter init.
        searchBox.setValue(searchFilter);
        searchBox.setHint(Component.literal("Search minigames..."));
        // Each edit stores the text, jumps back to the top and rebuilds the whole screen,
        // including a fresh search box.
        searchBox.setResponder(text -> {
            searchFilter = text;
            scrollOffset = 0;
            init();
        });
        addRenderableWidget(searchBox);

        int listY = searchY + 18;

        // Clamp in case the list shrank: 10 rows with 7 visible allow an offset of at most 3.
        int maxScroll = Math.max(0, filteredRows.size() - VISIBLE_ROWS);
        scrollOffset = Math.min(scrollOffset, maxScroll);

        // Stops at seven rows or at the end of the list, whichever comes first.
        for (int i = 0; i < VISIBLE_ROWS && scrollOffset + i < filteredRows.size(); i++) {
            int rowDataIndex = scrollOffset + i;
            ListRow row = filteredRows.get(rowDataIndex);
            int rowY = listY + i * ROW_HEIGHT;

            // Headers are inactive buttons with transparent fill, so only the centered label
            // shows.
            if (row.isCategoryHeader()) {
                String catName = Component.translatable(row.category().translationKey()).getString();
                ModernButton catBtn = new ModernButton(
                        contentX, rowY, contentWidth, 20,
                        Component.literal("— " + catName + " —"),
                        btn -> {},
                        RenderUtils.color(0, 0, 0, 0),
                        RenderUtils.color(0, 0, 0, 0),
                        RenderUtils.color(80, 255, 255, 255),
                        0f
                );
                catBtn.active = false;
                addRenderableWidget(catBtn);
            } else {
                MinigameDefinition def = row.definition();
                // Parity is taken from the data index, not the screen slot, so a row keeps its
                // stripe shade as the list scrolls.
                int stripeColor = rowDataIndex % 2 == 0 ? RenderUtils.color(140, 25, 25, 28) : RenderUtils.color(140, 18, 18, 22);
                int stripeHover = RenderUtils.color(180, 40, 40, 48);

                String title = Component.translatable(def.titleKey()).getString();
                // Title button is 290 wide, leaving a 6px gap before the 74-wide toggle at
                // contentX + 296.
                int settingsBtnWidth = contentWidth - 80;
                addRenderableWidget(new ModernButton(
                        contentX, rowY, settingsBtnWidth, 20,
                        Component.literal(title),
                        btn -> minecraft.setScreen(new MinigameSettingsScreen(AllMinigamesScreen.this, def)),
                        stripeColor,
                        stripeHover,
                        RenderUtils.COLOR_ACCENT,
                        CORNER_RADIUS
                ));

                int btnWidth = 74;
                int toggleX = contentX + contentWidth - btnWidth;
                boolean enabled = stateStore.isEnabled(def.id());
                int toggleBg = enabled ? RenderUtils.COLOR_SUCCESS : RenderUtils.color(200, 80, 80, 85);
                int toggleHover = enabled ? RenderUtils.color(255, 100, 200, 120) : RenderUtils.color(230, 120, 60, 70);
                addRenderableWidget(new ModernButton(
                        toggleX, rowY, btnWidth, 20,
                        Component.literal(enabled ? "Enabled" : "Disabled"),
                        btn -> {
                            // toggle returns the new state, which is passed to the hooks; init
                            // then redraws the label and colours.
                            boolean newValue = stateStore.toggle(def.id());
                            MinigameHooks.onToggleChanged(def, newValue);
                            init();
                        },
                        toggleBg,
                        toggleHover,
                        RenderUtils.COLOR_TEXT,
                        10f
                ));
            }
        }

        // Footer row 30px above the panel bottom; Close is right-aligned at contentX + 200.
        int buttonRowY = panelY + panelHeight - 30;

        addRenderableWidget(new ModernButton(
                contentX, buttonRowY, 170, 20,
                Component.literal("Back"),
                btn -> minecraft.setScreen(parent)
        ));
        addRenderableWidget(new ModernButton(
                contentX + contentWidth - 170, buttonRowY, 170, 20,
                Component.literal("Close"),
                btn -> onClose()
        ));
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // These numbers duplicate init's layout and must match it, or hover and scrollbar
        // positions drift from the widgets.
        int panelWidth = 400;
        int panelHeight = 320;
        int panelX = (width - panelWidth) / 2;
        int panelY = (height - panelHeight) / 2;
        int contentX = panelX + 15;
        int contentWidth = LIST_WIDTH;

        // Panel is drawn first; the widgets come on top through the super call at the end.
        RenderUtils.drawRoundedRect(graphics, panelX, panelY, panelWidth, panelHeight, 8f, RenderUtils.COLOR_BG_DARK);
        RenderUtils.drawRoundedOutline(graphics, panelX, panelY, panelWidth, panelHeight, 8f, 1F, RenderUtils.color(100, 255, 255, 255));

        graphics.centeredText(font, Component.translatable("screen.wispminigames.title"), width / 2, panelY + 12, RenderUtils.COLOR_TEXT);
        graphics.centeredText(font, Component.translatable("screen.wispminigames.all_minigames"), width / 2, panelY + 24, RenderUtils.COLOR_TEXT_DIM);

        int searchY = panelY + 15 + 12 + 12 + 3;
        int listY = searchY + 18;
        int listHeight = VISIBLE_ROWS * ROW_HEIGHT;

        int totalRows = filteredRows.size();
        // The scrollbar is shown only when rows overflow, which also keeps maxScrollOffset above
        // zero for the division below.
        if (totalRows > VISIBLE_ROWS) {
            int scrollbarX = contentX + contentWidth + 4;
            int scrollbarHeight = listHeight;
            int scrollbarY = listY;
            // The thumb is sized to the visible share, at least 10px: 14 rows give 154 × 7/14 =
            // 77. At the maximum offset of 7, thumbY is listY + 77, the bottom of the track.
            int thumbHeight = Math.max(10, (int) (scrollbarHeight * ((float) VISIBLE_ROWS / totalRows)));
            int maxScrollOffset = totalRows - VISIBLE_ROWS;
            int thumbY = scrollbarY + (int) ((scrollbarHeight - thumbHeight) * ((float) scrollOffset / maxScrollOffset));
            RenderUtils.drawRoundedRect(graphics, scrollbarX, scrollbarY, 3f, scrollbarHeight, 1f, RenderUtils.color(60, 255, 255, 255));
            RenderUtils.drawRoundedRect(graphics, scrollbarX, thumbY, 3f, thumbHeight, 1f, RenderUtils.color(180, 255, 255, 255));
        }

        // Cleared every frame so the text disappears once the cursor leaves the list.
        hoveredDescription = "";
        for (int i = 0; i < VISIBLE_ROWS && scrollOffset + i < filteredRows.size(); i++) {
            int rowDataIndex = scrollOffset + i;
            ListRow row = filteredRows.get(rowDataIndex);
            if (row.isCategoryHeader()) continue;
            int rowY = listY + i * ROW_HEIGHT;
            // The hover band covers the full list width, toggle included, and all 22px of the
            // slot, including the 2px below each 20px button. Header rows never match.
            if (mouseX >= contentX && mouseX <= contentX + contentWidth && mouseY >= rowY && mouseY < rowY + ROW_HEIGHT) {
                hoveredDescription = Component.translatable(row.definition().descriptionKey()).getString();
                break;
            }
        }

        // The description starts 6px under the 154px list, at listY + 160.
        int descY = listY + listHeight + 6;
        String descText = hoveredDescription.isEmpty() ? "Hover over a minigame to see its description." : hoveredDescription;
        // Two-line wrap. Line one breaks at the last space inside the first 55 characters if that
        // space lies past index 20; otherwise it is cut hard at 55. Line two is trimmed and
        // shortened to 52 characters plus "..." when longer than 55, so anything beyond is not
        // shown.
        if (descText.length() > 55) {
            int wrapAt = descText.substring(0, 55).lastIndexOf(' ');
            String line1 = wrapAt > 20 ? descText.substring(0, wrapAt) : descText.substring(0, 55);
            String line2 = descText.substring(line1.length()).trim();
            if (line2.length() > 55) line2 = line2.substring(0, 52) + "...";
            int color = hoveredDescription.isEmpty() ? RenderUtils.COLOR_TEXT_DIM : RenderUtils.color(255, 180, 200, 255);
            graphics.centeredText(font, Component.literal(line1), width / 2, descY, color);
            graphics.centeredText(font, Component.literal(line2), width / 2, descY + 10, color);
        } else {
            int color = hoveredDescription.isEmpty() ? RenderUtils.COLOR_TEXT_DIM : RenderUtils.color(255, 180, 200, 255);
            graphics.centeredText(font, Component.literal(descText), width / 2, descY, color);
        }

        // Called last so the widgets render over the panel drawn above.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int maxScroll = Math.max(0, filteredRows.size() - VISIBLE_ROWS);
        // A positive verticalAmount (wheel up) lowers the offset. The int cast truncates
        // fractions, so 0.5 moves nothing and 2.7 moves two rows. The result is clamped to
        // 0..maxScroll.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int) verticalAmount));
        init();
        return true;
    }

    @Override
    public void onClose() {
        // Closes to no screen at all, whereas Back returns to parent.
        minecraft.setScreen(null);
    }

    @Override
    public void removed() {
        super.removed();
    }
}
