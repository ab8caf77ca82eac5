/*
 * Tests how the Pillars of Fortune manager handles action payloads: the local player creates one
 * lobby as host, and bob and carl join it once for the class. host sends payloads along the
 * client's networking path, and bobSends hands them to the server as coming from bob. This lets
 * the tests compare what the host and another player may do. @BeforeEach force-stops any game that
 * is not in LOBBY and ticks, so each test starts from the lobby. The checks cover permissions,
 * leaving and rejoining the lobby, config clamping and parsing, and elimination ending in a draw.
 */
package dev.elmo.wispminigames.minigame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elmo.wispminigames.GameTest;
import dev.elmo.wispminigames.WispMinigames;
import dev.elmo.wispminigames.minigame.PillarsOfFortuneManager.GamePhase;
import dev.elmo.wispminigames.network.WispNetworking.PofActionPayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PillarsOfFortuneActionsTest extends GameTest {
    private static PillarsOfFortuneManager pof;
    private static ServerPlayer bob;

    @BeforeAll
    static void start() {
        boot("PillarsOfFortuneActionsTest");
        run("click Singleplayer", "join bob", "join carl");
        bob = server().getPlayerList().getPlayerByName("bob");
        pof = WispMinigames.getPillarsOfFortuneManager();
        // The lobby is created once, from the client, which makes the local player the host used
        // by every test.
        host("create_lobby", "");
        run("tick");
    }

    @BeforeEach
    void backToLobby() {
        if (pof.getPhase() != GamePhase.LOBBY) {
            pof.forceStop(server());
        }
        run("tick");
    }

    @Test
    void onlyHostMayStartStopAndConfigure() {
        host("config", "pillar_height:50");
        bobSends("config", "pillar_height:60");
        bobSends("start_game", "");
        run("tick");
        // Only the host's height of 50 is kept; bob's config and start are ignored, so the phase
        // stays LOBBY.
        assertEquals(50, pof.getPillarHeight());
        assertEquals(GamePhase.LOBBY, pof.getPhase());
        host("start_game", "");
        run("tick");
        bobSends("force_stop", "");
        run("tick");
        // bob's force_stop is ignored, so the game stays ACTIVE until the host stops it.
        assertEquals(GamePhase.ACTIVE, pof.getPhase());
        host("force_stop", "");
        run("tick");
        assertEquals(GamePhase.LOBBY, pof.getPhase());
    }

    @Test
    void aPlayerWhoLeavesTheLobbyStaysOutOfTheGame() {
        bobSends("leave_lobby", "");
        run("tick 2");
        assertFalse(pof.getLobbyPlayers().contains(bob.getUUID()));
        host("start_game", "");
        run("tick");
        // Only the local player and carl are alive, because bob left before the start.
        assertEquals(2, pof.getAliveCount());
        assertFalse(pof.getAlivePlayers().contains(bob.getUUID()));
        pof.forceStop(server());
        bobSends("join_lobby", "");
        // After the force stop the phase is back to LOBBY, and bob can join again.
        run("tick");
        assertTrue(pof.getLobbyPlayers().contains(bob.getUUID()));
    }

    @Test
    void configIsClampedAndOnlyTakenInLobby() {
        // Values below the limits are raised to them: height 10 gives 20, interval 1 gives 10
        // ticks, and lava speed 1 gives 3 seconds.
        config("pillar_height:10", "item_interval:1", "lava_speed:1", "lava_enabled:true");
        assertEquals(20, pof.getPillarHeight());
        assertEquals(10, pof.getItemIntervalTicks());
        assertEquals(3, pof.getLavaSpeedSeconds());
        assertTrue(pof.isRisingLavaEnabled());
        // Values above the limits are lowered: 999 gives 80, 500 gives 200 and 100 gives 60;
        // "nope" turns lava off.
        config("pillar_height:999", "item_interval:500", "lava_speed:100", "lava_enabled:nope");
        assertEquals(80, pof.getPillarHeight());
        assertEquals(200, pof.getItemIntervalTicks());
        assertEquals(60, pof.getLavaSpeedSeconds());
        assertFalse(pof.isRisingLavaEnabled());
        config("pillar_height:abc");
        // A value that does not parse leaves the previous 80 in place.
        assertEquals(80, pof.getPillarHeight(), "bad number");
        host("start_game", "");
        // These are sent after start_game, so they are not applied and the earlier values remain.
        config("pillar_height:30", "lava_enabled:true");
        assertEquals(80, pof.getPillarHeight(), "changed outside lobby");
        assertFalse(pof.isRisingLavaEnabled(), "changed outside lobby");
    }

    @Test
    void eliminationsUntilNoSurvivorIsADraw() {
        host("start_game", "");
        run("tick");
        String out = print("die carl generic", "tick");
        // carl's elimination leaves two alive (the local player and bob), turns carl into a
        // spectator and keeps the game ACTIVE.
        assertTrue(out.contains("carl has been eliminated! (2 remaining)"), out);
        ServerPlayer carl = server().getPlayerList().getPlayerByName("carl");
        assertEquals(GameType.SPECTATOR, carl.gameMode.getGameModeForPlayer());
        assertEquals(GamePhase.ACTIVE, pof.getPhase());
        // Both remaining players die before the same tick, so there is no winner: the game is a
        // draw and the phase becomes ENDED.
        String draw = print("die bob generic", "die Player generic", "tick");
        assertTrue(draw.contains("No survivors! It's a draw!") && !draw.contains("WINS"), draw);
        assertEquals(GamePhase.ENDED, pof.getPhase());
    }

    private static void host(String action, String data) {
        ClientPlayNetworking.send(new PofActionPayload(action, data));
    }

    private static void bobSends(String action, String data) {
        // The test relies on this acting as bob: his host-only actions are refused, and his
        // leave_lobby removes him.
        ServerPlayNetworking.receive(bob, new PofActionPayload(action, data));
    }

    /**
     * Each entry goes out as its own config payload, with one tick after all of them so they are
     * handled before the caller asserts.
     */
    private static void config(String... data) {
        for (String entry : data) {
            host("config", entry);
        }
        run("tick");
    }
}
