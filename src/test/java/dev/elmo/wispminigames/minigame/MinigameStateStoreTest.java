/*
 * Drives the minigame store directly and checks both its answers and what it writes to
 * config/wispminigames.properties, which file() reads back fresh each time. The first test walks
 * through single mode, where enabling one game replaces the other, then multi mode, where several
 * run at once. It then leaves multi mode, where one survivor is kept and the list, legacy and
 * per-game keys are all rewritten to match. The second test checks that settings are saved and how
 * integer settings fall back. Both tests share one game booted once in @BeforeAll.
 */
package dev.elmo.wispminigames.minigame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elmo.wispminigames.GameTest;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MinigameStateStoreTest extends GameTest {
    @BeforeAll
    static void start() {
        boot("MinigameStateStoreTest");
    }

    /**
     * Loads a new Properties from disk on every call, so it shows the store's last write rather
     * than any cached state; ConfigListLoadTest uses it too.
     */
    static Properties file() throws IOException {
        Properties props = new Properties();
        try (Reader reader = Files.newBufferedReader(FabricLoader.getInstance().getConfigDir().resolve("wispminigames.properties"))) {
            props.load(reader);
        }
        return props;
    }

    @Test
    void singleModeKeepsOneGameMultiModeSeveralAndLeavingMultiKeepsOne() throws IOException {
        store().setExperimentalMultiMinigame(false);
        // Single mode is set and the active set cleared first, so the steps below start from no
        // active game.
        store().clearActive();
        store().setEnabled("rising_lava", true);
        store().setEnabled("manhunt", true);
        // In single mode, enabling manhunt after rising_lava leaves only manhunt active.
        assertEquals(Set.of("manhunt"), store().getActiveMinigameIds());
        Properties props = file();
        assertEquals("false", props.getProperty("rising_lava"));
        assertEquals("manhunt", props.getProperty("active_minigames_list"));
        // toggle returns the game's new state: manhunt goes from on to off (false), then
        // rising_lava from off to on (true).
        assertFalse(store().toggle("manhunt"));
        assertTrue(store().toggle("rising_lava"));

        store().setExperimentalMultiMinigame(true);
        store().setEnabled("manhunt", true);
        store().setEnabled("chunk_morph", true);
        store().setEnabled("manhunt", false);
        // After multi mode is switched on, rising_lava (turned on by the toggle) stays,
        // chunk_morph is added and manhunt is removed, so two games are active together.
        assertEquals(Set.of("rising_lava", "chunk_morph"), store().getActiveMinigameIds());

        store().setExperimentalMultiMinigame(false);
        props = file();
        // The test does not fix which of the two survives the switch back to single mode, so it
        // reads the kept id from the file and checks everything else against it.
        String kept = props.getProperty("active_minigames_list");
        assertEquals(Set.of(kept), store().getActiveMinigameIds());
        assertTrue(Set.of("rising_lava", "chunk_morph").contains(kept), kept);
        assertEquals(kept, props.getProperty("active_minigame"));
        String other = kept.equals("chunk_morph") ? "rising_lava" : "chunk_morph";
        // Both booleans are checked in one assertion: the kept game is true and the other one is
        // false.
        assertEquals("true false", props.getProperty(kept) + " " + props.getProperty(other));
        assertEquals("false", props.getProperty("experimental_multi_minigame"));

        // Stopping every game is saved too, so it does not come back on the next start.
        store().clearActive();
        // The list is written with an empty value rather than being removed, so getProperty
        // returns "" and not null.
        assertEquals("", file().getProperty("active_minigames_list"));
    }

    @Test
    void settingsAreSavedAndNonIntegersFallBackToTheDefault() throws IOException {
        store().setDeathSwapInterval(400);
        // The setting is saved under "manhunt.setting.timer_minutes", as the next assertions read
        // it.
        store().setSetting("manhunt", "timer_minutes", "45");
        Properties props = file();
        assertEquals("45", props.getProperty("manhunt.setting.timer_minutes"));
        assertEquals("400", props.getProperty("death_swap_interval"));
        assertEquals(45, store().getIntSetting("manhunt", "timer_minutes", 20));
        store().setSetting("manhunt", "timer_minutes", "4.5");
        // "4.5" is not an integer, so the default 20 comes back instead of a truncated 4.
        assertEquals(20, store().getIntSetting("manhunt", "timer_minutes", 20));
        store().setSetting("manhunt", "timer_minutes", "");
        // An empty value also falls back to the default.
        assertEquals(20, store().getIntSetting("manhunt", "timer_minutes", 20));
    }
}
