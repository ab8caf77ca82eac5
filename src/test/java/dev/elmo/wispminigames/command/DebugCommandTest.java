/*
 * Exercises the debug subcommands through the console game with two players online, the local one
 * and a joined Bob, and checks the world, the players and the minigame managers after each. The
 * debug flag gates every subcommand except help and the flag switch, so cmd switches it on before
 * each batch while the gating test switches it off. Most tests start from fresh, which respawns,
 * heals and moves the local player to a known spot. Counts are compared before and after, so
 * entities left by earlier tests don't matter.
 */
package dev.elmo.wispminigames.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elmo.wispminigames.GameTest;
import dev.elmo.wispminigames.WispMinigames;
import dev.elmo.wispminigames.client.ui.WispChoiceScreen;
import dev.elmo.wispminigames.minigame.PillarsOfFortuneManager;
import dev.elmo.wispminigames.minigame.PillarsOfFortuneManager.GamePhase;
import dev.elmo.wispminigames.minigame.RoundManager;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DebugCommandTest extends GameTest {
    /**
     * The exact line any gated subcommand prints while debug is off.
     */
    private static final String OFF = "[chat] [Wisp] Debug mode is OFF. Use /wispminigames debug true to enable.";

    @BeforeAll
    static void start() {
        boot("DebugCommandTest");
        // Bob stands a few blocks away so player-wide commands have a second target.
        run("click Singleplayer", "join Bob 5 64 5");
    }

    /** Turns debug on, then runs each subcommand; returns all they printed. */
    private static String cmd(String... args) {
        // Switched on every time because the gating test leaves it off.
        run("/wispminigames debug true");
        StringBuilder out = new StringBuilder();
        for (String a : args) {
            // Each subcommand's output is joined with a newline, so one check can span several
            // commands.
            out.append(print("/wispminigames " + a)).append('\n');
        }
        return out.toString();
    }

    /** Respawns anyone killed, then heal clears the local player's effects and inventory. */
    private static void fresh() {
        run("tick");
        cmd("heal", "gamemode survival", "tp 0 64 0");
        // Zeroed so the bounce checks read only the push the command gives.
        player().setDeltaMovement(0, 0, 0);
    }

    private static long count(EntityType<?> type) {
        // Counts every overworld entity of the type; tests compare before and after rather than
        // absolute numbers.
        return server().overworld().getEntities().stream().filter(e -> e.getType() == type).count();
    }

    private static Block block(int x, int y, int z) {
        return server().overworld().getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    private static int items() {
        Inventory inv = player().getInventory();
        int n = 0;
        for (int i = 0; i < inv.getContainerSize(); i++) {
            // Sums item counts over every slot, so a stack of many counts as many.
            n += inv.getItem(i).getCount();
        }
        return n;
    }

    @Test
    void debugFlagGatesEverySubcommandButHelp() {
        fresh();
        // fresh switched debug on, so it is switched off again here.
        run("/wispminigames debug false");
        long entities = server().overworld().getEntities().size();
        String[] all = {"spawn zombie", "spawn zombie 2", "tnt", "tnt 2", "lightning", "lightning 2", "itemrain",
            "itemrain 2", "explode", "explode 2", "heal", "kill", "killall", "sethealth 3", "setfood 3", "bounce",
            "bounce 2", "freeze 2", "god 2", "speed 2", "chaosmode", "hellmode", "gamemode creative",
            "effect speed", "effect speed 5", "effect speed 5 1", "cleareffects", "randomeffects 2", "lava",
            "lava 1", "time night", "weather rain", "prison", "breakprison", "tp 1 70 1", "players", "message hi",
            "give diamond", "fillchest", "wyr trigger", "wyr difficulty hell", "pof start", "pof startgame",
            "pof stop", "pof status", "rounds status", "rounds stop"};
        for (String a : all) {
            // Each gated subcommand prints the OFF line and nothing else.
            assertEquals(List.of(OFF), run("/wispminigames " + a), a);
        }
        // Nothing gated ran: the entity count, full health and the grass under the fresh spot at 0
        // 64 0 are unchanged.
        assertEquals(entities, server().overworld().getEntities().size());
        assertEquals(20.0f, player().getHealth());
        assertEquals(Blocks.GRASS_BLOCK, block(0, 63, 0));
        // help answers while off, and with debug on it prints more sections, such as spawning.
        assertTrue(print("/wispminigames help").contains("rounds status/stop"));
        assertTrue(cmd("help").contains("--- SPAWNING ---"));
        // Debug is still on from cmd, so players lists both online players; switched off again,
        // the same command is refused.
        assertTrue(print("/wispminigames players").contains("Online players (2)"));
        run("/wispminigames debug false");
        assertEquals(List.of(OFF), run("/wispminigames players"));

        // Only an operator may switch it: Bob, who joined, is not one.
        ServerPlayer bob = server().getPlayerList().getPlayerByName("Bob");
        server().getCommands().performPrefixedCommand(bob.createCommandSourceStack(), "wispminigames debug true");
        assertFalse(WispDebugCommand.isDebugEnabled());
    }

    @Test
    void spawningCommandsAddEntitiesAndBlast() {
        fresh();
        // Baselines come first because earlier tests may have left these entities around.
        long zombies = count(EntityType.ZOMBIE), blazes = count(EntityType.BLAZE);
        long tnt = count(EntityType.TNT), bolts = count(EntityType.LIGHTNING_BOLT), drops = count(EntityType.ITEM);
        // An upper-case mob name still resolves, and a missing count spawns one.
        cmd("spawn zombie 3", "spawn BLAZE");
        assertEquals(zombies + 3, count(EntityType.ZOMBIE));
        assertEquals(blazes + 1, count(EntityType.BLAZE));
        cmd("tnt", "tnt 2");
        // The two tnt calls add seven between them.
        assertEquals(tnt + 7, count(EntityType.TNT));
        assertTrue(server().overworld().getEntities().stream()
            .filter(e -> e.getType() == EntityType.TNT).allMatch(e -> e.getY() >= 84), "tnt from above");
        cmd("lightning", "lightning 2");
        // One bolt from the bare command and two from the count.
        assertEquals(bolts + 3, count(EntityType.LIGHTNING_BOLT));
        cmd("itemrain", "itemrain 3");
        // The two item rains drop nineteen items in all.
        assertEquals(drops + 19, count(EntityType.ITEM));

        cmd("tp 40 64 40", "explode 2");
        // A size 2 blast at 40 64 40 clears y 62 but leaves stone at 60; the plain explode at the
        // same spot then reaches y 60.
        assertEquals(Blocks.AIR, block(40, 62, 40));
        assertEquals(Blocks.STONE, block(40, 60, 40));
        cmd("explode");
        assertEquals(Blocks.AIR, block(40, 60, 40));
    }

    @Test
    void playerStateCommandsChangeThePlayer() {
        fresh();
        // Health 7, food 3, a diamond and poison give heal something to undo in each.
        cmd("sethealth 7", "setfood 3", "give diamond", "effect poison");
        assertEquals(7.0f, player().getHealth());
        assertEquals(3, player().getFoodData().getFoodLevel());
        cmd("heal");
        assertEquals(20.0f, player().getHealth());
        assertEquals(20, player().getFoodData().getFoodLevel());
        assertTrue(player().getActiveEffects().isEmpty());
        // heal also empties the inventory, so the diamond is gone.
        assertEquals(0, items());

        cmd("bounce");
        // From zero velocity the bare bounce sets upward speed 3.0, and a count of 2 gives 5.0.
        assertEquals(3.0, player().getDeltaMovement().y, 1e-9);
        cmd("bounce 2");
        assertEquals(5.0, player().getDeltaMovement().y, 1e-9);

        // Durations are in ticks, twenty per second: freeze 2 lasts 40 ticks with slowness and
        // fatigue 10 and jump boost -10, and speed 3 lasts 60 ticks at amplifier 9.
        cmd("freeze 2", "speed 3");
        String status = print("status");
        assertTrue(status.contains("effect minecraft:slowness 10 (40 ticks)"), status);
        assertTrue(status.contains("effect minecraft:mining_fatigue 10 (40 ticks)"), status);
        assertTrue(status.contains("effect minecraft:jump_boost -10 (40 ticks)"), status);
        assertTrue(status.contains("effect minecraft:speed 9 (60 ticks)"), status);

        // god heals at once, so health set to 4 is back to 20, and adds its three effects for 60
        // ticks.
        cmd("heal", "sethealth 4", "god 3");
        assertEquals(20.0f, player().getHealth());
        status = print("status");
        for (String e : new String[]{"resistance 4", "regeneration 4", "fire_resistance 0"}) {
            assertTrue(status.contains("effect minecraft:" + e + " (60 ticks)"), e);
        }
        // chaosmode gives the local player eight effects for 1200 ticks each.
        cmd("heal", "chaosmode");
        status = print("status");
        for (String e : new String[]{"speed 5", "strength 5", "jump_boost 5", "resistance 5", "haste 5",
            "regeneration 4", "fire_resistance 0", "night_vision 0"}) {
            assertTrue(status.contains("effect minecraft:" + e + " (1200 ticks)"), e);
        }

        long bolts = count(EntityType.LIGHTNING_BOLT);
        cmd("hellmode");
        // With two players online, hellmode brings two lightning bolts.
        assertEquals(bolts + 2, count(EntityType.LIGHTNING_BOLT));
        // The empty name reads the local player's status and " Bob" reads Bob's, so both must
        // carry the hell effects.
        for (String name : new String[]{"", " Bob"}) {
            status = print("status" + name);
            for (String e : new String[]{"wither 2", "blindness 0", "slowness 4", "weakness 4", "hunger 4", "nausea 0"}) {
                assertTrue(status.contains("effect minecraft:" + e + " (400 ticks)"), name + e);
            }
        }

        // The short aliases c, sp and s and the full adventure name each set the matching game
        // mode.
        for (String[] m : new String[][]{{"c", "CREATIVE"}, {"adventure", "ADVENTURE"}, {"sp", "SPECTATOR"}, {"s", "SURVIVAL"}}) {
            cmd("gamemode " + m[0]);
            assertEquals(GameType.valueOf(m[1]), player().gameMode.getGameModeForPlayer(), m[0]);
        }

        ServerPlayer bob = server().getPlayerList().getPlayerByName("Bob");
        // killall kills Bob but spares the sender.
        cmd("killall");
        assertTrue(bob.isDeadOrDying());
        assertFalse(player().isDeadOrDying());
        // The tick respawns Bob before kill turns on the sender, and the tick after respawns the
        // local player at full health.
        run("tick");
        cmd("kill");
        assertTrue(player().isDeadOrDying());
        run("tick");
        assertEquals(20.0f, player().getHealth());
    }

    @Test
    void effectCommandsApplyAndClear() {
        fresh();
        // Durations are seconds: 7 gives 140 ticks and 5 gives 100; a bare effect lasts 600 ticks
        // at amplifier 0, and the upper-case REGEN alias finds regeneration.
        cmd("effect poison 7 2", "effect REGEN", "effect glowing 5");
        String status = print("status");
        assertTrue(status.contains("effect minecraft:poison 2 (140 ticks)"), status);
        assertTrue(status.contains("effect minecraft:regeneration 0 (600 ticks)"), status);
        assertTrue(status.contains("effect minecraft:glowing 0 (100 ticks)"), status);
        cmd("cleareffects");
        assertTrue(player().getActiveEffects().isEmpty());
        cmd("randomeffects 3");
        int n = player().getActiveEffects().size();
        // randomeffects 3 gives one to three effects, each lasting 600 ticks with amplifier 0 to
        // 2.
        assertTrue(n >= 1 && n <= 3, "random effects " + n);
        player().getActiveEffects().forEach(e -> {
            assertEquals(600, e.getDuration());
            assertTrue(e.getAmplifier() >= 0 && e.getAmplifier() <= 2);
        });
    }

    @Test
    void worldCommandsChangeBlocksTimeWeatherAndPosition() {
        fresh();
        cmd("tp 10 70 -4");
        // tp centres on the block: x 10 becomes 10.5 and z -4 becomes -3.5, while y stays 70.
        assertEquals(10.5, player().getX());
        assertEquals(70.0, player().getY());
        assertEquals(-3.5, player().getZ());

        cmd("tp 20 64 20", "lava 1");
        // lava 1 fills the 3 by 3 square at y 63 under the player at 20, 20; x 22 is outside it.
        for (int x = 19; x <= 21; x++) {
            for (int z = 19; z <= 21; z++) {
                assertEquals(Blocks.LAVA, block(x, 63, z), x + " " + z);
            }
        }
        assertEquals(Blocks.GRASS_BLOCK, block(22, 63, 20));
        cmd("tp 25 64 20", "lava");
        // Without a radius only the block under the player turns to lava.
        assertEquals(Blocks.LAVA, block(25, 63, 20));
        assertEquals(Blocks.GRASS_BLOCK, block(26, 63, 20));

        // Named times map to fixed day times, and a plain number is used as is.
        for (String[] t : new String[][]{{"day", "1000"}, {"night", "13000"}, {"noon", "6000"},
            {"midnight", "18000"}, {"sunset", "12000"}, {"sunrise", "23000"}, {"4321", "4321"}}) {
            cmd("time " + t[0]);
            assertEquals(Long.parseLong(t[1]), server().overworld().getDayTime(), t[0]);
        }
        for (String w : new String[]{"rain", "thunder", "clear"}) {
            cmd("weather " + w);
            assertEquals(w, server().overworld().getWeather());
        }

        cmd("tp 30 64 30", "prison");
        // From 30 64 30 the prison is an obsidian shell two blocks out, from y 63 to 67, with air
        // inside.
        assertEquals(Blocks.OBSIDIAN, block(32, 64, 30));
        assertEquals(Blocks.OBSIDIAN, block(28, 66, 31));
        assertEquals(Blocks.OBSIDIAN, block(30, 67, 30));
        assertEquals(Blocks.OBSIDIAN, block(30, 63, 30));
        assertEquals(Blocks.AIR, block(31, 65, 29));
        cmd("breakprison");
        // breakprison clears the shell back to air, while the stone at y 62 beneath it stays.
        assertEquals(Blocks.AIR, block(32, 64, 30));
        assertEquals(Blocks.AIR, block(30, 67, 30));
        assertEquals(Blocks.AIR, block(33, 63, 27));
        assertEquals(Blocks.STONE, block(30, 62, 30));
    }

    @Test
    void infoAndMiscCommands() {
        fresh();
        cmd("sethealth 9");
        String players = cmd("players");
        assertTrue(players.contains("Online players (2)"), players);
        // Each line shows the name, health out of 20, game mode and block position, here 0 64 0
        // after fresh.
        assertTrue(players.contains("Player | HP: 9/20 | Mode: survival | 0 64 0"), players);
        assertTrue(players.contains("Bob | HP: "), players);

        String msg = cmd("message héllo wörld");
        // The message reaches each online player, Bob included, with its non-ASCII text intact.
        assertTrue(msg.contains("[chat] [DEBUG] héllo wörld"), msg);
        assertTrue(msg.contains("[chat -> Bob] [DEBUG] héllo wörld"), msg);

        cmd("give diamond", "give wispminigames:lucky_block");
        String inv = print("status");
        // Items fill slots from 0 in the order given.
        assertTrue(inv.contains("slot 0: 1 minecraft:diamond\n  slot 1: 1 wispminigames:lucky_block\n"), inv);
        cmd("heal", "fillchest");
        // After heal empties the inventory, fillchest puts exactly 36 items in it.
        assertEquals(36, items());
    }

    @Test
    void minigameSubcommandsDriveTheManagers() {
        fresh();
        // No screen is open, so the choice screen the trigger brings can be seen.
        client().setScreen(null);
        cmd("wyr difficulty hell");
        assertEquals("hell", store().getSetting("would_you_rather", "difficulty", "?"));
        cmd("wyr trigger");
        run("tick");
        assertInstanceOf(WispChoiceScreen.class, client().screen);
        client().setScreen(null);

        PillarsOfFortuneManager pof = WispMinigames.getPillarsOfFortuneManager();
        cmd("pof start");
        assertEquals(GamePhase.LOBBY, pof.getPhase());
        // Both players join the lobby and the local player is put in adventure mode.
        assertEquals(2, pof.getLobbyCount());
        assertEquals(GameType.ADVENTURE, player().gameMode.getGameModeForPlayer());
        assertTrue(cmd("pof status").contains("POF phase: LOBBY | Lobby: 2 | Alive: 0"));
        cmd("pof startgame");
        assertEquals(GamePhase.ACTIVE, pof.getPhase());
        assertEquals(2, pof.getAliveCount());
        assertTrue(cmd("pof status").contains("POF phase: ACTIVE | Lobby: 2 | Alive: 2"));
        cmd("pof stop");
        // A force stop ends the game and returns everyone to the lobby.
        assertEquals(GamePhase.LOBBY, pof.getPhase());
        assertEquals(0, pof.getAliveCount());
        // Back in the lobby, the local player stands at y 201.
        assertEquals(201.0, player().getY());

        RoundManager rounds = WispMinigames.getRoundManager();
        // With no session running, stop and status both report none.
        assertTrue(cmd("rounds stop", "rounds status").contains("No active round session."));
        store().setSetting("rounds", "count", "3");
        store().setActive("death_message_race");
        // Activating a round game and ticking lets the runtime's tick start a session of the three
        // rounds seeded above.
        run("tick");
        assertTrue(rounds.isActive());
        String status = cmd("rounds status");
        assertTrue(status.contains("Phase: PLAYING | Round 1/3 | Game: death_message_race"), status);
        assertTrue(status.contains(": 0 pts"), status);
        assertTrue(cmd("rounds stop").contains("[Rounds] Force stopped."));
        assertFalse(rounds.isActive());
        // A force stop also clears the active games; clearActive after it makes sure nothing
        // carries into later tests.
        assertTrue(store().getActiveMinigameIds().isEmpty());
        store().clearActive();
    }

    @Test
    void unknownNamesAreRefused() {
        fresh();
        long entities = server().overworld().getEntities().size();
        assertTrue(cmd("spawn dragonx 2").contains("Unknown mob: dragonx"));
        // An unknown mob spawns nothing.
        assertEquals(entities, server().overworld().getEntities().size());
        assertTrue(cmd("effect flying").contains("Unknown effect: flying"));
        assertTrue(player().getActiveEffects().isEmpty());
        assertTrue(cmd("give nope_item").contains("Unknown item: nope_item"));
        assertEquals(0, items());
        assertTrue(cmd("gamemode hardcore").contains("Unknown gamemode: hardcore"));
        assertEquals(GameType.SURVIVAL, player().gameMode.getGameModeForPlayer());
        // Known time and weather set a baseline that the refused values below must leave in place.
        cmd("time 500", "weather rain");
        String out = cmd("time dusk", "time -5", "weather fog");
        // A negative number is refused just like an unknown name.
        assertTrue(out.contains("Unknown time: dusk") && out.contains("Unknown time: -5"), out);
        assertTrue(out.contains("Unknown weather: fog"), out);
        // No success line is printed for any refused value.
        assertFalse(out.contains("[Wisp Debug]"), out);
        assertEquals(500, server().overworld().getDayTime());
        assertEquals("rain", server().overworld().getWeather());
    }
}
