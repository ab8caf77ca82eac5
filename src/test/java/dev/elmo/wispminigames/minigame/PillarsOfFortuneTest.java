/*
 * Plays one whole Pillars of Fortune game through scripted client actions. It opens the game's
 * screen from the title, fills a lobby with a joined player, changes settings by clicking, starts
 * the game, and checks when items and lava arrive. It then eliminates bob so the local Player
 * wins. Last, it checks that the ended phase lasts its full span before the lobby returns, with
 * bob moved back, set to adventure and the lava and pillar blocks cleared.
 */
package dev.elmo.wispminigames.minigame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elmo.wispminigames.GameTest;
import dev.elmo.wispminigames.WispMinigames;
import dev.elmo.wispminigames.client.ui.PillarsOfFortuneScreen;
import dev.elmo.wispminigames.minigame.PillarsOfFortuneManager.GamePhase;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PillarsOfFortuneTest extends GameTest {
    @BeforeAll
    static void start() {
        boot("PillarsOfFortuneTest");
    }

    @Test
    void titleButtonToLobbyGameWinnerAndBack() {
        run("click Pillars of Fortune", "type PillarsOfFortune", "click Create New World", "tick");
        assertInstanceOf(PillarsOfFortuneScreen.class, client().screen);
        run("join bob");
        ServerPlayer bob = server().getPlayerList().getPlayerByName("bob");
        // The two players counted are the local Player and bob.
        assertTrue(print("click CREATE GAME", "tick").contains("Player started Pillars of Fortune! (2 players)"));
        assertTrue(print("tick 20", "screen").contains("Players in lobby: 2"), "no sync");
        // Counts that change within the lobby show at the next sync as well.
        assertTrue(print("join carl", "tick 20", "screen").contains("Players in lobby: 3"), "stale count");
        // Removes carl straight from the server's player list, so the next sync must report 2
        // again.
        server().getPlayerList().getPlayers().remove(server().getPlayerList().getPlayerByName("carl"));
        assertTrue(print("tick 20", "screen").contains("Players in lobby: 2"), "stale count");
        // These clicks must leave a 30-tick item interval, rising lava on and a 3-second lava
        // speed, as the checks below require.
        run("click -0.5s", "click RISING LAVA", "click -2s", "click -2s", "click -2s", "click -2s", "tick");
        PillarsOfFortuneManager pof = WispMinigames.getPillarsOfFortuneManager();
        assertEquals(30, pof.getItemIntervalTicks());
        assertTrue(pof.isRisingLavaEnabled());
        assertEquals(3, pof.getLavaSpeedSeconds());

        // The start tick counts as the first tick of both the item and the lava interval.
        run("click START GAME", "tick", "tick 28");
        // Worked timing: the start tick is tick 1, so the 28 ticks after it reach tick 29 of the
        // 30-tick item interval and no item is given yet. The next tick is tick 30 and gives each
        // player one item.
        assertEquals(GamePhase.ACTIVE, pof.getPhase());
        assertEquals(0, filledSlots(bob), "item too early");
        run("tick");
        assertEquals(1, filledSlots(player()));
        assertEquals(1, filledSlots(bob));
        assertNull(client().screen, "screen kept on ACTIVE");
        // Lava runs on 3 seconds, which is 60 ticks. At tick 30 nothing is placed at y 96, and 30
        // ticks later, at tick 60, lava is there.
        assertTrue(server().overworld().getBlockState(new BlockPos(0, 96, 0)).isAir(), "lava too early");
        run("tick 30");
        assertTrue(server().overworld().getBlockState(new BlockPos(0, 96, 0)).is(Blocks.LAVA), "no lava");

        String end = print("die bob generic", "tick");
        assertTrue(end.contains("bob has been eliminated! (1 remaining)") && end.contains("Player WINS Pillars of Fortune!"), end);
        assertEquals(GamePhase.ENDED, pof.getPhase());
        // The ENDED phase lasts through 100 more ticks and turns to LOBBY on the one after.
        run("tick 100");
        assertEquals(GamePhase.ENDED, pof.getPhase(), "ended early");
        run("tick");
        assertEquals(GamePhase.LOBBY, pof.getPhase());
        assertEquals(201.0, bob.getY());
        assertEquals(GameType.ADVENTURE, bob.gameMode.getGameModeForPlayer());
        assertTrue(server().overworld().getBlockState(new BlockPos(0, 96, 0)).isAir(), "lava left");
        assertTrue(server().overworld().getBlockState(new BlockPos(8, 100, 0)).isAir(), "pillar left");
    }

    /**
     * Counts occupied slots, not items, so a stack of any size counts once.
     */
    private static int filledSlots(ServerPlayer player) {
        int filled = 0;
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            filled += player.getInventory().getItem(slot).isEmpty() ? 0 : 1;
        }
        return filled;
    }
}
