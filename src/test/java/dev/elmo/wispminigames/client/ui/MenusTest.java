/*
 * Drives the mod's menus through the console game as a player would, by clicking labels, typing,
 * scrolling and pressing keys, then checks the screen shown and what the shared state store holds.
 * One game boots for the whole class and enters a world once, and each test starts from the store
 * and screen state that reset sets. Helpers open screens directly with a null or chosen parent so
 * back buttons can be checked. The utility timer test reads the runtime's timer bar through a
 * joined second player, and the round HUD test feeds the overlay a sync string directly.
 */
package dev.elmo.wispminigames.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elmo.wispminigames.GameTest;
import dev.elmo.wispminigames.minigame.MinigameCategory;
import dev.elmo.wispminigames.minigame.MinigameRegistry;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MenusTest extends GameTest {
    @BeforeAll
    static void start() {
        boot("MenusTest");
        // Entering a world once here gives every test a server, a local player and a loaded store.
        run("click Singleplayer");
    }

    @BeforeEach
    void reset() {
        // Each test starts in single-game mode with nothing active and no manual timer, whatever
        // the previous test left.
        store().setExperimentalMultiMinigame(false);
        store().clearActive();
        store().stopManualTimer();
        client().setScreen(null);
        // With nothing showing a timer, the end of this tick hides any bar an earlier test left
        // up.
        run("tick");
    }

    private static void home() {
        // The screen is cleared first because M also closes the menu, so pressing it over an open
        // menu would hide it.
        client().setScreen(null);
        run("key M", "tick");
        assertInstanceOf(WispMenuScreen.class, client().screen);
    }

    private static List<String> labels() {
        return client().screen.widgets().stream().map(w -> w.getMessage().getString()).toList();
    }

    /** Presses the n-th widget whose label is exactly the given text. */
    private static void press(String label, int n) {
        // skip(n) picks the n-th match counting from zero; with fewer matches orElseThrow fails
        // the test.
        client().screen.widgets().stream().filter(w -> w.getMessage().getString().equals(label))
                .skip(n).findFirst().orElseThrow().onClick(0, 0);
    }

    private static AllMinigamesScreen allGames(String search) {
        AllMinigamesScreen screen = new AllMinigamesScreen(null);
        client().setScreen(screen);
        // An empty search types nothing, leaving the full unfiltered list.
        if (!search.isEmpty()) {
            run("type " + search);
        }
        return screen;
    }

    @Test
    void homeMenuTogglesWithMAndOpensEachScreen() {
        home();
        assertTrue(labels().contains("No minigame active"));
        store().setEnabled("rising_lava", true);
        // M over the open menu closes it; home() then reopens it so its label can show the newly
        // active game.
        run("key M", "tick");
        assertNull(client().screen, "M closes");
        home();
        assertTrue(labels().contains("Active: Rising Lava"));
        // Each row holds the link label, the screen it must open and that screen's back label,
        // whose casing differs per screen.
        Object[][] links = {{"Manage Minigames", AllMinigamesScreen.class, "Back"},
            {"Utility Timer", WispUtilityScreen.class, "BACK"},
            {"EXPERIMENTAL LAB", WispExperimentalScreen.class, "BACK"},
            {"Settings", ModSettingsScreen.class, "Done"}};
        for (Object[] link : links) {
            Screen menu = client().screen;
            run("click " + link[0]);
            assertInstanceOf((Class<?>) link[1], client().screen);
            run("click " + link[2]);
            // assertSame checks that going back restores the very menu instance, not a new one.
            assertSame(menu, client().screen, (String) link[0]);
        }
        run("click Close");
        assertNull(client().screen);
    }

    @Test
    void allMinigamesTogglesSavesAndOpensSettings() throws Exception {
        home();
        // Typing narrows the list to Rising Lava, so the one Disabled button is its toggle.
        run("click Manage Minigames", "type lava", "click Disabled");
        assertEquals(Set.of("rising_lava"), store().getActiveMinigameIds());
        assertTrue(labels().containsAll(List.of("— Timed —", "Rising Lava", "Enabled")));
        allGames("death swap");
        run("click Disabled");
        // In single mode, enabling a second game replaces the first.
        assertEquals(Set.of("death_swap"), store().getActiveMinigameIds(), "single mode");
        store().setExperimentalMultiMinigame(true);
        allGames("lava");
        run("click Disabled");
        // With multi mode on, both games stay active together.
        assertEquals(Set.of("death_swap", "rising_lava"), store().getActiveMinigameIds(), "multi mode");
        // The toggles are written through to the config file, not only held in memory.
        String file = Files.readString(FabricLoader.getInstance().getConfigDir().resolve("wispminigames.properties"));
        assertTrue(file.contains("rising_lava=true") && file.contains("death_swap=true"), file);
        // The search still shows only Rising Lava, so this Enabled toggle turns it off and leaves
        // death swap.
        run("click Enabled");
        assertEquals(Set.of("death_swap"), store().getActiveMinigameIds());
        // Clicking the title rather than the toggle opens that game's settings screen.
        run("click Rising Lava");
        assertInstanceOf(MinigameSettingsScreen.class, client().screen);
        assertTrue(labels().contains("Rising Lava Settings"));
    }

    @Test
    void allMinigamesSearchMatchesTrimmedTitleIgnoringCase() {
        // Surrounding spaces and upper case still match Rising Lava; its category header stays and
        // every other row goes.
        allGames("  LAVA ");
        assertEquals(List.of("Search...", "— Timed —", "Rising Lava", "Disabled", "Back", "Close"), labels());
        // Every id holds "_" but no title does, so ids are not searched.
        allGames("_");
        assertEquals(List.of("Search...", "Back", "Close"), labels());
    }

    @Test
    void allMinigamesWheelScrollsWithinTheRows() {
        allGames("");
        assertEquals("— Randomizers —", labels().get(1));
        // A negative wheel amount scrolls down one row; index 0 is the search box, so index 1 is
        // the top visible row.
        run("scroll -1");
        assertEquals("Fixed Random Drops", labels().get(1));
        // A large scroll stops at the last position, where Would You Rather is the top row and
        // Manhunt, followed only by its toggle, Back and Close, is the bottom one.
        run("scroll -100");
        assertEquals("Would You Rather", labels().get(1));
        assertEquals("Manhunt", labels().get(labels().size() - 4));
        run("scroll 1");
        assertEquals("Rising Lava", labels().get(1));
        // Overshooting the top clamps back to the first row without printing an error.
        assertFalse(print("scroll 100").contains("error"));
        assertEquals("— Randomizers —", labels().get(1));
    }

    private static MinigameSettingsScreen settings(String id) {
        MinigameSettingsScreen screen = new MinigameSettingsScreen(null, MinigameRegistry.find(id).orElseThrow());
        client().setScreen(screen);
        return screen;
    }

    private static String get(String id, String key) {
        // The "-" default shows that a key was never written.
        return store().getSetting(id, key, "-");
    }

    @Test
    void minigameSettingsControlsWriteTheirSettings() {
        // Known starting values make each click's result exact, whatever earlier tests or the
        // config file set.
        String[][] defaults = {{"rising_lava", "speed", "15"}, {"rising_lava", "radius", "48"}, {"rising_lava", "sfx", "true"},
            {"death_swap", "sfx", "true"}, {"loot_multiplier", "max", "10"}, {"velocity_gamble", "strength", "100"},
            {"would_you_rather", "sfx", "true"}, {"would_you_rather", "difficulty", "medium"},
            {"chunk_morph", "lucky_blocks", "false"}, {"chunk_morph", "lucky_count", "5"},
            {"manhunt", "timer_minutes", "20"}, {"manhunt", "head_start_seconds", "30"},
            {"rounds", "count", "3"}, {"rounds", "break_seconds", "5"}};
        for (String[] d : defaults) {
            store().setSetting(d[0], d[1], d[2]);
        }
        store().setDeathSwapInterval(600);
        store().setWouldYouRatherInterval(2400);

        settings("rising_lava");
        // Worked: speed 15 goes +5, +5, -5 to 20; one radius click takes 48 to 64; the sfx toggle
        // turns true to false.
        run("click +5", "click +5", "click -5", "click LAVA RADIUS", "click TIMER SFX");
        assertEquals(List.of("20", "64", "false"), List.of(get("rising_lava", "speed"), get("rising_lava", "radius"), get("rising_lava", "sfx")));
        settings("death_swap");
        // One net +10 step moves the stored interval from 600 to 800, so each step is 200 in
        // stored units.
        run("click +10", "click +10", "click -10", "click TIMER SFX");
        assertEquals(800, store().getDeathSwapInterval());
        assertEquals("false", get("death_swap", "sfx"));
        settings("loot_multiplier");
        run("click MAX MULTIPLIER");
        settings("velocity_gamble");
        run("click BOOST STRENGTH");
        // One click each took max multiplier from 10 to 25 and boost strength from 100 to 150.
        assertEquals("25", get("loot_multiplier", "max"));
        assertEquals("150", get("velocity_gamble", "strength"));
        settings("chunk_morph");
        run("click Lucky Blocks: OFF", "click per Chunk");
        // The two values are joined into one string: the lucky block toggle went false to true and
        // the per-chunk count 5 to 10.
        assertEquals("true10", get("chunk_morph", "lucky_blocks") + get("chunk_morph", "lucky_count"));
        settings("manhunt");
        run("click Timer:", "click Head Start");
        // Timer minutes went 20 to 30 and head start 30 to 45, joined as one string.
        assertEquals("3045", get("manhunt", "timer_minutes") + get("manhunt", "head_start_seconds"));

        settings("would_you_rather");
        // One net +1M step moves the interval 2400 to 3600, so 1200 a step; one click each takes
        // difficulty medium to hell, rounds 3 to 5 and break 5 to 10, the last two stored under
        // rounds.
        run("click +1M", "click +1M", "click -1M", "click TIMER SFX", "click DIFFICULTY", "click ROUNDS", "click BREAK");
        assertEquals(3600, store().getWouldYouRatherInterval());
        assertEquals(List.of("false", "hell", "5", "10"), List.of(get("would_you_rather", "sfx"),
            get("would_you_rather", "difficulty"), get("rounds", "count"), get("rounds", "break_seconds")));

        // These three have no game settings of their own; all but chaos crafting still show the
        // round settings section.
        for (String id : new String[]{"target_race", "death_message_race", "chaos_crafting"}) {
            settings(id);
            assertTrue(labels().contains("No adjustable settings for this minigame"), id);
            assertEquals(!id.equals("chaos_crafting"), labels().contains("— ROUND SETTINGS —"), id);
        }
        Screen parent = new WispMenuScreen();
        client().setScreen(parent);
        // With a real parent, BACK must return to that exact instance.
        client().setScreen(new MinigameSettingsScreen(parent, MinigameRegistry.find("manhunt").orElseThrow()));
        run("click BACK");
        assertSame(parent, client().screen);
    }

    @Test
    void modSettingsOpenFromTitlePauseAndMenuAndReturn() {
        // Seeded values give each control a known start: 6000, 0, easy, 1800, 60 and chaos off.
        store().setWouldYouRatherInterval(6000);
        store().setWouldYouRatherTimer(0);
        store().setSetting("would_you_rather", "difficulty", "easy");
        store().setDeathSwapInterval(1800);
        store().setManualTimerDuration(60);
        store().setExperimentalChaosMode(false);

        run("title");
        Screen title = client().screen;
        run("click ⚙");
        assertInstanceOf(ModSettingsScreen.class, client().screen);
        for (int i = 0; i < 4; i++) {
            // Several buttons are labelled just "+", so each is pressed by its index, one click
            // apiece.
            press("+", i);
        }
        run("click Difficulty", "click Multi-Minigame", "click Ultra Chaos");
        // Worked: the four plus clicks took 6000 to 6600, 0 to 5, 1800 to 2000 and 60 to 70;
        // difficulty stepped easy to medium.
        assertEquals(6600, store().getWouldYouRatherInterval());
        assertEquals(5, store().getWouldYouRatherTimer());
        assertEquals("medium", store().getSetting("would_you_rather", "difficulty", ""));
        assertEquals(2000, store().getDeathSwapInterval());
        assertEquals(70, store().getManualTimerDuration());
        assertTrue(store().isExperimentalMultiMinigame() && store().isExperimentalChaosMode());
        run("click Done");
        assertSame(title, client().screen);

        run("pause");
        Screen pause = client().screen;
        // The pause screen has its own entry, and Done must return to that pause screen.
        run("click Wisp Settings");
        assertInstanceOf(ModSettingsScreen.class, client().screen);
        run("click Done");
        assertSame(pause, client().screen);
        // The home menu path and its Done are covered by the home menu test.
    }

    @Test
    void experimentalLabTogglesModesAndLeavingMultiKeepsOneGame() {
        store().setExperimentalChaosMode(false);
        store().setExperimentalMultiMinigame(true);
        store().setEnabled("rising_lava", true);
        // Two active games with multi mode on set up the case where switching multi off has to
        // drop one.
        store().setEnabled("manhunt", true);
        home();
        run("click EXPERIMENTAL LAB", "click MULTI-MINIGAME: ENABLED");
        assertFalse(store().isExperimentalMultiMinigame());
        // Only the count is checked, not which game is kept.
        assertEquals(1, store().getActiveMinigameIds().size());
        run("click ULTRA CHAOS MODE: OFF");
        assertTrue(store().isExperimentalChaosMode());
        run("click MULTI-MINIGAME: DISABLED");
        assertTrue(store().isExperimentalMultiMinigame());
    }

    @Test
    void utilityTimerCountsDownForPlayersAndStops() throws Exception {
        store().setManualTimerDuration(60);
        store().setSetting("utility", "timer_sfx", "true");
        run("join Bob");
        home();
        // 60 goes +10, +10, -10 to 70; the minus button's label uses a lower-case s.
        run("click Utility Timer", "click +10S", "click +10S", "click -10s", "click TIMER SFX");
        assertEquals(70, store().getManualTimerDuration());
        assertEquals("false", store().getSetting("utility", "timer_sfx", ""));
        run("click START", "tick");
        // The tick lets the runtime show the bar to every online player, Bob included, and the
        // first second still reads 70 because the remainder is rounded up.
        assertTrue(print("status Bob").contains("boss bar \"Time left: 70s\""));
        // After STOP the start is -1, so the tick shows no timer and its end removes the bar.
        run("click STOP", "tick");
        assertEquals(-1, store().getManualTimerStartTimestamp());
        assertFalse(print("status Bob").contains("boss bar"));

        store().setEnabled("manhunt", true);
        // PANIC both stops the timer and clears every active game.
        run("click START", "click PANIC");
        assertEquals(-1, store().getManualTimerStartTimestamp());
        assertTrue(store().getActiveMinigameIds().isEmpty());

        // A one-second run lets the test wait past the wall-clock end instead of ticking through
        // it.
        store().setManualTimerDuration(1);
        run("click START", "tick");
        assertTrue(print("status").contains("boss bar \"Time left: 1s\""));
        // 1200 ms is past the 1000 ms duration, so the next tick finds no time left, broadcasts
        // the done message and stops the timer without showing a bar.
        Thread.sleep(1200);
        assertTrue(print("tick").contains("Time's up!"));
        assertEquals(-1, store().getManualTimerStartTimestamp());
        assertFalse(print("status").contains("boss bar"));
    }

    @Test
    void categoryScreenSelectsAndTogglesAnEntry() {
        Screen parent = new WispMenuScreen();
        client().setScreen(parent);
        client().setScreen(new MinigameCategoryScreen(parent, MinigameCategory.TEMPORAL));
        assertTrue(labels().containsAll(List.of("Death Swap [Ready]", "Rising Lava [Ready]", "Would You Rather [Ready]")));
        // Only the start of the label is given, since its status suffix changes from Ready to
        // Active.
        run("click Rising Lava [");
        run("click Disabled (click to enable)");
        assertEquals(Set.of("rising_lava"), store().getActiveMinigameIds());
        // Enabling updates the row suffix, the status line and the toggle's own text.
        assertTrue(labels().containsAll(List.of("Rising Lava [Active]", "Ready, Active", "Enabled (click to disable)")));
        run("click Enabled (click");
        assertTrue(store().getActiveMinigameIds().isEmpty());
        run("click Back");
        assertSame(parent, client().screen);
    }

    @Test
    void modMenuOpensSettingsOverItsParent() {
        run("pause");
        Screen parent = client().screen;
        // The mod menu entry opens the same settings screen over whatever screen was current.
        run("modmenu");
        assertInstanceOf(ModSettingsScreen.class, client().screen);
        run("click Done");
        assertSame(parent, client().screen);
    }

    @Test
    void roundHudParsesScores() {
        // Worked: alice:3 parses plainly; a:b:c:7 splits at its last colon; :4 with an empty name
        // and nocolon are dropped; a twelve-character name stays whole while a thirteen-character
        // one is cut to eleven characters plus ~.
        RoundHudOverlay.updateFromSync("ROUND", 2, 5, 0, "alice:3, a:b:c:7,:4,nocolon,twelve_chars:2,thirteen_char:1");
        String hud = print("hud");
        for (String s : new String[]{"ROUND 2/5", "\"alice\"", "3pts", "\"a:b:c\"", "7pts", "\"twelve_chars\"", "\"thirteen_ch~\""}) {
            assertTrue(hud.contains(s), s);
        }
        assertFalse(hud.contains("4pts") || hud.contains("nocolon") || hud.contains("thirteen_cha"), hud);
        // In the INACTIVE phase the overlay draws nothing even with scores present.
        RoundHudOverlay.updateFromSync("INACTIVE", 0, 0, 0, "alice:3");
        assertTrue(print("hud").contains("nothing drawn"));
    }
}
