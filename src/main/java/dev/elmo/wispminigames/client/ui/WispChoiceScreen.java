/*
 * Shows a timed two-option modal whose buttons carry option keys and sends the clicked option's
 * index (0 or 1) to the server before closing. tick counts remainingTicks down from
 * totalTimeSeconds * 20. In the last five seconds it plays countdown plings if the
 * would_you_rather sfx setting reads "true", and it closes the screen if time runs out with no
 * choice. Each frame, extractRenderState draws the tint, panel, title, progress bar and each
 * option's icons and hint, then calls the inherited render last. Icons use an item-drawing method
 * found once by reflection on the context class and cached in static fields; if it can't be used,
 * emoji text is drawn instead. Each option key is looked up in four parallel switch tables: hint
 * text, reward item, danger item and emoji.
 */
package dev.elmo.wispminigames.client.ui;

import dev.elmo.wispminigames.minigame.MinigameStateStore;
import dev.elmo.wispminigames.network.WispNetworking;

import java.lang.reflect.Method;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Within this class the screen closes only from choose or when the timer runs out, because Escape
 * is refused below.
 */
public final class WispChoiceScreen extends AbstractWispScreen {
    /**
     * Two buttons of this width sit 10 px either side of the centre, so together they span centerX
     * - 290 to centerX + 290. That is 580 px, which fits inside the 640 px panel with 30 px to
     * spare on each side.
     */
    private static final int BUTTON_WIDTH = 280;
    private static final int BUTTON_HEIGHT = 50;
    /**
     * Used both to centre the panel and to size the progress bar, which is this width minus 80.
     */
    private static final int PANEL_WIDTH = 640;

    /**
     * The panel is centred on the screen with this height, and the 50 px buttons are centred on
     * the same middle line.
     */
    private static final int PANEL_HEIGHT = 200;
    /**
     * Passed to both ModernButton instances as their corner rounding.
     */
    private static final float CORNER_RADIUS = 6.0f;

    /**
     * Option keys serve twice: as translation keys for the button labels and as exact-match keys
     * into the four lookup tables. A switch on a null String throws NullPointerException, so these
     * must be non-null when rendering.
     */
    private final String optionA;
    private final String optionB;
    /**
     * Kept in seconds and multiplied by 20 wherever ticks are needed, both for the starting tick
     * count and as the progress-bar denominator.
     */
    private final int totalTimeSeconds;
    /**
     * Counts down by one per tick and never goes below 0. Integer division by 20 gives the whole
     * seconds shown and used for the countdown sounds.
     */
    private int remainingTicks;
    /**
     * Set on the first choice so repeated clicks can't send a second payload. It also stops
     * countdown sounds and the timeout close.
     */
    private boolean chosen = false;
    /**
     * Shared by every instance of this screen. It holds the reflectively found item-drawing
     * method, or null when none matched.
     */
    private static Method extractorItemRenderMethod;
    /**
     * A separate flag, so that a failed lookup (null result) is remembered and the public method
     * list is scanned at most once per class load.
     */
    private static boolean extractorItemRenderMethodResolved;

    /**
     * The timer is stored in ticks at 20 per second. For example, 10 seconds gives remainingTicks
     * = 200. A value of 0 leaves remainingTicks at 0, so the first tick closes the screen.
     */
    public WispChoiceScreen(String optionA, String optionB, int totalTimeSeconds) {
        super(Component.translatable("screen.wispminigames.would_you_rather_title"));
        this.optionA = optionA;
        this.optionB = optionB;
        this.totalTimeSeconds = totalTimeSeconds;
        this.remainingTicks = totalTimeSeconds * 20;
    }

    @Override
    protected void init() {
        // Removes existing widgets first, because init runs again when the window is resized and
        // would otherwise stack duplicate buttons.
        this.clearWidgets();
        // Button positions are recomputed from the current size on every init. The left button's x
        // is centerX - 290, and both buttons have y = centerY - 25 so they are vertically centred.
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Modern buttons
        this.addRenderableWidget(new ModernButton(
                centerX - BUTTON_WIDTH - 10, centerY - BUTTON_HEIGHT / 2, BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.translatable(this.optionA), btn -> choose(0),
                RenderUtils.color(255, 40, 40, 80), RenderUtils.color(255, 80, 80, 150), RenderUtils.COLOR_TEXT, CORNER_RADIUS
        ));

        // The right button starts at centerX + 10, mirroring the left one's 10 px gap from the
        // centre. It reports option index 1, while the left reports 0.
        this.addRenderableWidget(new ModernButton(
                centerX + 10, centerY - BUTTON_HEIGHT / 2, BUTTON_WIDTH, BUTTON_HEIGHT,
                Component.translatable(this.optionB), btn -> choose(1),
                RenderUtils.color(255, 40, 80, 40), RenderUtils.color(255, 80, 150, 80), RenderUtils.COLOR_TEXT, CORNER_RADIUS
        ));
    }

    /**
     * Marks the choice before doing anything else. The sound plays only when a player exists, but
     * the payload is sent and the screen closed either way.
     */
    private void choose(int option) {
        if (this.chosen) return;
        this.chosen = true;

        if (this.minecraft != null && this.minecraft.player != null) {
            this.minecraft.player.playSound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, 0.4f, 1.2f);
        }
        // The server receives only the index, 0 for optionA and 1 for optionB, not the option key.
        ClientPlayNetworking.send(new WispNetworking.ChooseOptionPayload(option));
        // Closing right after sending means tick's timeout branch won't run for this screen.
        this.onClose();
    }

    @Override
    public void tick() {
        if (this.remainingTicks > 0) {
            --this.remainingTicks;
            // Play countdown sounds during the last 5 seconds, unless the game's TIMER SFX is off
            if (!this.chosen && this.minecraft != null && this.minecraft.player != null
                    && MinigameStateStore.getInstance().getSetting("would_you_rather", "sfx", "true").equals("true")) {
                int seconds = this.remainingTicks / 20;
                int ticksInSecond = this.remainingTicks % 20;
                // Below 5 seconds means remainingTicks is 99 or less, so the countdown starts at
                // tick 80, the first exact second boundary in that range.
                if (seconds < 5) {
                    if (ticksInSecond == 0) {
                        this.minecraft.player.playSound(SoundEvents.NOTE_BLOCK_PLING.value(), 1.0f, 0.8f + (4 - seconds) * 0.15f);
                    }
                    // In the last second (remainingTicks 1 to 19), an extra quieter, higher pling
                    // plays at 15, 10 and 5. Tick 0 is excluded because the boundary pling above
                    // already covers it.
                    if (seconds == 0 && ticksInSecond % 5 == 0 && ticksInSecond != 0) {
                        this.minecraft.player.playSound(SoundEvents.NOTE_BLOCK_PLING.value(), 0.6f, 1.5f);
                    }
                }
            }
        } else if (!this.chosen) {
            // Runs on every later tick while the screen stays open, since remainingTicks stays at
            // 0.
            this.onClose();
        }
    }

    /**
     * Draw order matters: the tint first, then the panel and outline, text, progress bar and
     * icons, and the inherited render last. Later calls paint over earlier ones.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor context, int mouseX, int mouseY, float partialTick) {
        // Overlay the whole screen with a translucent dark tint to feel like a modal
        context.fill(0, 0, width, height, RenderUtils.color(180, 0, 0, 0));

        int centerX = width / 2;
        int centerY = height / 2;

        // Top-left corner of the centred panel. For example, a width of 854 gives px = (854 - 640)
        // / 2 = 107.
        int px = (this.width - PANEL_WIDTH) / 2;
        int py = (this.height - PANEL_HEIGHT) / 2;

        // Panel background and outline
        RenderUtils.drawRoundedRect(context, px, py, PANEL_WIDTH, PANEL_HEIGHT, 12, RenderUtils.COLOR_BG_DARK);
        // Drawn after the filled background so the 2 px border stays visible on top of it.
        RenderUtils.drawRoundedOutline(context, px, py, PANEL_WIDTH, PANEL_HEIGHT, 12, 2.0f, RenderUtils.color(120, 255, 255, 255));

        // Title baseline sits 20 px below the panel's top edge, centred on the screen.
        context.centeredText(
                this.font,
                Component.translatable("screen.wispminigames.would_you_rather_title").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
                centerX,
                py + 20,
                RenderUtils.COLOR_TEXT
        );

        // Progress bar
        float progress = (float) this.remainingTicks / (this.totalTimeSeconds * 20);
        // Progress is remaining ticks over total ticks, falling from 1.0 toward 0. For example,
        // 100 of 200 ticks gives 0.5, so the fill is (int)(560 * 0.5) = 280 px of the 560 px
        // track.
        int barWidth = PANEL_WIDTH - 80;
        int barX = centerX - barWidth / 2;
        // The bar sits 30 px above the panel's bottom edge, and the time label is placed 12 px
        // above the bar.
        int barY = py + PANEL_HEIGHT - 30;
        RenderUtils.drawRoundedRect(context, barX, barY, barWidth, 6, 3, RenderUtils.color(100, 50, 50, 50));
        // The fill is drawn over the full-width track with the same rounding, and its width is
        // truncated toward zero by the int cast.
        RenderUtils.drawRoundedRect(context, barX, barY, (int)(barWidth * progress), 6, 3, RenderUtils.COLOR_SUCCESS);

        // Whole seconds come from integer division, so 119 ticks shows 5 until the count falls to
        // 99, which shows 4.
        context.centeredText(this.font, Component.translatable("screen.wispminigames.would_you_rather_time_left", this.remainingTicks / 20), centerX, barY - 12, RenderUtils.COLOR_TEXT_DIM);

        // Divider
        context.centeredText(this.font, Component.literal("VS").withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD), centerX, centerY - 5, RenderUtils.COLOR_TEXT);

        // Reward and danger icons for each option
        int iconX1 = centerX - BUTTON_WIDTH / 2 - 10;
        // centerX ± 150 is the horizontal midpoint of each button. The left button spans centerX -
        // 290 to centerX - 10, so its midpoint is centerX - 150, and the right mirrors it.
        int iconX2 = centerX + BUTTON_WIDTH / 2 + 10;
        // Five pixels below the buttons' bottom edge at centerY + 25, so the icons don't overlap
        // the buttons.
        int iconY = centerY + BUTTON_HEIGHT / 2 + 5;
        drawIconsOrEmoji(context, iconX1, iconY, optionA);
        drawIconsOrEmoji(context, iconX2, iconY, optionB);
        // Short text hint under each option's icons
        context.centeredText(this.font, optionVisualHint(optionA), iconX1, iconY + 10, RenderUtils.COLOR_TEXT_DIM);
        // The hint line sits 10 px below the icon row. Unknown keys produce an empty component, so
        // nothing appears.
        context.centeredText(this.font, optionVisualHint(optionB), iconX2, iconY + 10, RenderUtils.COLOR_TEXT_DIM);

        // Called last so that whatever the inherited render draws lands above the panel and text.
        super.extractRenderState(context, mouseX, mouseY, partialTick);
    }

    /**
     * Exact string match on the option key. Adding a scenario means adding the same key to all
     * four tables, or it falls back to an empty hint, a book, a barrier and no emoji.
     */
    private Component optionVisualHint(String key) {
        return switch (key) {
            case "wyr.wispminigames.scenario.1.a" -> Component.literal("Armor + 30 Zombies");
            case "wyr.wispminigames.scenario.1.b" -> Component.literal("Sword + Speed/Blind");
            case "wyr.wispminigames.scenario.2.a" -> Component.literal("Heal + 2x Lightning");
            case "wyr.wispminigames.scenario.2.b" -> Component.literal("Invis 3m + Weak 1m");
            case "wyr.wispminigames.scenario.3.a" -> Component.literal("Totem + Lava");
            case "wyr.wispminigames.scenario.3.b" -> Component.literal("Apple + Ghast");
            case "wyr.wispminigames.scenario.4.a" -> Component.literal("Resist + Creepers");
            case "wyr.wispminigames.scenario.4.b" -> Component.literal("Chestplate + Wither");
            case "wyr.wispminigames.scenario.5.a" -> Component.literal("Elytra + 1 Heart");
            case "wyr.wispminigames.scenario.5.b" -> Component.literal("Helm+Chest + Poison/Weak");
            case "wyr.wispminigames.scenario.6.a" -> Component.literal("Axe + Skeletons");
            case "wyr.wispminigames.scenario.6.b" -> Component.literal("Sword + Creepers");
            case "wyr.wispminigames.scenario.7.a" -> Component.literal("2 Totems + 12 Creepers");
            case "wyr.wispminigames.scenario.7.b" -> Component.literal("4 Apples + 10 Skeletons");
            case "wyr.wispminigames.scenario.8.a" -> Component.literal("Trident + 2x Lightning");
            case "wyr.wispminigames.scenario.8.b" -> Component.literal("Bow + 2x Ghasts");
            case "wyr.wispminigames.scenario.9.a" -> Component.literal("Pickaxe + Str + 14 Creepers");
            case "wyr.wispminigames.scenario.9.b" -> Component.literal("Totem + Sword + 12 Skeletons");
            case "wyr.wispminigames.scenario.10.a" -> Component.literal("Crossbow + 3 Ghasts");
            case "wyr.wispminigames.scenario.10.b" -> Component.literal("Shield + Sword + 10 Creepers");
            case "wyr.wispminigames.scenario.11.a" -> Component.literal("2 Apples + 2x Lava");
            case "wyr.wispminigames.scenario.11.b" -> Component.literal("Trident + Lightning + Skels");
            case "wyr.wispminigames.scenario.12.a" -> Component.literal("Speed + Jump but 2 Hearts");
            case "wyr.wispminigames.scenario.12.b" -> Component.literal("Tank Armor + Slowness");
            case "wyr.wispminigames.scenario.13.a" -> Component.literal("Apples + Witches");
            case "wyr.wispminigames.scenario.13.b" -> Component.literal("Shield + Blazes");
            case "wyr.wispminigames.scenario.14.a" -> Component.literal("Rich + Cursed");
            case "wyr.wispminigames.scenario.14.b" -> Component.literal("Weak Sword + Mega Buffs");
            case "wyr.wispminigames.scenario.15.a" -> Component.literal("Armor + TNT Rain");
            case "wyr.wispminigames.scenario.15.b" -> Component.literal("Sword + Endermen");
            case "wyr.wispminigames.scenario.16.a" -> Component.literal("Trident + Water Trap");
            case "wyr.wispminigames.scenario.16.b" -> Component.literal("Elytra + Ghast Swarm");
            case "wyr.wispminigames.scenario.17.a" -> Component.literal("God Apples + Poison");
            case "wyr.wispminigames.scenario.17.b" -> Component.literal("3 Totems + 1 Heart");
            case "wyr.wispminigames.scenario.18.a" -> Component.literal("Fire Resist + Lava + Blazes");
            case "wyr.wispminigames.scenario.18.b" -> Component.literal("Pickaxe + Ice Prison");
            case "wyr.wispminigames.scenario.19.a" -> Component.literal("Wolves + Mixed Mobs");
            case "wyr.wispminigames.scenario.19.b" -> Component.literal("Full Netherite + 40 Zombies");
            case "wyr.wispminigames.scenario.20.a" -> Component.literal("TNT + Creepers");
            case "wyr.wispminigames.scenario.20.b" -> Component.literal("All Buffs + All Debuffs");
            default -> Component.empty();
        };
    }

    /**
     * Draws the reward item left of x and the danger item right of x. The emoji text is drawn if
     * either icon fails, so a successful left icon can appear together with the emoji line.
     */
    private void drawIconsOrEmoji(GuiGraphicsExtractor context, int x, int y, String key) {
        var leftIcon = optionRewardIcon(key);
        var rightIcon = optionDangerIcon(key);
        // Both icons are raised 4 px above y. Left starts 18 px before x and right starts 2 px
        // after, leaving a gap around x.
        boolean drewLeft = tryRenderItemStack(context, leftIcon, x - 18, y - 4);
        boolean drewRight = tryRenderItemStack(context, rightIcon, x + 2, y - 4);
        if (!drewLeft || !drewRight) {
            // Fallback to emoji if item rendering isn't available
            context.centeredText(this.font, optionVisualEmoji(key), x, y, RenderUtils.COLOR_TEXT);
        }
    }

    /**
     * Returns false, so the caller uses emoji, when no matching method was found or the reflective
     * call throws a ReflectiveOperationException. The x and y ints are boxed for invoke and
     * unboxed to match the int parameters.
     */
    private boolean tryRenderItemStack(GuiGraphicsExtractor context, ItemStack stack, int x, int y) {
        Method method = resolveExtractorItemRenderMethod(context);
        if (method == null) {
            return false;
        }
        try {
            method.invoke(context, stack, x, y);
            return true;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    /**
     * The first call's context class decides the result for all later calls and all instances,
     * because both fields are static.
     */
    private static Method resolveExtractorItemRenderMethod(GuiGraphicsExtractor context) {
        if (extractorItemRenderMethodResolved) {
            return extractorItemRenderMethod;
        }
        // Set before scanning, so even when no method matches, later calls return the cached null
        // without rescanning.
        extractorItemRenderMethodResolved = true;
        // getMethods returns the public methods of the runtime class, including inherited ones, in
        // no fixed order. If several match, the first one seen is used.
        for (Method method : context.getClass().getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            // Matches any method taking exactly an ItemStack (or subtype) followed by two ints,
            // whatever its name or return type.
            if (params.length == 3
                    && ItemStack.class.isAssignableFrom(params[0])
                    && params[1] == int.class
                    && params[2] == int.class) {
                // The loop stops at the first match and stores it, so later candidates are never
                // considered.
                extractorItemRenderMethod = method;
                break;
            }
        }
        return extractorItemRenderMethod;
    }

    // Reward icon shown for each option
    private ItemStack optionRewardIcon(String key) {
        // A fresh ItemStack is built on every call, which means every frame. Unmatched keys get a
        // book.
        return switch (key) {
            case "wyr.wispminigames.scenario.1.a" -> new ItemStack(Items.DIAMOND_CHESTPLATE);
            case "wyr.wispminigames.scenario.1.b" -> new ItemStack(Items.NETHERITE_SWORD);
            case "wyr.wispminigames.scenario.2.a" -> new ItemStack(Items.GOLDEN_APPLE);
            case "wyr.wispminigames.scenario.2.b" -> new ItemStack(Items.POTION);
            case "wyr.wispminigames.scenario.3.a" -> new ItemStack(Items.TOTEM_OF_UNDYING);
            case "wyr.wispminigames.scenario.3.b" -> new ItemStack(Items.ENCHANTED_GOLDEN_APPLE);
            case "wyr.wispminigames.scenario.4.a" -> new ItemStack(Items.SHIELD);
            case "wyr.wispminigames.scenario.4.b" -> new ItemStack(Items.NETHERITE_CHESTPLATE);
            case "wyr.wispminigames.scenario.5.a" -> new ItemStack(Items.ELYTRA);
            case "wyr.wispminigames.scenario.5.b" -> new ItemStack(Items.NETHERITE_HELMET);
            case "wyr.wispminigames.scenario.6.a" -> new ItemStack(Items.NETHERITE_AXE);
            case "wyr.wispminigames.scenario.6.b" -> new ItemStack(Items.NETHERITE_SWORD);
            case "wyr.wispminigames.scenario.7.a" -> new ItemStack(Items.TOTEM_OF_UNDYING);
            case "wyr.wispminigames.scenario.7.b" -> new ItemStack(Items.GOLDEN_APPLE);
            case "wyr.wispminigames.scenario.8.a" -> new ItemStack(Items.TRIDENT);
            case "wyr.wispminigames.scenario.8.b" -> new ItemStack(Items.BOW);
            case "wyr.wispminigames.scenario.9.a" -> new ItemStack(Items.NETHERITE_PICKAXE);
            case "wyr.wispminigames.scenario.9.b" -> new ItemStack(Items.TOTEM_OF_UNDYING);
            case "wyr.wispminigames.scenario.10.a" -> new ItemStack(Items.CROSSBOW);
            case "wyr.wispminigames.scenario.10.b" -> new ItemStack(Items.SHIELD);
            case "wyr.wispminigames.scenario.11.a" -> new ItemStack(Items.GOLDEN_APPLE);
            case "wyr.wispminigames.scenario.11.b" -> new ItemStack(Items.TRIDENT);
            case "wyr.wispminigames.scenario.12.a" -> new ItemStack(Items.SUGAR);
            case "wyr.wispminigames.scenario.12.b" -> new ItemStack(Items.NETHERITE_CHESTPLATE);
            case "wyr.wispminigames.scenario.13.a" -> new ItemStack(Items.GOLDEN_APPLE);
            case "wyr.wispminigames.scenario.13.b" -> new ItemStack(Items.SHIELD);
            case "wyr.wispminigames.scenario.14.a" -> new ItemStack(Items.DIAMOND);
            case "wyr.wispminigames.scenario.14.b" -> new ItemStack(Items.STONE_SWORD);
            case "wyr.wispminigames.scenario.15.a" -> new ItemStack(Items.DIAMOND_CHESTPLATE);
            case "wyr.wispminigames.scenario.15.b" -> new ItemStack(Items.NETHERITE_SWORD);
            case "wyr.wispminigames.scenario.16.a" -> new ItemStack(Items.TRIDENT);
            case "wyr.wispminigames.scenario.16.b" -> new ItemStack(Items.ELYTRA);
            case "wyr.wispminigames.scenario.17.a" -> new ItemStack(Items.ENCHANTED_GOLDEN_APPLE);
            case "wyr.wispminigames.scenario.17.b" -> new ItemStack(Items.TOTEM_OF_UNDYING);
            case "wyr.wispminigames.scenario.18.a" -> new ItemStack(Items.NETHERITE_BOOTS);
            case "wyr.wispminigames.scenario.18.b" -> new ItemStack(Items.DIAMOND_PICKAXE);
            case "wyr.wispminigames.scenario.19.a" -> new ItemStack(Items.BONE);
            case "wyr.wispminigames.scenario.19.b" -> new ItemStack(Items.NETHERITE_SWORD);
            case "wyr.wispminigames.scenario.20.a" -> new ItemStack(Items.TNT);
            case "wyr.wispminigames.scenario.20.b" -> new ItemStack(Items.POTION);
            default -> new ItemStack(Items.BOOK);
        };
    }

    /**
     * Same keys as the reward table, giving the second icon drawn to the right. Unmatched keys get
     * a barrier.
     */
    private ItemStack optionDangerIcon(String key) {
        return switch (key) {
            case "wyr.wispminigames.scenario.1.a" -> new ItemStack(Items.ZOMBIE_HEAD);
            case "wyr.wispminigames.scenario.1.b" -> new ItemStack(Items.FERMENTED_SPIDER_EYE);
            case "wyr.wispminigames.scenario.2.a" -> new ItemStack(Items.LIGHTNING_ROD);
            case "wyr.wispminigames.scenario.2.b" -> new ItemStack(Items.SPIDER_EYE);
            case "wyr.wispminigames.scenario.3.a" -> new ItemStack(Items.LAVA_BUCKET);
            case "wyr.wispminigames.scenario.3.b" -> new ItemStack(Items.GHAST_TEAR);
            case "wyr.wispminigames.scenario.4.a" -> new ItemStack(Items.TNT);
            case "wyr.wispminigames.scenario.4.b" -> new ItemStack(Items.WITHER_SKELETON_SKULL);
            case "wyr.wispminigames.scenario.5.a" -> new ItemStack(Items.RED_DYE);
            case "wyr.wispminigames.scenario.5.b" -> new ItemStack(Items.POISONOUS_POTATO);
            case "wyr.wispminigames.scenario.6.a" -> new ItemStack(Items.SKELETON_SKULL);
            case "wyr.wispminigames.scenario.6.b" -> new ItemStack(Items.TNT);
            case "wyr.wispminigames.scenario.7.a" -> new ItemStack(Items.TNT);
            case "wyr.wispminigames.scenario.7.b" -> new ItemStack(Items.SKELETON_SKULL);
            case "wyr.wispminigames.scenario.8.a" -> new ItemStack(Items.LIGHTNING_ROD);
            case "wyr.wispminigames.scenario.8.b" -> new ItemStack(Items.GHAST_TEAR);
            case "wyr.wispminigames.scenario.9.a" -> new ItemStack(Items.TNT);
            case "wyr.wispminigames.scenario.9.b" -> new ItemStack(Items.SKELETON_SKULL);
            case "wyr.wispminigames.scenario.10.a" -> new ItemStack(Items.GHAST_TEAR);
            case "wyr.wispminigames.scenario.10.b" -> new ItemStack(Items.TNT);
            case "wyr.wispminigames.scenario.11.a" -> new ItemStack(Items.LAVA_BUCKET);
            case "wyr.wispminigames.scenario.11.b" -> new ItemStack(Items.LIGHTNING_ROD);
            case "wyr.wispminigames.scenario.12.a" -> new ItemStack(Items.SPIDER_EYE);
            case "wyr.wispminigames.scenario.12.b" -> new ItemStack(Items.SKELETON_SKULL);
            case "wyr.wispminigames.scenario.13.a" -> new ItemStack(Items.GLASS_BOTTLE);
            case "wyr.wispminigames.scenario.13.b" -> new ItemStack(Items.BLAZE_ROD);
            case "wyr.wispminigames.scenario.14.a" -> new ItemStack(Items.FERMENTED_SPIDER_EYE);
            case "wyr.wispminigames.scenario.14.b" -> new ItemStack(Items.ROTTEN_FLESH);
            case "wyr.wispminigames.scenario.15.a" -> new ItemStack(Items.TNT);
            case "wyr.wispminigames.scenario.15.b" -> new ItemStack(Items.ENDER_PEARL);
            case "wyr.wispminigames.scenario.16.a" -> new ItemStack(Items.WATER_BUCKET);
            case "wyr.wispminigames.scenario.16.b" -> new ItemStack(Items.GHAST_TEAR);
            case "wyr.wispminigames.scenario.17.a" -> new ItemStack(Items.POISONOUS_POTATO);
            case "wyr.wispminigames.scenario.17.b" -> new ItemStack(Items.RED_DYE);
            case "wyr.wispminigames.scenario.18.a" -> new ItemStack(Items.BLAZE_ROD);
            case "wyr.wispminigames.scenario.18.b" -> new ItemStack(Items.PACKED_ICE);
            case "wyr.wispminigames.scenario.19.a" -> new ItemStack(Items.TNT);
            case "wyr.wispminigames.scenario.19.b" -> new ItemStack(Items.ZOMBIE_HEAD);
            case "wyr.wispminigames.scenario.20.a" -> new ItemStack(Items.TNT);
            case "wyr.wispminigames.scenario.20.b" -> new ItemStack(Items.SPIDER_EYE);
            default -> new ItemStack(Items.BARRIER);
        };
    }

    /**
     * Used only when item drawing failed. Unmatched keys give an empty component, so the fallback
     * then draws nothing.
     */
    private Component optionVisualEmoji(String key) {
        return switch (key) {
            case "wyr.wispminigames.scenario.1.a" -> Component.literal("🛡 + 🧟");
            case "wyr.wispminigames.scenario.1.b" -> Component.literal("🗡 + 🌫");
            case "wyr.wispminigames.scenario.2.a" -> Component.literal("❤ + ⚡");
            case "wyr.wispminigames.scenario.2.b" -> Component.literal("👻 + 🥀");
            case "wyr.wispminigames.scenario.3.a" -> Component.literal("🛐 + 🌋");
            case "wyr.wispminigames.scenario.3.b" -> Component.literal("🍏 + 👾");
            case "wyr.wispminigames.scenario.4.a" -> Component.literal("🧱 + 💣");
            case "wyr.wispminigames.scenario.4.b" -> Component.literal("🦺 + ☠");
            case "wyr.wispminigames.scenario.5.a" -> Component.literal("🪽 + ❤");
            case "wyr.wispminigames.scenario.5.b" -> Component.literal("🛡 + ☣");
            case "wyr.wispminigames.scenario.6.a" -> Component.literal("🪓 + 🦴");
            case "wyr.wispminigames.scenario.6.b" -> Component.literal("🗡 + 💣");
            case "wyr.wispminigames.scenario.7.a" -> Component.literal("🛐🛐 + 💣");
            case "wyr.wispminigames.scenario.7.b" -> Component.literal("🍏 + 🦴");
            case "wyr.wispminigames.scenario.8.a" -> Component.literal("🔱 + ⚡⚡");
            case "wyr.wispminigames.scenario.8.b" -> Component.literal("🏹 + 👾👾");
            case "wyr.wispminigames.scenario.9.a" -> Component.literal("⛏ + 💣");
            case "wyr.wispminigames.scenario.9.b" -> Component.literal("🛐 + 🦴");
            case "wyr.wispminigames.scenario.10.a" -> Component.literal("🏹 + 👾👾👾");
            case "wyr.wispminigames.scenario.10.b" -> Component.literal("🛡 + 💣");
            case "wyr.wispminigames.scenario.11.a" -> Component.literal("🍏🍏 + 🌋🌋");
            case "wyr.wispminigames.scenario.11.b" -> Component.literal("🔱 + ⚡ + 🦴");
            case "wyr.wispminigames.scenario.12.a" -> Component.literal("🏍 + 💚");
            case "wyr.wispminigames.scenario.12.b" -> Component.literal("🧱 + 🐢");
            case "wyr.wispminigames.scenario.13.a" -> Component.literal("🍏 + 🧙");
            case "wyr.wispminigames.scenario.13.b" -> Component.literal("🛡 + 🔥");
            case "wyr.wispminigames.scenario.14.a" -> Component.literal("💎 + 😈");
            case "wyr.wispminigames.scenario.14.b" -> Component.literal("🗡 + 💪");
            case "wyr.wispminigames.scenario.15.a" -> Component.literal("🧱 + 🧨");
            case "wyr.wispminigames.scenario.15.b" -> Component.literal("🗡 + 👾");
            case "wyr.wispminigames.scenario.16.a" -> Component.literal("🔱 + 🌊");
            case "wyr.wispminigames.scenario.16.b" -> Component.literal("🪽 + 👾");
            case "wyr.wispminigames.scenario.17.a" -> Component.literal("🍏🍏 + ☠");
            case "wyr.wispminigames.scenario.17.b" -> Component.literal("🛐🛐🛐 + ❤");
            case "wyr.wispminigames.scenario.18.a" -> Component.literal("🔥 + 🌋");
            case "wyr.wispminigames.scenario.18.b" -> Component.literal("⛏ + 🧊");
            case "wyr.wispminigames.scenario.19.a" -> Component.literal("🐺 + 💣");
            case "wyr.wispminigames.scenario.19.b" -> Component.literal("🗡 + 🧟🧟");
            case "wyr.wispminigames.scenario.20.a" -> Component.literal("🧨 + 💣");
            case "wyr.wispminigames.scenario.20.b" -> Component.literal("💪 + ☠");
            default -> Component.empty();
        };
    }

    /**
     * Refusing Escape leaves clicking a button and the timer running out as the screen's own ways
     * to close.
     */
    @Override
    public boolean shouldCloseOnEsc() {
        return false; // The choice can't be dismissed with Escape
    }
}
