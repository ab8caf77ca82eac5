/*
 * Provides startWith, which writes a given properties text into a freshly cleared per-test game
 * folder and starts the game on it, and uses it to check the list form of the active-games key.
 * The test expects list entries to be trimmed and blank or unknown ids to be dropped. The list
 * must win over both the legacy single key and a standalone "manhunt=true", and the multi flag
 * must parse regardless of case. At startup the store also writes the file back, normalised, which
 * the test reads through MinigameStateStoreTest.file.
 */
package dev.elmo.wispminigames.minigame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elmo.wispminigames.GameTest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigListLoadTest extends GameTest {
    /** Writes the config into a cleared game folder, then starts the game, which loads it once. */
    static Main startWith(String name, String config) throws IOException {
        Path dir = Path.of("target", "test-game", name);
        // Files.walk is only opened when the folder already exists, and try-with-resources closes
        // the walk stream.
        try (Stream<Path> files = Files.exists(dir) ? Files.walk(dir) : Stream.empty()) {
            // Reverse order puts children before their parents, so each directory is already empty
            // when it is deleted; File.delete reports failure by returning false, so a failed
            // delete does not stop the loop.
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/wispminigames.properties"), config);
        // The config must be in place before this call, because the game reads it only while
        // starting.
        return Main.start(dir);
    }

    @BeforeAll
    static void start() throws IOException {
        // The list splits into two valid ids, one blank entry and the unknown id "nope".
        game = startWith("ConfigListLoadTest", """
                active_minigames_list=rising_lava, death_swap ,,nope
                active_minigame=manhunt
                manhunt=true
                experimental_multi_minigame=TRUE
                """);
    }

    @Test
    void activeListIsReadUnknownIdsDroppedAndLegacyKeyIgnored() throws IOException {
        assertEquals(Set.of("rising_lava", "death_swap"), store().getActiveMinigameIds());
        assertTrue(store().isExperimentalMultiMinigame());
        Properties props = MinigameStateStoreTest.file();
        // The saved list no longer names "nope", and the per-game booleans are rewritten from the
        // active set, so manhunt is saved as false even though the input said true.
        assertFalse(props.getProperty("active_minigames_list").contains("nope"));
        assertEquals("false", props.getProperty("manhunt"));
        assertEquals("true", props.getProperty("death_swap"));
    }
}
