/*
 * Runs each minigame inside one booted singleplayer world and checks its effects on the world, the
 * player, chat, the boss bar and the HUD, driving everything through text commands given to run
 * and read back through print. @BeforeEach resets the shared state (open screen, active games,
 * rounds, entities, inventory, effects, motion and position), so the tests do not depend on their
 * order. Bob is joined only by tests that need him and is otherwise moved far away. The helpers
 * read drops, blocks and registry items from the server's overworld, and deathLine turns a shown
 * death target into arguments for the `die` command.
 */
package dev.elmo.wispminigames.minigame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.elmo.wispminigames.GameTest;
import dev.elmo.wispminigames.WispMinigames;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MinigamesTest extends GameTest {
    @BeforeAll
    static void start() {
        boot("MinigamesTest");
        // The world is opened once for the whole class; each test reuses it after clean().
        run("click Singleplayer");
    }

    @BeforeEach
    void clean() {
        // Closes any screen left open by an earlier test, so the next keys and clicks are not
        // taken by a leftover menu.
        client().setScreen(null);
        store().clearActive();
        // One round only, so the races run without a round session.
        store().setSetting("rounds", "count", "1");
        WispMinigames.getRoundManager().forceStop(server());
        // The entities are copied first, so discarding them does not change the collection being
        // iterated.
        List.copyOf(server().overworld().getEntities()).forEach(Entity::discard);
        ServerPlayer p = player();
        p.getInventory().clearContent();
        p.removeAllEffects();
        p.setDeltaMovement(0, 0, 0);
        // The block centre at y 64 puts the player on top of the y 63 surface that the tests break
        // and read.
        p.setPos(0.5, 64, 0.5);
        ServerPlayer bob = server().getPlayerList().getPlayerByName("Bob");
        if (bob != null) {
            // Bob is not removed; once joined he stays, so he is only moved out of the area the
            // tests use.
            bob.setPos(-1000.5, 64, -1000.5);
        }
        run("tick");
    }

    private static void enable(String id) {
        store().setEnabled(id, true);
        // The tick lets the newly enabled game start before the caller asserts anything.
        run("tick");
    }

    private static ServerPlayer bob(double x, double z) {
        // Bob joins only on first use; later calls reuse him and just move him.
        if (server().getPlayerList().getPlayerByName("Bob") == null) {
            run("join Bob");
        }
        ServerPlayer bob = server().getPlayerList().getPlayerByName("Bob");
        bob.setPos(x, 64, z);
        return bob;
    }

    private static List<ItemEntity> items(int x, int y, int z) {
        // An AABB built from one BlockPos covers just that block's cube, so only items inside it
        // are returned.
        return server().overworld().getEntitiesOfClass(ItemEntity.class, new AABB(new BlockPos(x, y, z)));
    }

    /** Item counts lying on that block. */
    private static Map<Item, Integer> drops(int x, int y, int z) {
        Map<Item, Integer> counts = new HashMap<>();
        // merge adds the counts of entities that hold the same item; for example, stacks of 3 and
        // 2 dirt give dirt=5.
        items(x, y, z).forEach(e -> counts.merge(e.getItem().getItem(), e.getItem().getCount(), Integer::sum));
        return counts;
    }

    private static Item item(String id) {
        // withDefaultNamespace gives a "minecraft:" id, so only vanilla items can be looked up
        // here.
        return BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(id));
    }

    private static Block block(int x, int y, int z) {
        return server().overworld().getBlockState(new BlockPos(x, y, z)).getBlock();
    }

    private static String find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        // The match is asserted before group(1) is read, so a missing line fails with the regex as
        // its message; the regex must have one capturing group.
        assertTrue(m.find(), regex);
        return m.group(1);
    }

    /** The `die` line's arguments for a shown assignment: a death.attack key as is, a mob by its translated name. */
    static String deathLine(String shown) {
        if (shown.startsWith("death.attack.")) {
            // For example, "death.attack.fall" gives "fall".
            return shown.substring("death.attack.".length());
        }
        // Otherwise it searches every entity type for one whose "mob.<path>" translation equals
        // the shown text and returns "mob " plus its full id; if none matches, an AssertionError
        // carrying the text fails the test.
        return BuiltInRegistries.ENTITY_TYPE.stream().map(BuiltInRegistries.ENTITY_TYPE::getKey)
                .filter(id -> Component.translatable("mob." + id.getPath()).getString().equals(shown))
                .map(id -> "mob " + id).findFirst().orElseThrow(() -> new AssertionError(shown));
    }

    @Test
    void fixedDropsMapEachBlockTypeToOneItem() {
        // The first mode is switched on through the menu (open with M, search, click its Disabled
        // toggle, close); the later modes are switched on with enable.
        run("key M", "tick", "click Manage Minigames", "type Fixed Random Drops", "click Disabled", "esc", "tick");
        String[] modes = {"fixed_random_drops", "fixed_random_drops_modded", "fixed_random_drops_chunked", "fixed_random_drops_modded_chunked"};
        for (int m = 0; m < modes.length; m++) {
            if (m > 0) {
                // Each later mode replaces the previous one, and the next assertion checks that
                // only it is active.
                enable(modes[m]);
            }
            assertEquals(Set.of(modes[m]), store().getActiveMinigameIds());
            Set<Item> seen = new HashSet<>();
            for (int c = 0; c < 6; c++) {
                // Two grass blocks per chunk, far enough apart that each replacement finds only its own drop.
                int x = c * 16 + 4 * m + 1;
                run("break " + x + " 63 2", "break " + x + " 63 12");
                // The first drop is captured before the tick, so the test can see that it is
                // removed and replaced rather than edited in place.
                ItemEntity original = items(x, 63, 2).get(0);
                run("tick");
                assertTrue(original.isRemoved(), "drop replaced");
                Map<Item, Integer> a = drops(x, 63, 2);
                assertEquals(1, a.size());
                assertEquals(a, drops(x, 63, 12), modes[m] + " same block, same chunk");
                seen.addAll(a.keySet());
            }
            // Across six chunks, the chunked modes must produce more than one item for grass, and
            // the others exactly one.
            assertEquals(modes[m].endsWith("chunked"), seen.size() > 1, modes[m] + " per chunk");
        }

        enable("random_and_multiplied");
        Set<Item> seen = new HashSet<>();
        for (int c = 0; c < 4; c++) {
            // All four blocks are broken before one tick, so that tick handles four drops at once.
            run("break " + (c * 16 + 1) + " 63 7");
        }
        run("tick");
        for (int c = 0; c < 4; c++) {
            Map<Item, Integer> d = drops(c * 16 + 1, 63, 7);
            assertEquals(1, d.size());
            seen.addAll(d.keySet());
            int count = d.values().iterator().next();
            // Each drop is one item type, and its count must be from 2 to 8 inclusive.
            assertTrue(count >= 2 && count <= 8, "count " + count);
        }
        assertEquals(1, seen.size(), "one item per block type");

        // Items already lying next to a broken block are not its drops: they are not multiplied again.
        Map<Item, Integer> before = drops(1, 63, 7);
        // The items from x=1 are next to the block at x=2 when it breaks, but they must keep their
        // counts, while x=2 gets its own single drop.
        run("break 2 63 7", "tick");
        assertEquals(before, drops(1, 63, 7));
        assertEquals(1, drops(2, 63, 7).size());
    }

    @Test
    void chaosCraftingFixesTheResultPerGridLayout() {
        enable("chaos_crafting");
        // Slot 0 is the result slot: a 64-count result is placed over the two-plank layout, and
        // after a tick the test expects the same count on the chaos item, capped at its maximum
        // stack size.
        run("grid 1 oak_planks", "grid 2 oak_planks", "grid 0 crafting_table 64", "tick");
        ItemStack first = player().containerMenu.getSlot(0).getItem();
        assertEquals(Math.min(64, first.getItem().getDefaultMaxStackSize()), first.getCount());
        // The same layout with a new 4-count result keeps the item and takes the new count, again
        // capped.
        run("grid 0 stick 4", "tick");
        ItemStack again = player().containerMenu.getSlot(0).getItem();
        assertEquals(first.getItem(), again.getItem(), "same layout, same item");
        assertEquals(Math.min(4, first.getItem().getDefaultMaxStackSize()), again.getCount());

        // A crafting table's 3x3 grid: its last slot is part of the layout too.
        run("setblock 5 64 0 crafting_table", "use 5 64 0");
        Set<String> tableResults = new HashSet<>();
        for (String input : List.of("cobblestone", "stick", "dirt")) {
            // Each input in slot 9 makes a different layout; the furnace result is replaced,
            // printed, then placed again to check that the same layout gives the same item.
            run("grid 9 " + input, "grid 0 furnace", "tick");
            String result = print("grid 0");
            run("grid 0 furnace", "tick");
            assertEquals(result, print("grid 0"), "same layout, same item");
            tableResults.add(result);
        }
        // At least two of the three layouts must map to different items.
        assertTrue(tableResults.size() > 1, "3x3 layouts: " + tableResults);
        run("esc");
        // After the table is closed, the inventory grid's planks layout must still give the first
        // item.
        assertEquals(first.getItem(), player().containerMenu.getSlot(0).getItem().getItem(), "back to the 2x2 grid");

        // New layouts until one maps to an item that stacks below 64: its count is capped.
        run("grid 2 air");
        for (Item input : BuiltInRegistries.ITEM.stream().filter(i -> i != Items.AIR).limit(80).toList()) {
            run("grid 1 " + BuiltInRegistries.ITEM.getKey(input), "grid 0 stone 64", "tick");
            ItemStack result = player().containerMenu.getSlot(0).getItem();
            if (result.getItem().getDefaultMaxStackSize() < 64) {
                assertEquals(result.getItem().getDefaultMaxStackSize(), result.getCount(), "capped");
                return;
            }
        }
        // None of the 80 layouts gave an item that stacks below 64.
        throw new AssertionError("no layout mapped to a small stack");
    }

    @Test
    void chunkMorphPavesEachChunkOnceWithLuckyBlocks() {
        store().setSetting("chunk_morph", "lucky_blocks", "true");
        store().setSetting("chunk_morph", "lucky_count", "3");
        // A stone is placed into chunk 800; the single-surface assertion later shows that it was
        // paved over too.
        run("setblock 801 63 801 stone");
        player().setPos(808.5, 64, 808.5);
        enable("chunk_morph");
        run("tick 3");
        // The player waits in the chunk from 800 to 815, then moves to the one from 816 to 831 and
        // ticks once, so both chunks should be paved.
        player().setPos(824.5, 64, 808.5);
        run("tick");
        // cx takes only 800 and 816, the two chunks the player visited.
        for (int cx = 800; cx <= 816; cx += 16) {
            Set<Block> surface = new HashSet<>();
            int lucky = 0;
            for (int x = cx; x < cx + 16; x++) {
                for (int z = 800; z < 816; z++) {
                    surface.add(block(x, 63, z));
                    for (int y = 64; y <= 66; y++) {
                        // Blocks in the mod's namespace at y 64 to 66, just above the surface, are
                        // counted as lucky blocks; three are expected per chunk, matching
                        // lucky_count.
                        lucky += BuiltInRegistries.BLOCK.getKey(block(x, y, z)).getNamespace().equals("wispminigames") ? 1 : 0;
                    }
                }
            }
            assertEquals(1, surface.size(), "one surface block");
            assertEquals(3, lucky, "lucky blocks in chunk at " + cx);
        }

        // Its lucky blocks open with the Lucky Blocks game itself off.
        for (int x = 800; x < 816; x++) {
            for (int z = 800; z < 816; z++) {
                for (int y = 64; y <= 66; y++) {
                    if (BuiltInRegistries.BLOCK.getKey(block(x, y, z)).getNamespace().equals("wispminigames")) {
                        // The first lucky block found is broken, and chat output shows that it
                        // opened; the test then ends.
                        String out = print("break " + x + " " + y + " " + z);
                        assertTrue(out.contains("[chat]"), out);
                        return;
                    }
                }
            }
        }
    }

    @Test
    void chunkLockedInventoryLocksItemsCarriedIntoAChunk() {
        player().getInventory().setItem(0, new ItemStack(item("dirt")));
        // Slot 0, holding the dirt, is selected before the game starts.
        run("hold 0");
        enable("chunk_locked_inventory");
        // The dirt was carried into the chunk, so enabling the game locks it and the selection
        // moves to slot 1.
        assertEquals(1, player().getInventory().getSelectedSlot(), "carried dirt locked");
        assertTrue(print("status").contains("weakness"));
        player().getInventory().setItem(2, new ItemStack(item("stick")));
        // The stick arrives after the game started in this chunk, so slot 2 may be selected.
        run("tick", "hold 2", "tick");
        assertEquals(2, player().getInventory().getSelectedSlot(), "stick gained here");
        // x=40.5 lies in chunk 2 (x 32 to 47), so the stick counts as carried in and is locked
        // again.
        player().setPos(40.5, 64, 0.5);
        run("tick");
        assertNotEquals(2, player().getInventory().getSelectedSlot(), "relocked in new chunk");
    }

    @Test
    void deathSwapSwapsPlayersOnTheInterval() {
        ServerPlayer bob = bob(100.5, 100.5);
        // The interval is in ticks; after the one tick in enable the bar reads 11s, and 239 more
        // ticks make 240, reaching the swap.
        store().setDeathSwapInterval(240);
        enable("death_swap");
        assertTrue(print("status").contains("boss bar \"Death swap in 11s\""));
        String out = print("tick 239");
        assertTrue(out.contains("Swapping in 10 seconds!") && out.contains("Swapping in 1 seconds!"), out);
        assertTrue(out.contains("Swap! Everyone has changed places."));
        // Positions are compared as strings for exact values: the player takes Bob's 100.5, 64,
        // 100.5 and Bob takes the player's 0.5, 64, 0.5.
        assertEquals(new Vec3(100.5, 64, 100.5).toString(), player().position().toString());
        assertEquals(new Vec3(0.5, 64, 0.5).toString(), bob.position().toString());
    }

    @Test
    void risingLavaFillsOneLayerPerInterval() {
        store().setSetting("rising_lava", "speed", "1");
        store().setSetting("rising_lava", "radius", "2");
        store().setSetting("rising_lava", "sfx", "true");
        // The air at (0,-63,0) and the water at (1,-63,1) are inside radius 2; the air at
        // (4,-63,0) is outside it.
        run("setblock 0 -63 0 air", "setblock 1 -63 1 water", "setblock 4 -63 0 air");
        enable("rising_lava");
        assertTrue(print("status").contains("boss bar \"Lava at Y -64"));
        // enable's tick plus 19 makes 20 ticks, after which the layer at y -63 is filled: air and
        // water become lava, and stone stays.
        String out = print("tick 19");
        assertTrue(out.contains("lava.pop"), "sfx");
        assertEquals(Blocks.LAVA, block(0, -63, 0));
        assertEquals(Blocks.LAVA, block(1, -63, 1));
        assertEquals(Blocks.STONE, block(2, -63, 0), "solid blocks hold");
        assertEquals(Blocks.AIR, block(4, -63, 0), "outside radius");
        assertTrue(print("status").contains("boss bar \"Lava at Y -63"));
    }

    @Test
    void lootMultiplierKeepsTheItemAndMultipliesItsCount() {
        store().setSetting("loot_multiplier", "max", "3");
        enable("loot_multiplier");
        Set<Integer> counts = new HashSet<>();
        // Twenty grass blocks at x = 1, 6, ..., 96 along z=-5 are broken before one tick.
        for (int x = 1; x < 100; x += 5) {
            run("break " + x + " 63 -5");
        }
        run("tick");
        for (int x = 1; x < 100; x += 5) {
            Map<Item, Integer> d = drops(x, 63, -5);
            assertEquals(Set.of(item("grass_block")), d.keySet());
            counts.add(d.get(item("grass_block")));
        }
        // Every count must be from 1 to 3, and at least two different counts must appear.
        assertTrue(counts.stream().allMatch(c -> c >= 1 && c <= 3) && counts.size() > 1, "counts " + counts);
    }

    @Test
    void velocityGambleLaunchesUpwardScaledByStrength() {
        store().setSetting("velocity_gamble", "strength", "50");
        enable("velocity_gamble");
        for (int x = 1; x < 100; x += 5) {
            // Each of the 20 breaks, with one tick, must print a motion line and set the player's
            // velocity.
            String out = print("break " + x + " 63 3", "tick");
            assertTrue(out.contains("[motion]"), out);
            Vec3 v = player().getDeltaMovement();
            assertTrue(v.y >= 0.2 && v.y < 0.6, "up " + v);
            double side = Math.hypot(v.x, v.z);
            // The 1e-9 allows for rounding at the lower bound of the horizontal speed.
            assertTrue(side >= 0.1 - 1e-9 && side < 0.75, "side " + v);
        }
    }

    @Test
    void blockLookMutationChangesTheLookedAtBlockEachSecond() {
        // The stone at (0,64,2) is placed before the player looks at it, so it is the block being
        // looked at.
        run("setblock 0 64 2 stone", "look 0 64 2");
        enable("block_look_mutation");
        // enable's tick plus 18 makes 19 ticks with no change; the 20th tick changes the block.
        run("tick 18");
        assertEquals(Blocks.STONE, block(0, 64, 2), "not before a second");
        run("tick");
        assertNotEquals(Blocks.STONE, block(0, 64, 2));
    }

    @Test
    void targetRaceWinClearsTheGameAndHud() {
        // Debug mode is turned on before the game starts.
        String out = print("/wispminigames debug true");
        store().setEnabled("target_race", true);
        out = print("tick");
        // \w+ matches the key's prefix, such as "item" or "block", and the group takes the path;
        // for example, "get item.minecraft.stone" gives "stone".
        String target = find("Your target: get \\w+\\.minecraft\\.(\\w+)", out);
        String hud = print("hud");
        assertTrue(hud.contains("Target Race") && hud.contains("drew item minecraft:" + target), hud);
        // Giving the target to the player wins, ends the game and clears it from the active set
        // and the HUD.
        out = print("/wispminigames give " + target, "tick");
        assertTrue(out.contains("Player got") && out.contains("first and wins!"), out);
        assertTrue(store().getActiveMinigameIds().isEmpty());
        assertFalse(print("hud").contains("Target Race"));
    }

    @Test
    void deathMessageRaceWinsOnTheAssignedDeath() {
        store().setEnabled("death_message_race", true);
        // The target text is taken from the chat line after "Your death target: ".
        String shown = find("\\[chat\\] Your death target: (.+)", print("tick"));
        // deathLine turns the shown text into `die` arguments, so dying that way must win and
        // clear the game.
        String out = print("die Player " + deathLine(shown));
        assertTrue(out.contains("Player won by dying: " + shown), out);
        assertTrue(store().getActiveMinigameIds().isEmpty());
    }

    @Test
    void manhuntRunnerIsHuntedAfterTheHeadStart() {
        // Bob stands at x 20.5, 20 blocks from the player at 0.5, which gives the "20 blocks away"
        // line.
        ServerPlayer bob = bob(20.5, 0.5);
        store().setSetting("manhunt", "timer_minutes", "1");
        store().setSetting("manhunt", "head_start_seconds", "1");
        store().setEnabled("manhunt", true);
        String out = print("tick");
        assertTrue(out.contains("Player is the Runner!") && out.contains("1 second head start"), out);
        // During the head start Bob, a hunter, has slowness.
        assertTrue(bob.getActiveEffects().toString().contains("slowness"));
        // enable's tick plus 19 makes 20 ticks, the one-second head start.
        assertTrue(print("tick 19").contains("The hunt begins!"));
        out = print("tick 20");
        // After 20 more ticks the hunter has a tracker compass in slot 0 and the runner's distance
        // is announced.
        assertTrue(bob.getInventory().getItem(0).is(Items.COMPASS), "tracker compass");
        assertTrue(out.contains("Runner is 20 blocks away"), out);
        // Bob killing the runner makes the hunters win, and the game is cleared.
        out = print("die Player player Bob");
        assertTrue(out.contains("Player was killed by Bob! The Hunters win!"), out);
        assertTrue(store().getActiveMinigameIds().isEmpty());

        // A runner who leaves is announced once, and the first online player is the new runner.
        run("join Carl");
        ServerPlayer carl = server().getPlayerList().getPlayerByName("Carl");
        store().setEnabled("manhunt", true);
        run("tick 25");
        // The player is removed from the online list directly, so for three ticks it looks
        // offline, and is then put back first; Carl is removed afterwards.
        server().getPlayerList().getPlayers().remove(player());
        out = print("tick 3");
        server().getPlayerList().getPlayers().add(0, player());
        server().getPlayerList().getPlayers().remove(carl);
        // A split limit of -1 keeps trailing empty parts, so pieces minus one is exactly the
        // number of times the offline message reached Carl.
        assertEquals(1, out.split("chat -> Carl\\] The Runner is offline", -1).length - 1, out);
        assertTrue(out.contains("Bob is the Runner!"), out);
    }

    @Test
    void luckyBlocksGiveAnOutcomeOfTheirKind() {
        List<String> common = List.of("Diamonds!", "golden apple!", "full armor set!", "Regeneration!", "shower of loot!",
                "block exploded!", "zombie swarm!", "cursed", "Lightning strikes!", "Creepers!", "launched into the air!",
                "raining TNT!", "teleported", "Skeleton ambush!", "falling anvils!");
        // Map.of has no fixed iteration order, so the kinds are tried in any order; each kind is
        // only checked against its own list.
        Map<String, List<String>> kinds = Map.of(
                "lucky_block", common, "lucky_block_gold", common, "lucky_block_red", common,
                "lucky_block_blue", List.of("enchanted diamond sword!", "enchanted bow!", "enchanted diamond pickaxe!",
                        "enchanted diamond armor piece!", "shower of experience!", "enchanted golden armor!"),
                "lucky_block_green", List.of("Inferno set!", "Void set!", "Storm set!", "Frost set!"));
        enable("lucky_blocks");
        int x = 300;
        for (Map.Entry<String, List<String>> kind : kinds.entrySet()) {
            // Each kind gets its own spot 20 blocks from the last, starting at x=320.
            x += 20;
            String out = print("setblock " + x + " 64 300 wispminigames:" + kind.getKey(), "break " + x + " 64 300");
            assertTrue(kind.getValue().stream().anyMatch(out::contains), kind.getKey() + ": " + out);
        }

        // TNT rain, a bad outcome, drops lit TNT rather than TNT to pick up.
        for (int i = 0; i < 500; i++) {
            // Entities are cleared before each try, so any PrimedTnt found comes from this break;
            // up to 500 tries are made because the outcome is random.
            List.copyOf(server().overworld().getEntities()).forEach(Entity::discard);
            if (print("setblock 400 64 300 wispminigames:lucky_block_red", "break 400 64 300").contains("raining TNT!")) {
                assertTrue(server().overworld().getEntities().stream().anyMatch(e -> e instanceof PrimedTnt));
                // No TNT item may lie in the 20-block box around the broken block.
                assertTrue(server().overworld().getEntitiesOfClass(ItemEntity.class, new AABB(390, 60, 290, 410, 90, 310))
                        .stream().noneMatch(e -> e.getItem().is(Items.TNT)));
                return;
            }
        }
        throw new AssertionError("no TNT rain");
    }
}
