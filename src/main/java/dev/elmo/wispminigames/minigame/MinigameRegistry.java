/*
 * Holds the fixed catalogue of minigames as one immutable list and answers lookups over it: every
 * entry, the entries of one category, or the entry with a given id. Each query scans the list in
 * declaration order, so that order is the order callers of all() and byCategory() see. The state
 * store uses find() to drop unknown ids read from its config file and all() to build one enabled
 * flag per minigame.
 */
package dev.elmo.wispminigames.minigame;

import java.util.List;
import java.util.Optional;

public final class MinigameRegistry {
    /**
     * Categories are interleaved here (loot_multiplier and lucky_blocks are RANDOMIZERS listed
     * among later groups), so byCategory() returns them in this order, not grouped; ids must stay
     * unique because find() returns only the first match. Counts per category: RANDOMIZERS 8,
     * CHUNK_BASED 2, TEMPORAL 3, INTERACTION 5, 18 in all.
     */
    private static final List<MinigameDefinition> MINIGAMES = List.of(
            new MinigameDefinition("fixed_random_drops", MinigameCategory.RANDOMIZERS,
                    "minigame.wispminigames.fixed_random_drops",
                    "minigame.wispminigames.fixed_random_drops.description", true),
            new MinigameDefinition("fixed_random_drops_modded", MinigameCategory.RANDOMIZERS,
                    "minigame.wispminigames.fixed_random_drops_modded",
                    "minigame.wispminigames.fixed_random_drops_modded.description", true),
            new MinigameDefinition("fixed_random_drops_chunked", MinigameCategory.RANDOMIZERS,
                    "minigame.wispminigames.fixed_random_drops_chunked",
                    "minigame.wispminigames.fixed_random_drops_chunked.description", true),
            new MinigameDefinition("fixed_random_drops_modded_chunked", MinigameCategory.RANDOMIZERS,
                    "minigame.wispminigames.fixed_random_drops_modded_chunked",
                    "minigame.wispminigames.fixed_random_drops_modded_chunked.description", true),

            new MinigameDefinition("chaos_crafting", MinigameCategory.RANDOMIZERS,
                    "minigame.wispminigames.chaos_crafting",
                    "minigame.wispminigames.chaos_crafting.description", true),
            new MinigameDefinition("random_and_multiplied", MinigameCategory.RANDOMIZERS,
                    "minigame.wispminigames.random_and_multiplied",
                    "minigame.wispminigames.random_and_multiplied.description", true),

            new MinigameDefinition("chunk_morph", MinigameCategory.CHUNK_BASED,
                    "minigame.wispminigames.chunk_morph",
                    "minigame.wispminigames.chunk_morph.description", true),
            new MinigameDefinition("chunk_locked_inventory", MinigameCategory.CHUNK_BASED,
                    "minigame.wispminigames.chunk_locked_inventory",
                    "minigame.wispminigames.chunk_locked_inventory.description", true),

            new MinigameDefinition("death_swap", MinigameCategory.TEMPORAL,
                    "minigame.wispminigames.death_swap",
                    "minigame.wispminigames.death_swap.description", true),
            new MinigameDefinition("rising_lava", MinigameCategory.TEMPORAL,
                    "minigame.wispminigames.rising_lava",
                    "minigame.wispminigames.rising_lava.description", true),

            new MinigameDefinition("loot_multiplier", MinigameCategory.RANDOMIZERS,
                    "minigame.wispminigames.loot_multiplier",
                    "minigame.wispminigames.loot_multiplier.description", true),
            new MinigameDefinition("velocity_gamble", MinigameCategory.INTERACTION,
                    "minigame.wispminigames.velocity_gamble",
                    "minigame.wispminigames.velocity_gamble.description", true),
            new MinigameDefinition("block_look_mutation", MinigameCategory.INTERACTION,
                    "minigame.wispminigames.block_look_mutation",
                    "minigame.wispminigames.block_look_mutation.description", true),

            new MinigameDefinition("target_race", MinigameCategory.INTERACTION,
                    "minigame.wispminigames.target_race",
                    "minigame.wispminigames.target_race.description", true),
            new MinigameDefinition("death_message_race", MinigameCategory.INTERACTION,
                    "minigame.wispminigames.death_message_race",
                    "minigame.wispminigames.death_message_race.description", true),
            new MinigameDefinition("would_you_rather", MinigameCategory.TEMPORAL,
                    "minigame.wispminigames.would_you_rather",
                    "minigame.wispminigames.would_you_rather.description", true),

            new MinigameDefinition("manhunt", MinigameCategory.INTERACTION,
                    "minigame.wispminigames.manhunt",
                    "minigame.wispminigames.manhunt.description", true),
            new MinigameDefinition("lucky_blocks", MinigameCategory.RANDOMIZERS,
                    "minigame.wispminigames.lucky_blocks",
                    "minigame.wispminigames.lucky_blocks.description", true)
    );

    private MinigameRegistry() {
    }

    /**
     * Lists every enum constant in declaration order, whether or not any minigame uses it; List.of
     * makes the result unmodifiable.
     */
    public static List<MinigameCategory> categories() {
        return List.of(MinigameCategory.values());
    }

    /**
     * Returns the shared list itself, not a copy; since it came from List.of, any attempt to
     * modify it throws UnsupportedOperationException.
     */
    public static List<MinigameDefinition> all() {
        return MINIGAMES;
    }

    /**
     * Compares enum constants by identity; e.g. TEMPORAL yields death_swap, rising_lava and
     * would_you_rather, while null matches nothing and gives an empty, unmodifiable list.
     */
    public static List<MinigameDefinition> byCategory(MinigameCategory category) {
        return MINIGAMES.stream()
                .filter(game -> game.category() == category)
                .toList();
    }

    /**
     * Exact, case-sensitive match with no trimming, so " manhunt" finds nothing; a null id also
     * gives an empty Optional because equals(null) is false.
     */
    public static Optional<MinigameDefinition> find(String id) {
        return MINIGAMES.stream()
                .filter(game -> game.id().equals(id))
                .findFirst();
    }

}
