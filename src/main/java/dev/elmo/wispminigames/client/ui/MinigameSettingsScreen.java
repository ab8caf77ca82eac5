/*
 * Builds the settings panel for one minigame. `init` reads current values from the shared
 * `MinigameStateStore` and lays rows out top to bottom by advancing a `y` cursor, choosing the
 * rows by the definition's id. Each button that changes a value writes the new value to the store
 * and calls `init` again, which rebuilds every widget, so labels always show what is stored. Ids
 * accepted by `isRoundSupported` also get a round section whose values sit under the shared
 * "rounds" group rather than the minigame's own. `extractRenderState` paints the panel and header
 * before the widgets draw, and BACK returns to the parent screen.
 */
package dev.elmo.wispminigames.client.ui;

import dev.elmo.wispminigames.minigame.MinigameDefinition;
import dev.elmo.wispminigames.minigame.MinigameStateStore;
import dev.elmo.wispminigames.minigame.WouldYouRatherManager;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Settings screen for per-minigame customization.
 */
public final class MinigameSettingsScreen extends AbstractWispScreen {
    /**
     * Screen restored by the BACK button; it is not otherwise used here.
     */
    private final Screen parent;
    /**
     * Its id picks which settings rows `init` builds, and its title key supplies both the screen
     * title and the heading row.
     */
    private final MinigameDefinition definition;
    /**
     * Read on every `init` and written by the button handlers; because rows are rebuilt from it,
     * the store rather than any widget holds the current value.
     */
    private final MinigameStateStore stateStore = MinigameStateStore.getInstance();

    public MinigameSettingsScreen(Screen parent, MinigameDefinition definition) {
        super(Component.translatable(definition.titleKey()));
        this.parent = parent;
        this.definition = definition;
    }

    @Override
    protected void init() {
        // Button handlers re-enter `init`, so without clearing, each click would stack another
        // full copy of every widget on top of the old ones.
        clearWidgets();
        int centerX = this.width / 2;
        int panelWidth = PANEL_WIDTH;
        // Same 320 height that `extractRenderState` paints, so BACK at top + 320 - 35 lands inside
        // the drawn panel.
        int panelHeight = 320;
        // Centres the panel vertically, e.g. a 480-high screen gives top = (480 - 320) / 2 = 80.
        int top = (this.height - panelHeight) / 2;

        // Rows start 35 below the panel top, clear of the header text that `extractRenderState`
        // draws at top + 12.
        int y = top + 35;

        // A disabled button serves as the heading; the translated title is flattened to a string
        // so " Settings" can be appended.
        ModernButton title = new ModernButton(
            centeredLeft(panelWidth), y, panelWidth, 20,
            Component.literal(Component.translatable(definition.titleKey()).getString() + " Settings"),
            b -> {});
        title.active = false;
        addRenderableWidget(title);
        y += 38;

        // Per-minigame settings
        switch (definition.id()) {
            case "rising_lava" -> {
                // Missing setting falls back to 15; the label shows the value as seconds per lava
                // level.
                int speed = stateStore.getIntSetting("rising_lava", "speed", 15);
                int halfBtn = 50;
                // Stepper row: two 50-wide buttons plus two 8-pixel gaps leave the label
                // panelWidth - 116; for a 300-wide panel the label is 184 wide, sits at left + 58,
                // and the plus button at left + 250 ends exactly at left + 300.
                int labelWidth = panelWidth - halfBtn * 2 - 16;
                addRenderableWidget(new ModernButton(centeredLeft(panelWidth), y, halfBtn, 20, Component.literal("-5"),
                    b -> { int v = Math.max(5, speed - 5); stateStore.setSetting("rising_lava", "speed", String.valueOf(v)); init(); }));
                ModernButton speedLabel = new ModernButton(centeredLeft(panelWidth) + halfBtn + 8, y, labelWidth, 20,
                    Component.literal("RISING SPEED: " + speed + "S"), b -> {},
                    RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_TEXT, 4.0f);
                speedLabel.active = false;
                addRenderableWidget(speedLabel);
                addRenderableWidget(new ModernButton(centeredLeft(panelWidth) + halfBtn + labelWidth + 16, y, halfBtn, 20, Component.literal("+5"),
                    b -> { stateStore.setSetting("rising_lava", "speed", String.valueOf(speed + 5)); init(); }));
                y += 28;

                int radius = stateStore.getIntSetting("rising_lava", "radius", 48);
                addWideButton(Component.literal("LAVA RADIUS: " + radius + " BLOCKS"), y, b -> {
                    // Cycles 32, 48, 64, 128, then back to 32; any other stored value also
                    // restarts at 32.
                    int nr = switch (radius) { case 32 -> 48; case 48 -> 64; case 64 -> 128; default -> 32; };
                    stateStore.setSetting("rising_lava", "radius", String.valueOf(nr));
                    init();
                });
                y += 28;

                // Flags are stored as strings; a missing entry counts as on, and anything other
                // than exactly "true" counts as off.
                boolean timerSfx = stateStore.getSetting("rising_lava", "sfx", "true").equals("true");
                addWideButton(Component.literal("TIMER SFX: " + (timerSfx ? "ON" : "OFF")), y, b -> {
                    // Stores the flipped flag back as "true" or "false".
                    stateStore.setSetting("rising_lava", "sfx", String.valueOf(!timerSfx));
                    init();
                });
                // The last control row advances only 24 so the description hugs it.
                y += 24;
                y = addDescription(y, "Speed: seconds per lava level. Radius: block area affected.");
            }
            case "death_swap" -> {
                // The store keeps this interval in ticks; dividing by 20 ticks per second
                // truncates, e.g. 310 ticks shows as 15S.
                int intervalSeconds = stateStore.getDeathSwapInterval() / 20;
                int halfBtn = 50;
                int labelWidth = panelWidth - halfBtn * 2 - 16;
                addRenderableWidget(new ModernButton(centeredLeft(panelWidth), y, halfBtn, 20, Component.literal("-10"),
                    b -> { int nv = Math.max(10, intervalSeconds - 10); stateStore.setDeathSwapInterval(nv * 20); init(); }));
                ModernButton swapLabel = new ModernButton(centeredLeft(panelWidth) + halfBtn + 8, y, labelWidth, 20,
                    Component.literal("SWAP INTERVAL: " + intervalSeconds + "S"), b -> {},
                    RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_TEXT, 4.0f);
                swapLabel.active = false;
                addRenderableWidget(swapLabel);
                addRenderableWidget(new ModernButton(centeredLeft(panelWidth) + halfBtn + labelWidth + 16, y, halfBtn, 20, Component.literal("+10"),
                    b -> { stateStore.setDeathSwapInterval((intervalSeconds + 10) * 20); init(); }));
                y += 28;

                boolean deathSwapSfx = stateStore.getSetting("death_swap", "sfx", "true").equals("true");
                addWideButton(Component.literal("TIMER SFX: " + (deathSwapSfx ? "ON" : "OFF")), y, b -> {
                    stateStore.setSetting("death_swap", "sfx", String.valueOf(!deathSwapSfx));
                    init();
                });
                y += 24;
                y = addDescription(y, "How often players swap positions. SFX plays a warning.");
            }
            case "loot_multiplier" -> {
                int max = stateStore.getIntSetting("loot_multiplier", "max", 10);
                addWideButton(Component.literal("MAX MULTIPLIER: X" + max), y, b -> {
                    // Cycles 5, 10, 25, 50, 100, then back to 5; unrecognised values restart at 5.
                    int nm = switch (max) { case 5 -> 10; case 10 -> 25; case 25 -> 50; case 50 -> 100; default -> 5; };
                    stateStore.setSetting("loot_multiplier", "max", String.valueOf(nm));
                    init();
                });
                y += 24;
                y = addDescription(y, "Max random multiplier applied to dropped items.");
            }
            case "inventory_scramble" -> {
                int interval = stateStore.getIntSetting("inventory_scramble", "interval", 120);
                addWideButton(Component.literal("SCRAMBLE EVERY: " + interval + "S"), y, b -> {
                    // Cycles 30, 60, 120, 300 seconds; 300 and any other value wrap to 30.
                    int ni = switch (interval) { case 30 -> 60; case 60 -> 120; case 120 -> 300; default -> 30; };
                    stateStore.setSetting("inventory_scramble", "interval", String.valueOf(ni));
                    init();
                });
                y += 24;
                y = addDescription(y, "How often all player inventories get shuffled.");
            }
            case "gravity_flip" -> {
                int interval = stateStore.getIntSetting("gravity_flip", "interval", 30);
                addWideButton(Component.literal("FLIP EVERY: " + interval + "S"), y, b -> {
                    // Cycles 10, 20, 30, 60, 120 seconds; 120 and unknown values wrap to 10.
                    int ni = switch (interval) { case 10 -> 20; case 20 -> 30; case 30 -> 60; case 60 -> 120; default -> 10; };
                    stateStore.setSetting("gravity_flip", "interval", String.valueOf(ni));
                    init();
                });
                y += 24;
                y = addDescription(y, "How often gravity reverses for all players.");
            }
            case "velocity_gamble" -> {
                int strength = stateStore.getIntSetting("velocity_gamble", "strength", 100);
                addWideButton(Component.literal("BOOST STRENGTH: " + strength + "%"), y, b -> {
                    // Cycles 50, 100, 150, 200, 300 percent; 300 wraps back to 50.
                    int ns = switch (strength) { case 50 -> 100; case 100 -> 150; case 150 -> 200; case 200 -> 300; default -> 50; };
                    stateStore.setSetting("velocity_gamble", "strength", String.valueOf(ns));
                    init();
                });
                y += 24;
                y = addDescription(y, "How powerful the random velocity boosts are.");
            }
            case "velocity_pulse" -> {
                int interval = stateStore.getIntSetting("velocity_pulse", "interval", 20);
                addWideButton(Component.literal("PULSE EVERY: " + interval + "S"), y, b -> {
                    // Cycles 5, 10, 20, 40, 60 seconds; 60 wraps to 5.
                    int ni = switch (interval) { case 5 -> 10; case 10 -> 20; case 20 -> 40; case 40 -> 60; default -> 5; };
                    stateStore.setSetting("velocity_pulse", "interval", String.valueOf(ni));
                    init();
                });
                y += 24;
                y = addDescription(y, "How often players get launched in a random direction.");
            }
            case "attribute_shuffle" -> {
                int interval = stateStore.getIntSetting("attribute_shuffle", "interval", 300);
                // Stored in seconds but shown in whole minutes, e.g. 300 displays as 5M and 180 as
                // 3M.
                addWideButton(Component.literal("SHUFFLE EVERY: " + (interval / 60) + "M"), y, b -> {
                    // Cycles 60, 180, 300, 600 seconds; 600 and any other value wrap to 60.
                    int ni = switch (interval) { case 60 -> 180; case 180 -> 300; case 300 -> 600; default -> 60; };
                    stateStore.setSetting("attribute_shuffle", "interval", String.valueOf(ni));
                    init();
                });
                y += 24;
                y = addDescription(y, "How often player attributes (health, speed, etc.) randomize.");
            }
            case "would_you_rather" -> {
                // Stored in ticks; 1200 ticks make one minute, so 6000 shows as 5M.
                int intervalMinutes = stateStore.getWouldYouRatherInterval() / 1200;
                int halfBtn = 50;
                int labelWidth = panelWidth - halfBtn * 2 - 16;
                addRenderableWidget(new ModernButton(centeredLeft(panelWidth), y, halfBtn, 20, Component.literal("-1M"),
                    b -> { int nv = Math.max(1, intervalMinutes - 1); stateStore.setWouldYouRatherInterval(nv * 1200); init(); }));
                ModernButton wyrLabel = new ModernButton(centeredLeft(panelWidth) + halfBtn + 8, y, labelWidth, 20,
                    Component.literal("NEW SCENARIO EVERY: " + intervalMinutes + "M"), b -> {},
                    RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_TEXT, 4.0f);
                wyrLabel.active = false;
                addRenderableWidget(wyrLabel);
                addRenderableWidget(new ModernButton(centeredLeft(panelWidth) + halfBtn + labelWidth + 16, y, halfBtn, 20, Component.literal("+1M"),
                    b -> { stateStore.setWouldYouRatherInterval((intervalMinutes + 1) * 1200); init(); }));
                y += 28;

                boolean wyrSfx = stateStore.getSetting("would_you_rather", "sfx", "true").equals("true");
                addWideButton(Component.literal("TIMER SFX: " + (wyrSfx ? "ON" : "OFF")), y, b -> {
                    stateStore.setSetting("would_you_rather", "sfx", String.valueOf(!wyrSfx));
                    init();
                });
                y += 28;

                // Difficulty
                WouldYouRatherManager.Difficulty diff = WouldYouRatherManager.Difficulty.fromId(
                    stateStore.getSetting("would_you_rather", "difficulty", "medium"));
                // These three switches cover EASY, MEDIUM and HELL, so a label, a fill colour and
                // an outline colour are chosen for each.
                String diffLabel = switch (diff) {
                    case EASY -> "EASY";
                    case MEDIUM -> "MEDIUM";
                    case HELL -> "IMPOSSIBLE (HELL)";
                };
                int diffColor = switch (diff) {
                    case EASY -> RenderUtils.COLOR_SUCCESS;
                    case MEDIUM -> RenderUtils.COLOR_ACCENT;
                    case HELL -> RenderUtils.COLOR_DANGER;
                };
                int diffOutline = switch (diff) {
                    case EASY -> RenderUtils.color(255, 100, 200, 120);
                    case MEDIUM -> RenderUtils.color(255, 100, 180, 255);
                    case HELL -> RenderUtils.color(255, 255, 80, 100);
                };
                addRenderableWidget(new ModernButton(centeredLeft(panelWidth), y, panelWidth, 20,
                    Component.literal("DIFFICULTY: " + diffLabel),
                    b -> {
                        // Each click advances EASY to MEDIUM to HELL and back to EASY, storing the
                        // enum's id so `fromId` can read it on rebuild.
                        WouldYouRatherManager.Difficulty next = switch (diff) {
                            case EASY -> WouldYouRatherManager.Difficulty.MEDIUM;
                            case MEDIUM -> WouldYouRatherManager.Difficulty.HELL;
                            case HELL -> WouldYouRatherManager.Difficulty.EASY;
                        };
                        stateStore.setSetting("would_you_rather", "difficulty", next.id());
                        init();
                    },
                    diffColor, diffOutline, RenderUtils.COLOR_TEXT, 4.0f));
                y += 24;
                y = addDescription(y, "Interval: time between scenarios. Difficulty scales mob counts.");
            }
            case "chunk_morph" -> {
                // Unlike the SFX flags, lucky blocks default to off when unset.
                boolean luckyEnabled = stateStore.getSetting("chunk_morph", "lucky_blocks", "false").equals("true");
                String label = luckyEnabled ? "Lucky Blocks: ON" : "Lucky Blocks: OFF";
                // Green fill when on and danger fill when off, with matching outlines.
                int color = luckyEnabled ? RenderUtils.COLOR_SUCCESS : RenderUtils.COLOR_DANGER;
                int outlineColor = luckyEnabled ? RenderUtils.color(255, 100, 200, 120) : RenderUtils.color(255, 255, 80, 100);
                addRenderableWidget(new ModernButton(centeredLeft(panelWidth), y, panelWidth, 20,
                    Component.literal(label),
                    b -> {
                        // Stores the opposite literal, so the next rebuild flips the label and
                        // colours.
                        stateStore.setSetting("chunk_morph", "lucky_blocks", luckyEnabled ? "false" : "true");
                        init();
                    },
                    color, outlineColor, RenderUtils.COLOR_TEXT, 4.0f));
                y += 24;

                int luckyCount = stateStore.getIntSetting("chunk_morph", "lucky_count", 5);
                addWideButton(Component.literal("Lucky Blocks per Chunk: " + luckyCount), y, b -> {
                    // Cycles 1, 3, 5, 10, 20, 50 per chunk; 50 and unknown values wrap to 1.
                    int nc = switch (luckyCount) {
                        case 1 -> 3; case 3 -> 5; case 5 -> 10; case 10 -> 20; case 20 -> 50; default -> 1;
                    };
                    stateStore.setSetting("chunk_morph", "lucky_count", String.valueOf(nc));
                    init();
                });
                y += 24;
                y = addDescription(y, "Scatter lucky blocks in morphed chunks. Count sets how many per chunk.");
            }
            case "manhunt" -> {
                int timer = stateStore.getIntSetting("manhunt", "timer_minutes", 20);
                addWideButton(Component.literal("Timer: " + timer + " min"), y, b -> {
                    // Cycles 5, 10, 15, 20, 30, 45, 60 minutes; 60 wraps to 5.
                    int nt = switch (timer) {
                        case 5 -> 10; case 10 -> 15; case 15 -> 20; case 20 -> 30; case 30 -> 45; case 45 -> 60; default -> 5;
                    };
                    stateStore.setSetting("manhunt", "timer_minutes", String.valueOf(nt));
                    init();
                });
                y += 24;

                int headStart = stateStore.getIntSetting("manhunt", "head_start_seconds", 30);
                addWideButton(Component.literal("Head Start: " + headStart + "s"), y, b -> {
                    // Cycles 0, 15, 30, 45, 60, 90 seconds; 0 is a valid setting meaning no grace
                    // period, and 90 wraps back to 0.
                    int nh = switch (headStart) {
                        case 0 -> 15; case 15 -> 30; case 30 -> 45; case 45 -> 60; case 60 -> 90; default -> 0;
                    };
                    stateStore.setSetting("manhunt", "head_start_seconds", String.valueOf(nh));
                    init();
                });
                y += 24;
                y = addDescription(y, "Timer: how long the runner must survive. Head Start: grace period.");
            }
            default -> {
                // Starting half a row width left of centerX centres this label like the other
                // rows. Ids with only round support, such as target_race, land here and
                // still show the round section below.
                ModernButton desc = new ModernButton(centerX - panelWidth / 2, y, panelWidth, 20,
                    Component.literal("No adjustable settings for this minigame"),
                    b -> {},
                    RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_TEXT_DIM, 4.0f);
                desc.active = false;
                addRenderableWidget(desc);
                y += 28;
            }
        }

        // Round settings — only for minigames that have round support
        if (isRoundSupported(definition.id())) {
            ModernButton section = new ModernButton(centeredLeft(panelWidth), y, panelWidth, 16,
                Component.literal("— ROUND SETTINGS —"), b -> {},
                RenderUtils.color(0, 0, 0, 0), RenderUtils.color(0, 0, 0, 0), RenderUtils.COLOR_ACCENT, 0.0f);
            section.active = false;
            addRenderableWidget(section);
            y += 22;

            // Round values live under the "rounds" group rather than the minigame id, so every
            // round-capable minigame shows and edits the same count and break.
            int rounds = stateStore.getIntSetting("rounds", "count", 3);
            addWideButton(Component.literal("ROUNDS: " + rounds), y, b -> {
                // Cycles 1, 3, 5, 7, 10 rounds; 10 and unknown values wrap to 1.
                int nr = switch (rounds) { case 1 -> 3; case 3 -> 5; case 5 -> 7; case 7 -> 10; default -> 1; };
                stateStore.setSetting("rounds", "count", String.valueOf(nr));
                init();
            });
            y += 24;

            int breakSeconds = stateStore.getIntSetting("rounds", "break_seconds", 5);
            addWideButton(Component.literal("BREAK BETWEEN ROUNDS: " + breakSeconds + "S"), y, b -> {
                // Cycles 3, 5, 10, 15 seconds; 15 wraps to 3.
                int nb = switch (breakSeconds) { case 3 -> 5; case 5 -> 10; case 10 -> 15; default -> 3; };
                stateStore.setSetting("rounds", "break_seconds", String.valueOf(nb));
                init();
            });
            y += 24;
            y = addDescription(y, "Rounds: how many rounds per session. 1 = no round system.");
        }

        // Placed from the panel top, not the row cursor, so BACK stays 35 above the panel bottom
        // however many rows were added.
        addWideButton(Component.literal("BACK"), top + panelHeight - 35,
            btn -> minecraft.setScreen(parent));
    }

    /**
     * Decides whether the shared round section is appended; only these three ids qualify.
     */
    private boolean isRoundSupported(String id) {
        return "target_race".equals(id)
            || "death_message_race".equals(id)
            || "would_you_rather".equals(id);
    }

    /**
     * Adds one line of dim helper text at `y` and returns the next free row, so callers write `y =
     * addDescription(...)`.
     */
    private int addDescription(int y, String text) {
        int panelWidth = PANEL_WIDTH;
        // Transparent fill and outline with zero radius make the disabled button render as plain
        // text.
        ModernButton desc = new ModernButton(centeredLeft(panelWidth), y, panelWidth, 14,
            Component.literal(text), b -> {},
            RenderUtils.color(0, 0, 0, 0), RenderUtils.color(0, 0, 0, 0), RenderUtils.COLOR_TEXT_DIM, 0.0f);
        desc.active = false;
        addRenderableWidget(desc);
        // 14-pixel row plus a 2-pixel gap.
        return y + 16;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mx, int my, float pt) {
        // Height and centring match `init`, so the widgets laid out there fall inside this panel.
        int panelWidth = 400;
        int panelHeight = 320;
        int left = (this.width - panelWidth) / 2;
        int top = (this.height - panelHeight) / 2;

        // Panel fill and outline are drawn before the widgets so they stay behind them.
        RenderUtils.drawRoundedRect(gfx, left, top, panelWidth, panelHeight, 8f, RenderUtils.COLOR_BG_DARK);
        RenderUtils.drawRoundedOutline(gfx, left, top, panelWidth, panelHeight, 8f, 1f, RenderUtils.color(100, 255, 255, 255));
        gfx.centeredText(this.font, Component.literal("MINIGAME CUSTOMIZATION").withStyle(ChatFormatting.BOLD), this.width / 2, top + 12, RenderUtils.COLOR_TEXT);

        // Called last so the buttons paint over the panel background.
        super.extractRenderState(gfx, mx, my, pt);
    }
}
