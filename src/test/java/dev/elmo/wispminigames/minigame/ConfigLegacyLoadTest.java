/*
 * Starts a game from a config whose list key is empty but whose single-game key names rising_lava,
 * then checks what the store reads from it. The test expects the legacy key to fill the active
 * set, per-game settings stored as "id.setting.name" to be read, and values that are not integers
 * to fall back. The game is started once for the class through ConfigListLoadTest.startWith, so
 * every assertion sees the config as it was loaded at startup.
 */
package dev.elmo.wispminigames.minigame;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.elmo.wispminigames.GameTest;

import java.io.IOException;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigLegacyLoadTest extends GameTest {
    @BeforeAll
    static void start() throws IOException {
        // The list key is present but has no value, so the store is expected to fall back to
        // active_minigame; "fast" and "oops" cannot be parsed as integers.
        game = ConfigListLoadTest.startWith("ConfigLegacyLoadTest", """
                active_minigames_list=
                active_minigame=rising_lava
                manhunt.setting.timer_minutes=45
                rising_lava.setting.speed=fast
                death_swap_interval=oops
                would_you_rather_interval=2400
                """);
    }

    @Test
    void legacyKeyAndSettingsAreReadBadNumbersFallBack() {
        assertEquals(Set.of("rising_lava"), store().getActiveMinigameIds());
        assertEquals(45, store().getIntSetting("manhunt", "timer_minutes", 20));
        // "fast" does not parse, so the default passed in (15) comes back.
        assertEquals(15, store().getIntSetting("rising_lava", "speed", 15));
        // "oops" does not parse either, and no default is passed here, so 1800 is the store's own
        // default interval.
        assertEquals(1800, store().getDeathSwapInterval());
        assertEquals(2400, store().getWouldYouRatherInterval());
    }
}
