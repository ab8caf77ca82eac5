/*
 * Checks the win rules of the two race minigames with debug mode on. The death message race must
 * ignore a kill by the wrong mob, end on the drawn death, and clear the active games when no round
 * session runs. In a two-round session the target race must score the round and enter a break that
 * keeps the game active but off the HUD. It must draw a new target only after that break.
 */
package dev.elmo.wispminigames.minigame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elmo.wispminigames.GameTest;
import dev.elmo.wispminigames.WispMinigames;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RaceRulesTest extends GameTest {
    @BeforeAll
    static void start() {
        boot("RaceRulesTest");
        run("click Singleplayer", "/wispminigames debug true");
    }

    /**
     * Each test starts with no screen, no active minigames, no round session and an empty
     * inventory.
     */
    @BeforeEach
    void clean() {
        client().setScreen(null);
        store().clearActive();
        WispMinigames.getRoundManager().forceStop(server());
        player().getInventory().clearContent();
        run("tick");
    }

    /**
     * Returns group 1 of the first match, and fails with the whole text as the message when
     * nothing matches.
     */
    private static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(m.find(), text);
        return m.group(1);
    }

    @Test
    void deathMessageRaceWinsOnlyOnTheAssignedDeath() {
        store().setSetting("rounds", "count", "1");
        boolean sawMsgId = false;
        boolean sawMob = false;
        // Draws up to 80 times until one mob target and one other target have each been played
        // through; a kind already seen is skipped.
        for (int i = 0; i < 80 && !(sawMsgId && sawMob); i++) {
            // A tick with nothing active resets the game, so enabling it draws again.
            store().clearActive();
            run("tick");
            store().setEnabled("death_message_race", true);
            String shown = find("\\[chat\\] Your death target: (.+)", print("tick"));
            // The result becomes the die command's argument below, and one starting with "mob " is
            // counted as a mob target.
            String line = MinigamesTest.deathLine(shown);
            boolean mob = line.startsWith("mob ");
            if (mob ? sawMob : sawMsgId) {
                continue;
            }
            // Killed by another mob: neither a msgId target nor this mob target.
            String out = print("die Player mob minecraft:" + (line.endsWith(":zombie") ? "skeleton" : "zombie"), "tick");
            assertFalse(out.contains("won by dying"), out);
            assertTrue(store().isEnabled("death_message_race"), "still running");
            out = print("die Player " + line);
            assertTrue(out.contains("Player won by dying: " + shown), out);
            assertTrue(store().getActiveMinigameIds().isEmpty(), "cleared outside a round");
            sawMob |= mob;
            sawMsgId |= !mob;
        }
        assertTrue(sawMsgId && sawMob, "both kinds drawn");
    }

    @Test
    void targetRaceWinInsideARoundScoresAndDrawsAgainAfterTheBreak() {
        store().setSetting("rounds", "count", "2");
        // A 1-second break is 20 ticks, which the 25 ticks run later cover.
        store().setSetting("rounds", "break_seconds", "1");
        store().setEnabled("target_race", true);
        String out = print("tick");
        RoundManager rounds = WispMinigames.getRoundManager();
        assertTrue(rounds.isPlaying(), "session started");
        String target = find("Your target: get \\w+\\.minecraft\\.(\\w+)", out);

        out = print("/wispminigames give " + target, "tick");
        assertTrue(out.contains("Player won round 1! (1 points)"), out);
        assertEquals(1, rounds.getScores().get(player().getUUID()));
        assertTrue(rounds.isInBreak());
        assertTrue(store().isEnabled("target_race"), "game stays active");
        assertFalse(print("hud").contains("Target Race"));

        // Clears the round-1 item so it cannot meet a round-2 target that happens to be the same
        // item.
        player().getInventory().clearContent();
        out = print("tick 25");
        int round2 = out.indexOf("Round 2 of 2!");
        assertTrue(round2 >= 0, out);
        assertTrue(out.indexOf("Your target: get") > round2, "drawn after the break: " + out);
        assertTrue(rounds.isPlaying() && rounds.getCurrentRound() == 2);
        assertTrue(store().isEnabled("target_race"));
        assertTrue(print("hud").contains("Target Race"));
    }
}
