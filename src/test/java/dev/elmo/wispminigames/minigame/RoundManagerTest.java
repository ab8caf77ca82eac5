/*
 * Tests the round session manager with the local Player plus bob and carl, who join once and stay
 * for every test. One test runs a whole two-round would-you-rather session through its HUD text
 * and final scores. The rest start target-race sessions directly and check scoring, ties, the
 * break countdown and a forced stop. Before each test any session is stopped, the store cleared
 * and the screen closed.
 */
package dev.elmo.wispminigames.minigame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elmo.wispminigames.GameTest;
import dev.elmo.wispminigames.WispMinigames;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RoundManagerTest extends GameTest {
    private static ServerPlayer bob;
    private static ServerPlayer carl;

    @BeforeAll
    static void start() {
        boot("RoundManagerTest");
        run("click Singleplayer", "/wispminigames debug true", "join bob", "join carl");
        bob = server().getPlayerList().getPlayerByName("bob");
        carl = server().getPlayerList().getPlayerByName("carl");
    }

    @BeforeEach
    void clear() {
        rounds().forceStop(server());
        store().clearActive();
        client().setScreen(null);
        run("tick");
    }

    @Test
    void wouldYouRatherSessionRunsRoundsBreakAndFinalScores() {
        store().setSetting("rounds", "count", "2");
        store().setSetting("rounds", "break_seconds", "1");
        store().setWouldYouRatherInterval(10);
        store().setWouldYouRatherTimer(0);
        store().setActive("would_you_rather");
        assertTrue(print("tick", "hud").contains("drew text \"ROUND 1/2\""));
        // Each round's scenario is answered at once and scores in that round; the round ends once
        // its 15-second choice window has passed, the last one with the final scores.
        run("tick 9");
        // The 10-tick interval with the timer at 0 opened the scenario on the session's 10th tick;
        // the click answers with its first option.
        run("click " + client().screen.widgets().get(0).getMessage().getString(), "tick");
        // Worked timing: the scenario opened at tick 10, so its 300-tick window closes between
        // ticks 301 and 311. Tick 301 still shows round 1, tick 311 shows the 1-second break, and
        // 20 ticks later round 2 begins.
        assertTrue(print("tick 290", "hud").contains("drew text \"ROUND 1/2\""));
        assertTrue(print("tick 10", "hud").contains("drew text \"BREAK - 1s\""));
        assertTrue(print("tick 20", "hud").contains("drew text \"ROUND 2/2\""));
        // Ten ticks into round 2 the next scenario has opened.
        run("tick 10");
        run("click " + client().screen.widgets().get(0).getMessage().getString(), "tick");
        String end = print("tick 300");
        assertTrue(end.contains("Final scores:") && end.contains("Player: 2 pts") && end.contains("Player wins with 2 points!"), end);
        String hud = print("hud");
        assertTrue(hud.contains("\"FINAL SCORES\"") && hud.contains("\"2pts\""), hud);
        assertFalse(rounds().isActive());
        assertFalse(store().isActive("would_you_rather"), "store kept");
    }

    @Test
    void winsCountOnlyWhilePlayingAndLastRoundFinishes() {
        // bob's win scores round 1 and opens the 1-second break, so the Player's win during that
        // break leaves the Player at 0.
        session(2, 1);
        rounds().onRoundWon(server(), bob);
        rounds().onRoundWon(server(), player());
        assertEquals(0, rounds().getScores().get(player().getUUID()), "win in break");
        run("tick 20");
        assertTrue(rounds().isPlaying());
        // After the 20-tick break round 2 plays, and bob's second win, in the last round, finishes
        // the session.
        String out = won(bob);
        assertTrue(out.contains("bob: 2 pts") && out.contains("bob wins with 2 points!"), out);
        assertFalse(rounds().isActive());
        // Once the session is finished a win records nothing, so the scores stay empty.
        rounds().onRoundWon(server(), bob);
        assertTrue(rounds().getScores().isEmpty(), "win after finish");
    }

    @Test
    void tieRules() {
        // Three rounds: bob and the Player win one each and the third ends with no winner, which
        // gives a 1-1 tie.
        session(3, 0);
        won(bob);
        won(player());
        String tie = complete();
        assertTrue(tie.contains("It's a tie!") && !tie.contains(" wins with "), tie);

        // One round with no winner: neither a tie nor a winner is announced.
        session(1, 0);
        String none = complete();
        assertFalse(none.contains("It's a tie!") || none.contains(" wins with "), none);

        // Four rounds: the Player, bob and carl take one each, then carl's second win makes him
        // the only leader.
        session(4, 0);
        won(player());
        won(bob);
        won(carl);
        String later = won(carl);
        assertTrue(later.contains("carl wins with 2 points!") && !later.contains("It's a tie!"), later);
    }

    @Test
    void breakCountsDownToNextRound() {
        // A 2-second break is 40 ticks. The HUD shows 2s on the first tick and 1s after 38 more
        // (tick 39), and the 40th tick starts round 2.
        session(3, 2);
        // won's tick is the first of the 40 break ticks.
        won(bob);
        assertTrue(print("hud").contains("\"BREAK - 2s\""));
        assertTrue(print("tick 38", "hud").contains("\"BREAK - 1s\""));
        assertTrue(rounds().isInBreak());
        String next = print("tick", "hud");
        assertTrue(next.contains("Round 2 of 3!") && next.contains("\"ROUND 2/3\""), next);
    }

    @Test
    void forceStopEndsSession() {
        session(3, 1);
        store().setActive("would_you_rather");
        // A 1000-tick interval keeps any scenario from opening during this test.
        store().setWouldYouRatherInterval(1000);
        assertTrue(print("/wispminigames rounds stop").contains("[Rounds] Force stopped."));
        assertFalse(rounds().isActive());
        assertFalse(store().isActive("would_you_rather"));
        assertFalse(print("tick", "hud").contains("ROUND"));
        assertTrue(print("/wispminigames rounds stop").contains("No active session."));
    }

    private static RoundManager rounds() {
        return WispMinigames.getRoundManager();
    }

    /**
     * The settings are written before startSession, so the session runs with this count and break
     * length.
     */
    private static void session(int count, int breakSeconds) {
        store().setSetting("rounds", "count", String.valueOf(count));
        store().setSetting("rounds", "break_seconds", String.valueOf(breakSeconds));
        rounds().startSession(server(), "target_race");
    }

    // Queued on the server so the chat it prints falls within the tick's output; the same tick
    // ends a zero-length break.
    private static String won(ServerPlayer winner) {
        server().execute(() -> rounds().onRoundWon(server(), winner));
        return print("tick");
    }

    private static String complete() {
        // Queued like won, but ends the round with no winner.
        server().execute(() -> rounds().onRoundComplete(server()));
        return print("tick");
    }
}
