/*
 * Runs a timed would-you-rather game on the server. Each tick advances a stored timer and shows a
 * countdown bar. When the interval is reached, a random scenario from a static table goes to every
 * online player as a two-option choice with a 15-second window. A player's first answer to a
 * scenario applies that option's items, effects, mobs or block changes to them, and scores one
 * point during a playing round. Difficulty is read at each trigger into a static field that the
 * scaling helpers read whenever an action runs.
 */
package dev.elmo.wispminigames.minigame;

import dev.elmo.wispminigames.WispMinigames;
import dev.elmo.wispminigames.network.WispNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * The scenario table, the random source and the difficulty are static, so every instance shares
 * them. The choices, the current scenario and the round-end countdown belong to the instance that
 * receives the ticks and answers.
 */
public final class WouldYouRatherManager {

    /**
     * Used both to pick a scenario and to scatter spawn positions and TNT fuses.
     */
    private static final Random RANDOM = new Random();

    // ==================== DIFFICULTY ====================

    public enum Difficulty {
        /**
         * Each id is the exact string stored under the difficulty setting and matched by fromId.
         */
        EASY("easy"), MEDIUM("medium"), HELL("hell");
        private final String id;
        Difficulty(String id) { this.id = id; }
        public String id() { return id; }
        /**
         * Compares with the constant's id on the left, so a null id simply matches nothing.
         */
        public static Difficulty fromId(String id) {
            for (Difficulty d : values()) if (d.id.equals(id)) return d;
            // Any id that matches no constant, including null or a typo in the setting, falls back
            // to MEDIUM.
            return MEDIUM;
        }
    }

    /**
     * Overwritten by both trigger methods before a scenario is chosen. Actions read it only when a
     * player answers, so every answer to a scenario uses the difficulty of the latest trigger.
     */
    private static Difficulty currentDifficulty = Difficulty.MEDIUM;

    // ==================== SCENARIO DEFINITIONS ====================

    private record Scenario(
            String optionA,
            String optionB,
            BiConsumer<ServerPlayer, MinecraftServer> actionA,
            BiConsumer<ServerPlayer, MinecraftServer> actionB
    ) {}

    /**
     * Filled once by the static block below and never changed afterwards. The option strings are
     * translation keys: they are sent to clients and wrapped in Component.translatable for the
     * confirmation message. A scenario is picked by uniform index, so adding an entry only needs
     * another add call.
     */
    private static final List<Scenario> SCENARIOS = new ArrayList<>();

    static {
        // Only durations passed through scaleEffect and counts passed to the spawn helpers follow
        // difficulty. Literal durations such as these are fixed. For example, spawnZombies(player,
        // 30) spawns 15 on EASY, 30 on MEDIUM and 180 on HELL.
        SCENARIOS.add(new Scenario(
                "wyr.wispminigames.scenario.1.a",
                "wyr.wispminigames.scenario.1.b",
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.DIAMOND_HELMET));
                    player.getInventory().add(new ItemStack(Items.DIAMOND_CHESTPLATE));
                    player.getInventory().add(new ItemStack(Items.DIAMOND_LEGGINGS));
                    player.getInventory().add(new ItemStack(Items.DIAMOND_BOOTS));
                    spawnZombies(player, 30);
                },
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.NETHERITE_SWORD));
                    // scaleEffect(600) gives 300 ticks on EASY, 600 on MEDIUM and 1800 on HELL;
                    // amplifier 1 is the second effect level.
                    player.addEffect(new MobEffectInstance(MobEffects.SPEED, scaleEffect(600), 1));
                    player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, scaleEffect(400)));
                    player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, scaleEffect(400), 0));
                }
        ));

        SCENARIOS.add(new Scenario(
                "wyr.wispminigames.scenario.2.a",
                "wyr.wispminigames.scenario.2.b",
                (player, server) -> {
                    player.setHealth(player.getMaxHealth());
                    // This regeneration duration is not scaled, so it is 200 ticks on every
                    // difficulty.
                    player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, 1));
                    // scaleMobs(2) gives 1 bolt on EASY, 2 on MEDIUM and 12 on HELL. Each bolt
                    // lands near the player's current block.
                    int count = scaleMobs(2);
                    for (int i = 0; i < count; i++) spawnLightning(player);
                },
                (player, server) -> {
                    player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, scaleEffect(3600)));
                    player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, scaleEffect(1200), 0));
                }
        ));

        SCENARIOS.add(new Scenario(
                "wyr.wispminigames.scenario.3.a",
                "wyr.wispminigames.scenario.3.b",
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.TOTEM_OF_UNDYING));
                    spawnLavaPit(player);
                },
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.ENCHANTED_GOLDEN_APPLE));
                    // Even on EASY, scaleMobs(1) floors 0.5 to 0 and then raises it to 1, so at
                    // least one ghast always appears.
                    int count = scaleMobs(1);
                    for (int i = 0; i < count; i++) spawnGhast(player);
                }
        ));

        SCENARIOS.add(new Scenario(
                "wyr.wispminigames.scenario.4.a",
                "wyr.wispminigames.scenario.4.b",
                (player, server) -> {
                    player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 400, 3));
                    // The creeper count is passed raw because spawnCreepers scales it itself;
                    // wrapping it in scaleMobs here would scale it twice.
                    spawnCreepers(player, 8);
                },
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.NETHERITE_CHESTPLATE));
                    player.addEffect(new MobEffectInstance(MobEffects.WITHER, scaleEffect(400), 1));
                }
        ));

        SCENARIOS.add(new Scenario(
                "wyr.wispminigames.scenario.5.a",
                "wyr.wispminigames.scenario.5.b",
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.ELYTRA));
                    player.getInventory().add(new ItemStack(Items.FIREWORK_ROCKET, 32));
                    // Clamps current health into the range 1 to 2: a player at 20 drops to 2, and
                    // one at 0.5 is raised to 1.
                    player.setHealth(Math.max(1.0f, Math.min(player.getHealth(), 2.0f)));
                },
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.NETHERITE_HELMET));
                    player.getInventory().add(new ItemStack(Items.NETHERITE_CHESTPLATE));
                    player.addEffect(new MobEffectInstance(MobEffects.POISON, scaleEffect(600), 0));
                    player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, scaleEffect(900), 1));
                }
        ));

        SCENARIOS.add(new Scenario(
                "wyr.wispminigames.scenario.6.a",
                "wyr.wispminigames.scenario.6.b",
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.NETHERITE_AXE));
                    spawnSkeletons(player, 8);
                },
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.NETHERITE_SWORD));
                    spawnCreepers(player, 7);
                }
        ));

        SCENARIOS.add(new Scenario(
                "wyr.wispminigames.scenario.7.a",
                "wyr.wispminigames.scenario.7.b",
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.TOTEM_OF_UNDYING, 2));
                    player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 300, 1));
                    spawnCreepers(player, 12);
                },
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.NETHERITE_SWORD));
                    player.getInventory().add(new ItemStack(Items.GOLDEN_APPLE, 4));
                    spawnSkeletons(player, 10);
                }
        ));

        SCENARIOS.add(new Scenario(
                "wyr.wispminigames.scenario.8.a",
                "wyr.wispminigames.scenario.8.b",
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.TRIDENT));
                    // With no amplifier given, the effect is at its first level. The 1200-tick
                    // duration stays the same on every difficulty.
                    player.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 1200));
                    int count = scaleMobs(2);
                    for (int i = 0; i < count; i++) spawnLightning(player);
                },
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.BOW));
                    player.getInventory().add(new ItemStack(Items.ARROW, 64));
                    player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, scaleEffect(600)));
                    int count = scaleMobs(2);
                    for (int i = 0; i < count; i++) spawnGhast(player);
                }
        ));

        SCENARIOS.add(new Scenario(
                "wyr.wispminigames.scenario.9.a",
                "wyr.wispminigames.scenario.9.b",
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.NETHERITE_PICKAXE));
                    player.addEffect(new MobEffectInstance(MobEffects.HASTE, 1200, 2));
                    player.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 600, 0));
                    spawnCreepers(player, 14);
                },
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.TOTEM_OF_UNDYING));
                    player.getInventory().add(new ItemStack(Items.IRON_SWORD));
                    spawnSkeletons(player, 12);
                }
        ));

        SCENARIOS.add(new Scenario(
                "wyr.wispminigames.scenario.10.a",
                "wyr.wispminigames.scenario.10.b",
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.CROSSBOW));
                    player.getInventory().add(new ItemStack(Items.FIREWORK_ROCKET, 24));
                    player.addEffect(new MobEffectInstance(MobEffects.SPEED, 900, 1));
                    int count = scaleMobs(3);
                    for (int i = 0; i < count; i++) spawnGhast(player);
                },
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.SHIELD));
                    player.getInventory().add(new ItemStack(Items.IRON_SWORD));
                    player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 900, 1));
                    spawnCreepers(player, 10);
                }
        ));

        SCENARIOS.add(new Scenario(
                "wyr.wispminigames.scenario.11.a",
                "wyr.wispminigames.scenario.11.b",
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.GOLDEN_APPLE, 2));
                    player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 600));
                    // Both calls read the same player position within one action, so they replace
                    // the same blocks under the player.
                    spawnLavaPit(player);
                    spawnLavaPit(player);
                },
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.TRIDENT));
                    player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, scaleEffect(900)));
                    player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 900));
                    int count = scaleMobs(1);
                    for (int i = 0; i < count; i++) spawnLightning(player);
                    spawnSkeletons(player, 10);
                }
        ));

        SCENARIOS.add(new Scenario(
                "wyr.wispminigames.scenario.12.a",
                "wyr.wispminigames.scenario.12.b",
                (player, server) -> {
                    player.addEffect(new MobEffectInstance(MobEffects.SPEED, 1200, 3));
                    player.addEffect(new MobEffectInstance(MobEffects.JUMP_BOOST, 1200, 2));
                    // Sets health to exactly 4 whatever it was before, which can raise it as well
                    // as lower it.
                    player.setHealth(4.0f);
                    spawnSpiders(player, 15);
                },
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.NETHERITE_CHESTPLATE));
                    player.getInventory().add(new ItemStack(Items.NETHERITE_LEGGINGS));
                    player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, scaleEffect(600), 2));
                    spawnSkeletons(player, 10);
                }
        ));

        SCENARIOS.add(new Scenario(
                "wyr.wispminigames.scenario.13.a",
                "wyr.wispminigames.scenario.13.b",
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.GOLDEN_APPLE, 3));
                    player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 400, 1));
                    spawnWitches(player, 5);
                },
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.SHIELD));
                    player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 600));
                    spawnBlazes(player, 6);
                }
        ));

        SCENARIOS.add(new Scenario(
                "wyr.wispminigames.scenario.14.a",
                "wyr.wispminigames.scenario.14.b",
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.DIAMOND, 32));
                    player.getInventory().add(new ItemStack(Items.EMERALD, 32));
                    // With amplifier 2 and scaleEffect, this lasts 3000 ticks on EASY, 6000 on
                    // MEDIUM and 18000 on HELL.
                    player.addEffect(new MobEffectInstance(MobEffects.BAD_OMEN, scaleEffect(6000), 2));
                    player.addEffect(new MobEffectInstance(MobEffects.HUNGER, scaleEffect(1200), 2));
                },
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.STONE_SWORD));
                    player.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 1200, 2));
                    player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 600, 1));
                    player.addEffect(new MobEffectInstance(MobEffects.SPEED, 1200, 1));
                }
        ));

        SCENARIOS.add(new Scenario(
                "wyr.wispminigames.scenario.15.a",
                "wyr.wispminigames.scenario.15.b",
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.DIAMOND_CHESTPLATE));
                    player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 200, 3));
                    // spawnTnt scales the 8 internally: 4 on EASY, 8 on MEDIUM, 48 on HELL.
                    spawnTnt(player, 8);
                },
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.NETHERITE_SWORD));
                    player.getInventory().add(new ItemStack(Items.CARVED_PUMPKIN));
                    spawnEndermen(player, 6);
                }
        ));

        SCENARIOS.add(new Scenario(
                "wyr.wispminigames.scenario.16.a",
                "wyr.wispminigames.scenario.16.b",
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.TRIDENT));
                    player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, 1200));
                    player.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 1200));
                    // Builds water walls and a water ceiling around the player, leaving the floor
                    // and the space the player stands in as they were.
                    spawnWaterAroundPlayer(player);
                },
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.ELYTRA));
                    player.getInventory().add(new ItemStack(Items.FIREWORK_ROCKET, 16));
                    int count = scaleMobs(4);
                    for (int i = 0; i < count; i++) spawnGhast(player);
                }
        ));

        SCENARIOS.add(new Scenario(
                "wyr.wispminigames.scenario.17.a",
                "wyr.wispminigames.scenario.17.b",
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.ENCHANTED_GOLDEN_APPLE, 2));
                    player.addEffect(new MobEffectInstance(MobEffects.POISON, scaleEffect(900), 1));
                    spawnCreepers(player, 6);
                },
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.TOTEM_OF_UNDYING, 3));
                    // Drops or raises health to exactly 2 before the skeletons and creepers are
                    // spawned.
                    player.setHealth(2.0f);
                    spawnSkeletons(player, 8);
                    spawnCreepers(player, 4);
                }
        ));

        SCENARIOS.add(new Scenario(
                "wyr.wispminigames.scenario.18.a",
                "wyr.wispminigames.scenario.18.b",
                (player, server) -> {
                    player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 900));
                    player.getInventory().add(new ItemStack(Items.NETHERITE_BOOTS));
                    spawnLavaPit(player);
                    spawnLavaPit(player);
                    spawnLavaPit(player);
                    spawnBlazes(player, 4);
                },
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.DIAMOND_PICKAXE));
                    player.addEffect(new MobEffectInstance(MobEffects.HASTE, 600, 2));
                    // Encloses the player in packed ice. The pickaxe and haste given above are the
                    // way out.
                    spawnIceCage(player);
                    spawnSkeletons(player, 10);
                }
        ));

        SCENARIOS.add(new Scenario(
                "wyr.wispminigames.scenario.19.a",
                "wyr.wispminigames.scenario.19.b",
                (player, server) -> {
                    // Unlike the hostile mobs here, the 8 wolves are not scaled by difficulty.
                    spawnWolves(player, 8);
                    player.getInventory().add(new ItemStack(Items.BONE, 16));
                    spawnCreepers(player, 10);
                    spawnSkeletons(player, 10);
                },
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.NETHERITE_SWORD));
                    player.getInventory().add(new ItemStack(Items.NETHERITE_CHESTPLATE));
                    player.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 600, 1));
                    spawnZombies(player, 40);
                }
        ));

        SCENARIOS.add(new Scenario(
                "wyr.wispminigames.scenario.20.a",
                "wyr.wispminigames.scenario.20.b",
                (player, server) -> {
                    player.getInventory().add(new ItemStack(Items.TNT, 32));
                    player.getInventory().add(new ItemStack(Items.FLINT_AND_STEEL));
                    player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 400, 2));
                    spawnCreepers(player, 12);
                },
                (player, server) -> {
                    player.addEffect(new MobEffectInstance(MobEffects.STRENGTH, scaleEffect(600), 2));
                    player.addEffect(new MobEffectInstance(MobEffects.SPEED, scaleEffect(600), 2));
                    player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, scaleEffect(400), 1));
                    player.addEffect(new MobEffectInstance(MobEffects.POISON, scaleEffect(400), 0));
                    player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, scaleEffect(200)));
                    spawnWitches(player, 4);
                    spawnSkeletons(player, 6);
                }
        ));
    }

    // ==================== INSTANCE ====================

    private final ConcurrentHashMap<UUID, Integer> playerChoices = new ConcurrentHashMap<>();
    /**
     * Null until the first trigger, which is why handlePlayerChoice ignores answers that arrive
     * before any scenario has been sent.
     */
    private Scenario currentScenario = null;
    /**
     * Ticks left in the choice window of the scenario that ends the playing round, or -1.
     */
    private int roundEndTicks = -1;
    /**
     * The shared store holds the active flag, the would-you-rather timer and interval, and the
     * difficulty setting.
     */
    private final MinigameStateStore stateStore = MinigameStateStore.getInstance();

    /**
     * Called every server tick. The order of the checks matters: an inactive game resets the
     * countdown and stops, a break freezes everything, an open choice window counts down instead
     * of the timer, and otherwise the timer advances and may trigger a scenario.
     */
    public void onServerTick(MinecraftServer server, MinigameRuntime runtime) {
        if (!stateStore.isActive("would_you_rather")) {
            // A session stopped during a choice window must not end a round of the next one.
            roundEndTicks = -1;
            return;
        }

        RoundManager roundManager = WispMinigames.getRoundManager();
        // Returning here also pauses an open choice window, so a break delays round completion by
        // its length.
        if (roundManager != null && roundManager.isInBreak()) return;
        // While the choice window of a round's scenario is open, the timer waits as well. The
        // round completes once the window has passed, so the answers to it score in that round.
        if (roundEndTicks >= 0) {
            // Post-decrement: starting from 300, the checks see 300, 299, … 0. On the tick that
            // sees 0 the round is completed and the value becomes -1, so completion comes 301
            // unpaused ticks after the trigger. roundEndTicks is only set when a round manager
            // existed at trigger time.
            if (roundEndTicks-- == 0) roundManager.onRoundComplete(server);
            return;
        }

        // The timer lives in the store rather than in this object, so the stored value is what
        // carries progress from one tick to the next.
        int timer = stateStore.getWouldYouRatherTimer();
        timer++;

        int interval = stateStore.getWouldYouRatherInterval();
        // Integer division rounds down: with an interval of 600 and timer 1, (600 - 1) / 20 shows
        // 29s.
        int remainingSeconds = (interval - timer) / 20;
        // The bar fills from near 0 to 1 as timer approaches interval.
        runtime.showTimer(server,
                Component.literal("Would You Rather - " + remainingSeconds + "s"),
                (float) timer / interval);

        // The scenario fires and the timer resets in the same tick. A playing round is then
        // completed once per scenario, after its 15-second choice window, not once per answer.
        if (timer >= interval) {
            // The new choice is sent before the timer is reset, so the reset below is saved in the
            // same tick as the trigger.
            triggerScenario(server, runtime);
            timer = 0;

            if (roundManager != null && roundManager.isPlaying()) {
                // 15 seconds at 20 ticks each is 300 ticks, the same 15 that the trigger passes to
                // sendOpenChoice.
                roundEndTicks = 15 * 20;
            }
        }

        // Runs on every path that reaches here: either the incremented value or 0 after a trigger.
        stateStore.setWouldYouRatherTimer(timer);
    }

    /**
     * Sends a scenario at once without touching the stored timer or the round-end countdown. The
     * regular trigger still fires on schedule, and no round completes because of this call.
     */
    public void debugTriggerScenario(MinecraftServer server) {
        // A missing setting reads as "medium"; fromId turns any unknown value into MEDIUM as well.
        String diffId = stateStore.getSetting("would_you_rather", "difficulty", "medium");
        currentDifficulty = Difficulty.fromId(diffId);

        // Uniform pick with no memory, so the same scenario can come up twice in a row.
        currentScenario = SCENARIOS.get(RANDOM.nextInt(SCENARIOS.size()));
        // Clearing the answers lets every player answer the new scenario once, including those who
        // answered the previous one.
        playerChoices.clear();

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Goes to every online player at the time of the trigger; players who join later
            // receive nothing for this scenario.
            WispNetworking.sendOpenChoice(player, currentScenario.optionA, currentScenario.optionB, 15);
        }
    }

    /**
     * Same steps as debugTriggerScenario. onServerTick resets the timer and starts the round-end
     * countdown around it.
     */
    private void triggerScenario(MinecraftServer server, MinigameRuntime runtime) {
        String diffId = stateStore.getSetting("would_you_rather", "difficulty", "medium");
        currentDifficulty = Difficulty.fromId(diffId);

        currentScenario = SCENARIOS.get(RANDOM.nextInt(SCENARIOS.size()));
        playerChoices.clear();

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            WispNetworking.sendOpenChoice(player, currentScenario.optionA, currentScenario.optionB, 15);
        }
    }

    /**
     * Applies the chosen option to the player who chose it and scores them. The option only
     * affects that player and the world around them.
     */
    public void handlePlayerChoice(ServerPlayer player, int choice) {
        if (currentScenario == null) return;

        // putIfAbsent is atomic, so only a player's first stored answer to the current scenario
        // goes on. Repeats, and a later switch to the other option, are dropped here.
        if (playerChoices.putIfAbsent(player.getUUID(), choice) != null) return;

        // The server is taken from the player's own level and handed to the action along with the
        // player.
        MinecraftServer server = player.level().getServer();
        // Only 0 selects option A; any other value, such as 1, -1 or 7, selects option B.
        if (choice == 0) {
            currentScenario.actionA.accept(player, server);
            // The chosen option's key is nested as an argument, so the client translates both the
            // message and the option text.
            player.sendSystemMessage(Component.translatable("message.wispminigames.wyr_chose", Component.translatable(currentScenario.optionA)));
        } else {
            currentScenario.actionB.accept(player, server);
            player.sendSystemMessage(Component.translatable("message.wispminigames.wyr_chose", Component.translatable(currentScenario.optionB)));
        }

        RoundManager round = WispMinigames.getRoundManager();
        // Scores only while a round is playing. Answering in a break or outside a round still
        // applies the action but earns nothing.
        if (round != null && round.isPlaying()) {
            // merge creates the entry with 1 when the player has no score yet. Otherwise it adds
            // 1, so each scenario answered is worth one point whichever option was picked.
            round.getScores().merge(player.getUUID(), 1, Integer::sum);
        }
    }

    // ==================== DIFFICULTY HELPERS ====================

    private static double mobMultiplier() {
        // The switch covers all three constants, so no default branch is needed; a new constant
        // would require a case here.
        return switch (currentDifficulty) {
            case EASY -> 0.5;
            case MEDIUM -> 1.0;
            case HELL -> 6.0;
        };
    }

    private static double effectMultiplier() {
        // HELL triples effect durations, while mobMultiplier gives it six times the mobs.
        return switch (currentDifficulty) {
            case EASY -> 0.5;
            case MEDIUM -> 1.0;
            case HELL -> 3.0;
        };
    }

    private static int scaleMobs(int base) {
        // Truncates and then enforces at least one: base 3 gives 1 on EASY (1.5 truncated), 3 on
        // MEDIUM and 18 on HELL.
        return Math.max(1, (int) (base * mobMultiplier()));
    }

    private static int scaleEffect(int ticks) {
        // Truncates and then enforces at least 20 ticks (one second): 600 gives 300 on EASY, 600
        // on MEDIUM and 1800 on HELL.
        return Math.max(20, (int) (ticks * effectMultiplier()));
    }

    // ==================== CUSTOM SCENARIO ACTION HELPERS ====================

    private static void spawnZombies(ServerPlayer player, int count) {
        // Zombies spawn at the player's block height, with each horizontal offset drawn from -5 to
        // 4.
        ServerLevel level = player.level();
        int actual = scaleMobs(count);
        for (int i = 0; i < actual; i++) {
            // nextInt(10) - 5 ranges from -5 to 4, so the spread is one block wider on the
            // negative side.
            BlockPos pos = player.blockPosition().offset(RANDOM.nextInt(10) - 5, 0, RANDOM.nextInt(10) - 5);
            EntityType.ZOMBIE.spawn(level, pos, EntitySpawnReason.EVENT);
        }
    }

    private static void spawnLightning(ServerPlayer player) {
        ServerLevel level = player.level();
        // Offsets range from -2 to 1 on each horizontal axis, keeping the strikes close to the
        // player.
        BlockPos pos = player.blockPosition().offset(RANDOM.nextInt(4) - 2, 0, RANDOM.nextInt(4) - 2);
        // create can return null, and the check below skips the bolt in that case.
        LightningBolt lightning = EntityType.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
        if (lightning != null) {
            // Adding 0.5 centres the bolt on the chosen block column; the height is the block's
            // base.
            lightning.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
            level.addFreshEntity(lightning);
        }
    }

    private static void spawnLavaPit(ServerPlayer player) {
        Level level = player.level();
        // Replaces the layer just under the player's feet, so the player stands in the lava.
        BlockPos base = player.blockPosition().below();
        // Only HELL widens the pit: radius 1 gives 3×3 = 9 blocks on EASY and MEDIUM, and radius 2
        // gives 5×5 = 25 on HELL.
        int radius = currentDifficulty == Difficulty.HELL ? 2 : 1;
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                level.setBlockAndUpdate(base.offset(x, 0, z), Blocks.LAVA.defaultBlockState());
            }
        }
    }

    private static void spawnGhast(ServerPlayer player) {
        ServerLevel level = player.level();
        // The ghast appears five blocks straight above the player's block.
        BlockPos pos = player.blockPosition().above(5);
        EntityType.GHAST.spawn(level, pos, EntitySpawnReason.EVENT);
    }

    private static void spawnSpiders(ServerPlayer player, int count) {
        ServerLevel level = player.level();
        int actual = scaleMobs(count);
        for (int i = 0; i < actual; i++) {
            // Same spread as the zombies, from -5 to 4 blocks on each horizontal axis.
            BlockPos pos = player.blockPosition().offset(RANDOM.nextInt(10) - 5, 0, RANDOM.nextInt(10) - 5);
            EntityType.SPIDER.spawn(level, pos, EntitySpawnReason.EVENT);
        }
    }

    private static void spawnWitches(ServerPlayer player, int count) {
        ServerLevel level = player.level();
        int actual = scaleMobs(count);
        for (int i = 0; i < actual; i++) {
            // Same spread as the zombies, from -5 to 4 blocks on each horizontal axis.
            BlockPos pos = player.blockPosition().offset(RANDOM.nextInt(10) - 5, 0, RANDOM.nextInt(10) - 5);
            EntityType.WITCH.spawn(level, pos, EntitySpawnReason.EVENT);
        }
    }

    private static void spawnBlazes(ServerPlayer player, int count) {
        ServerLevel level = player.level();
        int actual = scaleMobs(count);
        for (int i = 0; i < actual; i++) {
            // Blazes start two blocks above the player's level, with offsets from -4 to 3.
            BlockPos pos = player.blockPosition().offset(RANDOM.nextInt(8) - 4, 2, RANDOM.nextInt(8) - 4);
            EntityType.BLAZE.spawn(level, pos, EntitySpawnReason.EVENT);
        }
    }

    private static void spawnEndermen(ServerPlayer player, int count) {
        ServerLevel level = player.level();
        int actual = scaleMobs(count);
        for (int i = 0; i < actual; i++) {
            // Endermen get a wider ring, from -6 to 5 blocks on each horizontal axis.
            BlockPos pos = player.blockPosition().offset(RANDOM.nextInt(12) - 6, 0, RANDOM.nextInt(12) - 6);
            EntityType.ENDERMAN.spawn(level, pos, EntitySpawnReason.EVENT);
        }
    }

    // Wolf count is not scaled by difficulty
    private static void spawnWolves(ServerPlayer player, int count) {
        ServerLevel level = player.level();
        for (int i = 0; i < count; i++) {
            // A tight spread, from -3 to 2, so the wolves start close to the player.
            BlockPos pos = player.blockPosition().offset(RANDOM.nextInt(6) - 3, 0, RANDOM.nextInt(6) - 3);
            EntityType.WOLF.spawn(level, pos, EntitySpawnReason.EVENT);
        }
    }

    private static void spawnTnt(ServerPlayer player, int count) {
        ServerLevel level = player.level();
        int actual = scaleMobs(count);
        for (int i = 0; i < actual; i++) {
            // Uses the player's exact coordinates rather than the block position. Horizontal
            // offsets range from -8 to 7 and heights from 20 to 29 above.
            double x = player.getX() + RANDOM.nextInt(16) - 8;
            double y = player.getY() + 20 + RANDOM.nextInt(10);
            double z = player.getZ() + RANDOM.nextInt(16) - 8;
            // No igniter is passed, so the TNT has no owning entity.
            PrimedTnt tnt = new PrimedTnt(level, x, y, z, null);
            // The fuse is 40 to 59 ticks, so the falling TNT explodes two to three seconds after
            // spawning, roughly where it lands.
            tnt.setFuse(40 + RANDOM.nextInt(20));
            level.addFreshEntity(tnt);
        }
    }

    private static void spawnWaterAroundPlayer(ServerPlayer player) {
        Level level = player.level();
        BlockPos center = player.blockPosition();
        // The loops cover a 5×5×4 box from the player's feet upward.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                for (int y = 0; y <= 3; y++) {
                    BlockPos pos = center.offset(x, y, z);
                    // Fills the 16-column outer ring for heights 0 to 3 plus the whole top layer:
                    // 16×3 + 25 = 73 blocks. The inner 3×3×3 space is left as it was.
                    if (Math.abs(x) == 2 || Math.abs(z) == 2 || y == 3) {
                        level.setBlockAndUpdate(pos, Blocks.WATER.defaultBlockState());
                    }
                }
            }
        }
    }

    private static void spawnIceCage(ServerPlayer player) {
        Level level = player.level();
        BlockPos center = player.blockPosition();
        // The loops cover a 5×5×5 box from one block below the feet to three above.
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                for (int y = -1; y <= 3; y++) {
                    BlockPos pos = center.offset(x, y, z);
                    // Fills the outer ring, the full floor at -1 and the full ceiling at 3: 16×3 +
                    // 25 + 25 = 98 blocks. The inner 3×3×3 space where the player stands is left
                    // untouched.
                    if (Math.abs(x) == 2 || Math.abs(z) == 2 || y == -1 || y == 3) {
                        level.setBlockAndUpdate(pos, Blocks.PACKED_ICE.defaultBlockState());
                    }
                }
            }
        }
    }

    private static void spawnCreepers(ServerPlayer player, int count) {
        ServerLevel level = player.level();
        int actual = scaleMobs(count);
        for (int i = 0; i < actual; i++) {
            // Horizontal offsets range from -6 to 5 at the player's own height.
            BlockPos pos = player.blockPosition().offset(
                    RANDOM.nextInt(12) - 6, 0, RANDOM.nextInt(12) - 6);
            EntityType.CREEPER.spawn(level, pos, EntitySpawnReason.EVENT);
        }
    }

    private static void spawnSkeletons(ServerPlayer player, int count) {
        ServerLevel level = player.level();
        int actual = scaleMobs(count);
        for (int i = 0; i < actual; i++) {
            // Same -6 to 5 spread as the creepers, so the skeletons surround the player at range.
            BlockPos pos = player.blockPosition().offset(
                    RANDOM.nextInt(12) - 6, 0, RANDOM.nextInt(12) - 6);
            EntityType.SKELETON.spawn(level, pos, EntitySpawnReason.EVENT);
        }
    }
}
