/*
 * Runs a group of server-side minigames from one per-tick entry point and three player event
 * callbacks. onServerTick compares the set of active game ids with the set from the last tick.
 * When the set changes, reset wipes all per-game state. After that, a handler runs for each active
 * id. Block breaks queue drop swaps, which handleFixedRandomDrops carries out on a later tick, and
 * they also feed chunk-locked inventory and lucky blocks. Deaths settle manhunt and the death
 * message race. The shared activeTicks counter paces every interval-based game. Player state sits
 * in maps keyed by UUID, and chunk state sits in maps keyed by the strings that chunkKey builds.
 */
package dev.elmo.wispminigames.minigame;

import dev.elmo.wispminigames.WispMinigames;
import dev.elmo.wispminigames.block.WispBlocks;
import dev.elmo.wispminigames.network.WispNetworking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Created with its MinigameRuntime parent and called back into it only to show the HUD timer bar.
 * All state here is per instance except the item and block pools, which are static.
 */
final class MissingMinigameRuntime {
	/**
	 * Holds every registered item other than air whose id namespace is "minecraft". The stream is
	 * read once in the static initializer, so items registered after this class loads never join
	 * the pool.
	 */
	private static final List<Item> VANILLA_ITEMS = BuiltInRegistries.ITEM.stream()
			.filter(item -> item != Items.AIR)
			.filter(MissingMinigameRuntime::isVanillaItem)
			.toList();
	/**
	 * Holds every registered item other than air, from any namespace. The modded drop modes and
	 * chaos crafting draw their random items from here.
	 */
	private static final List<Item> ALL_ITEMS = BuiltInRegistries.ITEM.stream()
			.filter(item -> item != Items.AIR)
			.toList();
	private static List<Item> currentDropPool = VANILLA_ITEMS;

	/**
	 * Lists the default-namespace paths that target race may assign. Set.of throws at construction
	 * if any path appears twice, so a repeated entry would stop this class from loading.
	 */
	private static final Set<String> TARGET_ITEM_PATHS = Set.of(
			"oak_log", "spruce_log", "birch_log", "jungle_log", "acacia_log", "dark_oak_log",
			"cherry_log", "mangrove_log", "bamboo_block", "oak_planks", "spruce_planks",
			"birch_planks", "jungle_planks", "acacia_planks", "dark_oak_planks", "cherry_planks",
			"mangrove_planks", "bamboo_planks", "stick", "crafting_table", "furnace", "chest",
			"barrel", "ladder", "torch", "campfire", "cobblestone", "stone", "andesite",
			"diorite", "granite", "gravel", "sand", "sandstone", "dirt", "coarse_dirt", "mud",
			"clay_ball", "bricks", "coal", "charcoal", "raw_iron", "iron_ingot", "raw_copper",
			"copper_ingot", "raw_gold", "gold_ingot", "redstone", "lapis_lazuli", "quartz",
			"flint", "flint_and_steel", "feather", "leather", "string", "bone", "arrow", "egg",
			"wheat", "wheat_seeds", "beetroot", "beetroot_seeds", "potato", "carrot", "pumpkin",
			"melon", "melon_slice", "sweet_berries", "glow_berries", "apple", "bread",
			"baked_potato", "cooked_beef", "cooked_porkchop", "cooked_chicken", "cooked_mutton",
			"cooked_cod", "cooked_salmon", "sugar_cane", "paper", "book", "leather_boots",
			"leather_helmet", "leather_chestplate", "leather_leggings", "oak_sapling",
			"spruce_sapling", "birch_sapling", "jungle_sapling", "acacia_sapling",
			"dark_oak_sapling", "cherry_sapling", "mangrove_propagule", "bamboo", "cactus",
			"kelp", "vine", "azalea", "flowering_azalea", "moss_block", "moss_carpet",
			"white_wool", "light_gray_wool", "gray_wool", "black_wool", "brown_wool",
			"red_wool", "orange_wool", "yellow_wool", "lime_wool", "green_wool", "cyan_wool",
			"light_blue_wool", "blue_wool", "purple_wool", "magenta_wool", "pink_wool",
			"white_bed", "light_gray_bed", "gray_bed", "black_bed", "brown_bed", "red_bed",
			"orange_bed", "yellow_bed", "lime_bed", "green_bed", "cyan_bed", "light_blue_bed",
			"blue_bed", "purple_bed", "magenta_bed", "pink_bed",
			"white_stained_glass", "light_gray_stained_glass", "gray_stained_glass",
			"black_stained_glass", "brown_stained_glass", "red_stained_glass",
			"orange_stained_glass", "yellow_stained_glass", "lime_stained_glass",
			"green_stained_glass", "cyan_stained_glass", "light_blue_stained_glass",
			"blue_stained_glass", "purple_stained_glass", "magenta_stained_glass",
			"pink_stained_glass", "bucket", "water_bucket", "lava_bucket", "milk_bucket",
			"shears", "fishing_rod", "boat", "oak_boat", "spruce_boat", "birch_boat",
			"jungle_boat", "acacia_boat", "dark_oak_boat", "cherry_boat", "mangrove_boat",
			"bamboo_raft", "wooden_pickaxe", "wooden_axe", "wooden_shovel", "wooden_hoe",
			"wooden_sword", "stone_pickaxe", "stone_axe", "stone_shovel", "stone_hoe",
			"stone_sword", "iron_pickaxe", "iron_axe", "iron_shovel", "iron_hoe", "iron_sword",
			"glass", "glass_pane", "oak_door", "spruce_door", "birch_door", "jungle_door",
			"acacia_door", "dark_oak_door", "cherry_door", "mangrove_door", "bamboo_door",
			"oak_fence", "spruce_fence", "birch_fence", "jungle_fence", "acacia_fence",
			"dark_oak_fence", "cherry_fence", "mangrove_fence", "bamboo_fence", "oak_sign",
			"spruce_sign", "birch_sign", "jungle_sign", "acacia_sign", "dark_oak_sign",
			"cherry_sign", "mangrove_sign", "bamboo_sign", "oak_leaves", "spruce_leaves",
			"birch_leaves", "jungle_leaves", "acacia_leaves", "dark_oak_leaves",
			"cherry_leaves", "mangrove_leaves"
	);

	/**
	 * Looks up each path in the item registry. A path the registry does not hold comes back as air
	 * or null and is filtered out, so this list can be shorter than the path set. Its order
	 * follows the set's iteration order, which Set.of does not fix.
	 */
	private static final List<Item> TARGET_ITEMS = TARGET_ITEM_PATHS.stream()
			.map(Identifier::withDefaultNamespace)
			.map(BuiltInRegistries.ITEM::getValue)
			.filter(item -> item != null && item != Items.AIR)
			.toList();

	/**
	 * Pairs with BIOME_BLOCKS by index. handleBiomeRoulette computes one index from
	 * BIOME_BLOCKS.size() and reads both lists with it, so the two lists must keep the same length
	 * and order. For example, index 0 links sandstone to hunger.
	 */
	private static final List<Holder<MobEffect>> BIOME_EFFECTS = List.of(
			MobEffects.HUNGER,
			MobEffects.SLOWNESS,
			MobEffects.FIRE_RESISTANCE,
			MobEffects.HASTE,
			MobEffects.REGENERATION,
			MobEffects.WATER_BREATHING,
			MobEffects.NIGHT_VISION,
			MobEffects.LUCK
	);

	/**
	 * An entry's position in this list picks the matching effect in BIOME_EFFECTS, so reordering
	 * one list without the other changes which effect each surface gives.
	 */
	private static final List<Block> BIOME_BLOCKS = List.of(
			Blocks.SANDSTONE,
			Blocks.SNOW_BLOCK,
			Blocks.NETHERRACK,
			Blocks.MOSS_BLOCK,
			Blocks.MYCELIUM,
			Blocks.PRISMARINE,
			Blocks.RED_TERRACOTTA,
			Blocks.GRASS_BLOCK
	);

	/**
	 * Every registered block but air, for block look mutation. Built at class load, which comes
	 * after the mod's own blocks are registered.
	 */
	private static final List<Block> MUTATION_BLOCKS = BuiltInRegistries.BLOCK.stream()
			.filter(block -> !block.defaultBlockState().isAir())
			.toList();
	/**
	 * Chunk morph surfaces: no air and no fluids.
	 */
	private static final List<Block> MORPH_BLOCKS = MUTATION_BLOCKS.stream()
			.filter(block -> block.defaultBlockState().getFluidState().isEmpty())
			.toList();
	/**
	 * The order matches outcome classes 0 to 4 in onBlockBroken: plain, gold, red, blue, green.
	 * Chunk morph draws from the list uniformly, so each variant has a one-in-five chance.
	 */
	private static final List<Block> LUCKY_BLOCKS = List.of(
			WispBlocks.LUCKY_BLOCK, WispBlocks.LUCKY_BLOCK_GOLD, WispBlocks.LUCKY_BLOCK_RED,
			WispBlocks.LUCKY_BLOCK_BLUE, WispBlocks.LUCKY_BLOCK_GREEN);

	private final MinigameStateStore stateStore;
	/**
	 * onBlockBroken fills this queue and handleFixedRandomDrops empties it all at once on the next
	 * tick that any drop mode or loot multiplier is active.
	 */
	private final List<PendingDropReplacement> pendingDropReplacements;
	/**
	 * Holds the chunk keys that have already been resurfaced. Biome roulette and chunk morph share
	 * it, so a chunk reshaped by one game is skipped by the other while both are active.
	 */
	private final Set<String> decoratedBiomeChunks;
	/**
	 * Holds each player's chunk key from the last tick. A different key means the player crossed
	 * into another chunk and their unlocks start over.
	 */
	private final Map<UUID, String> lockedChunkKeys;
	/**
	 * Holds the items each player may hold in their current chunk. Block breaks add to it, and so
	 * does any count increase between two ticks.
	 */
	private final Map<UUID, Set<Item>> unlockedItems;
	/**
	 * Holds each player's per-item totals from the previous tick. handleChunkLockedInventory
	 * updates the stored map in place after each comparison.
	 */
	private final Map<UUID, Map<Item, Integer>> inventorySnapshots;
	/**
	 * Holds one target item per player, fixed until the round is won or the games reset.
	 */
	private final Map<UUID, Item> targetAssignments;
	/**
	 * add returns true only the first time for a player, which limits the assignment message and
	 * HUD packet to one per player per round.
	 */
	private final Set<UUID> announcedTargets;
	/**
	 * Maps an exact crafting grid layout to a random result item. The same layout always yields
	 * the same item until reset.
	 */
	private final Map<String, Item> chaosCraftMappings;
	/**
	 * The outer key is a scope, either "global" or a chunk key joined with a block id. The inner
	 * key is the block id. Together they give each broken block type a fixed replacement item
	 * within its scope.
	 */
	private final Map<String, Map<String, Item>> chunkDropMappings;
	private final Set<UUID> chunkMappingAnnounced;
	/**
	 * Holds one death message key per player, fixed until a round is won or the games reset.
	 */
	private final Map<UUID, String> deathMessageAssignments;
	private final Set<UUID> announcedDeathMessages;
	private final MinigameRuntime parent;

	private boolean useModdedItems;
	private boolean useChunkBasedDrops;
	/**
	 * Holds the active ids from the previous tick. Any difference from the incoming set triggers
	 * reset. reset also reads this set, before it is replaced, to learn whether attribute shuffle
	 * was running.
	 */
	private Set<String> lastActiveMinigameIds;
	/**
	 * Counts ticks while at least one game is active. The count is 1 on the first active tick
	 * after a reset, so every "activeTicks % interval" check fires first after one full interval.
	 */
	private int activeTicks;
	/**
	 * Holds the whole-second value last seen by death swap, so its countdown click plays once per
	 * second and not on all twenty ticks.
	 */
	private int lastSwapRemainingSeconds;

	// Manhunt state
	private UUID manhuntRunner = null;
	/**
	 * Set once the head start is over. A runner's death counts as a hunter win only while this is
	 * true.
	 */
	private boolean manhuntStarted = false;
	/**
	 * Counts down by one each tick during the head start. While it is above zero, hunters are held
	 * and the hunt timer does not advance.
	 */
	private int manhuntHeadStartTicks = 0;
	/**
	 * Counts up by one each hunt tick. The runner wins when this reaches manhuntTotalTicks.
	 */
	private int manhuntTimerTicks = 0;
	/**
	 * Holds the full hunt length in ticks. It is read from the settings when a runner is chosen.
	 */
	private int manhuntTotalTicks = 0;
	/**
	 * Starts at -1 so that the first whole second of the hunt always counts as a change.
	 */
	private int lastManhuntRemainingSeconds = -1;
	/**
	 * Keeps the role and head start messages to one broadcast per runner choice.
	 */
	private boolean manhuntRunnerAnnounced = false;

	/**
	 * The y the rising lava has filled up to; unset until the game's first tick.
	 */
	private int risingLavaY = Integer.MIN_VALUE;

	/**
	 * Gets the state store singleton once. Every collection starts empty, including
	 * lastActiveMinigameIds, so a tick with no active games causes no reset and the first tick
	 * with a game does.
	 */
	MissingMinigameRuntime(MinigameRuntime parent) {
		this.stateStore = MinigameStateStore.getInstance();
		this.pendingDropReplacements = new ArrayList<>();
		this.decoratedBiomeChunks = ConcurrentHashMap.newKeySet();
		this.lockedChunkKeys = new HashMap<>();
		this.unlockedItems = new HashMap<>();
		this.inventorySnapshots = new HashMap<>();
		this.targetAssignments = new HashMap<>();
		this.announcedTargets = new HashSet<>();
		this.chaosCraftMappings = new HashMap<>();
		this.chunkDropMappings = new HashMap<>();
		this.chunkMappingAnnounced = new HashSet<>();
		this.deathMessageAssignments = new HashMap<>();
		this.announcedDeathMessages = new HashSet<>();
		this.useModdedItems = false;
		this.useChunkBasedDrops = false;
		this.lastActiveMinigameIds = new HashSet<>();
		this.activeTicks = 0;
		this.lastSwapRemainingSeconds = -1;
		this.parent = parent;
	}

	/**
	 * Registers three Fabric callbacks, which stay in place for the life of the server. It should
	 * run once, because each extra call would add another full set of handlers.
	 */
	void register() {
		PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> onBlockBroken(level, player, pos, state));
		// Always returns PASS, so the normal interaction, such as opening the trade screen, still
		// happens after the offers are rerolled.
		UseEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
			onUseEntity(player, entity);
			return InteractionResult.PASS;
		});
		// Returning true never cancels the death. The hook runs before the player dies, so their
		// level and server can still be read.
		ServerPlayerEvents.ALLOW_DEATH.register((player, damageSource, damageAmount) -> {
			String msgId = damageSource.getMsgId();
			onPlayerDeath(player, player.level().getServer(), msgId, damageSource);
			return true;
		});
	}

	/**
	 * Runs every server tick. When the active set has changed, reset runs before the empty check,
	 * so switching every game off still clears state and restores attributes. Handlers run in the
	 * set's iteration order, and more than one can run in the same tick.
	 */
	void onServerTick(MinecraftServer server, Set<String> activeMinigameIds) {
		if (!Objects.equals(this.lastActiveMinigameIds, activeMinigameIds)) {
			reset(server);
			// Keeps a copy of the set so that the next comparison is against this tick's contents.
			this.lastActiveMinigameIds = new HashSet<>(activeMinigameIds);
		}

		if (activeMinigameIds.isEmpty()) {
			return;
		}

		// Incremented before any handler runs, so handlers in the same tick all see the same
		// count.
		this.activeTicks++;

		// reset does not touch this field. It is set back here on the first active tick so the
		// opening countdown second can play even if it matches the value from an earlier session.
		if (this.activeTicks == 1) {
			this.lastSwapRemainingSeconds = -1;
		}

		for (String id : activeMinigameIds) {
			switch (id) {
				// All five drop modes and the loot multiplier share one handler, which drains the
				// whole queue on its first call in a tick; later calls in the same tick find it empty.
				case "fixed_random_drops" -> handleFixedRandomDrops(false, false);
				case "fixed_random_drops_modded" -> handleFixedRandomDrops(true, false);
				case "fixed_random_drops_chunked" -> handleFixedRandomDrops(false, true);
				case "fixed_random_drops_modded_chunked" -> handleFixedRandomDrops(true, true);
				case "random_and_multiplied" -> handleFixedRandomDrops(false, false);
				case "chaos_crafting" -> handleChaosCrafting(server);
				case "trade_roulette" -> handleTradeRoulette(server);
				case "biome_roulette" -> handleBiomeRoulette(server);
				case "chunk_locked_inventory" -> handleChunkLockedInventory(server);
				case "death_swap" -> handleDeathSwap(server);
				case "target_race" -> handleTargetRace(server);
				case "death_message_race" -> handleDeathMessageRace(server);
				case "inventory_scramble" -> handleInventoryScramble(server);
				case "attribute_shuffle" -> handleAttributeShuffle(server);
				case "manhunt" -> handleManhunt(server);
				case "loot_multiplier" -> handleFixedRandomDrops(false, false);
				case "rising_lava" -> handleRisingLava(server);
				case "block_look_mutation" -> handleBlockLookMutation(server);
				case "chunk_morph" -> handleChunkMorph(server);
				default -> {
				}
			}
		}
	}

	/**
	 * Runs after a block has been removed. It queues a drop swap for each enabled drop mode and
	 * applies the instant break effects: velocity gamble, chunk unlocks and lucky blocks. Every
	 * entry uses the broken block's registry id and the chunk it sat in.
	 */
	private void onBlockBroken(Level level, Player player, BlockPos pos, BlockState state) {
		if (!(level instanceof ServerLevel serverLevel)) {
			return;
		}

		String chunkKey = chunkKey(serverLevel, pos);
		String blockId = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();

		// Replacements are only queued here and are resolved on a later server tick by
		// handleFixedRandomDrops, which looks for item entities around the block. Each enabled
		// drop mode adds its own entry for the same position. This event fires before the block's
		// drops spawn, so the items lying around now are not its drops and are left alone.
		List<ItemEntity> lying = serverLevel.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1.75D));
		// The unchunked, unmodded call here and the one for random_and_multiplied below share the
		// "global" scope. A block type therefore maps to the same item in both modes.
		if (stateStore.isEnabled("fixed_random_drops")) {
			pendingDropReplacements.add(new PendingDropReplacement(serverLevel, pos.immutable(), mappedFixedDropItem(blockId, chunkKey, false, false), 1, lying));
		}
		if (stateStore.isEnabled("fixed_random_drops_modded")) {
			pendingDropReplacements.add(new PendingDropReplacement(serverLevel, pos.immutable(), mappedFixedDropItem(blockId, chunkKey, true, false), 1, lying));
		}
		if (stateStore.isEnabled("fixed_random_drops_chunked")) {
			pendingDropReplacements.add(new PendingDropReplacement(serverLevel, pos.immutable(), mappedFixedDropItem(blockId, chunkKey, false, true), 1, lying));
		}
		if (stateStore.isEnabled("fixed_random_drops_modded_chunked")) {
			pendingDropReplacements.add(new PendingDropReplacement(serverLevel, pos.immutable(), mappedFixedDropItem(blockId, chunkKey, true, true), 1, lying));
		}
		if (stateStore.isEnabled("random_and_multiplied")) {
			// Picks a multiplier from 2 to 8 inclusive, once per break, so one block's drops all
			// grow by the same factor.
			pendingDropReplacements.add(new PendingDropReplacement(serverLevel, pos.immutable(), mappedFixedDropItem(blockId, chunkKey, false, false), randomInt(2, 8), lying));
		}
		if (stateStore.isEnabled("loot_multiplier")) {
			// No item: each drop keeps its own item, and only its count is multiplied.
			pendingDropReplacements.add(new PendingDropReplacement(serverLevel, pos.immutable(), null, randomInt(1, stateStore.getIntSetting("loot_multiplier", "max", 10)), lying));
		}
		if (stateStore.isEnabled("velocity_gamble") && player instanceof ServerPlayer serverPlayer) {
			// Reads the setting as a percentage. For example, 150 gives a factor of 1.5, which
			// makes the horizontal push 0.3 to 2.25 and the upward push 0.6 to 1.8.
			double strength = stateStore.getIntSetting("velocity_gamble", "strength", 100) / 100.0D;
			double angle = randomDouble(0.0D, Math.PI * 2);
			// Splitting one magnitude into cos and sin parts keeps the sideways speed equal to it
			// whatever the angle.
			double horizontal = randomDouble(0.2D, 1.5D) * strength;
			// The upward part is always positive, so every gamble lifts the player off the ground.
			serverPlayer.setDeltaMovement(Math.cos(angle) * horizontal, randomDouble(0.4D, 1.2D) * strength, Math.sin(angle) * horizontal);
			// Flags the player so the server sends the changed velocity to their client. Without
			// it, the launch would not reach the player.
			serverPlayer.hurtMarked = true;
		}
		if (stateStore.isEnabled("chunk_locked_inventory") && player instanceof ServerPlayer serverPlayer) {
			// Breaking a block unlocks its item at once, before any pickup. Blocks with no item
			// form give air and are skipped.
			Item broken = state.getBlock().asItem();
			if (broken != Items.AIR) {
				unlockedItems.computeIfAbsent(serverPlayer.getUUID(), ignored -> new HashSet<>()).add(broken);
			}
		}
		// Chunk morph with its lucky blocks setting scatters them too, so they open under it as well.
		boolean morphLuckyBlocks = stateStore.isEnabled("chunk_morph") && stateStore.getSetting("chunk_morph", "lucky_blocks", "false").equals("true");
		if ((stateStore.isEnabled("lucky_blocks") || morphLuckyBlocks) && player instanceof ServerPlayer serverPlayer) {
			Block block = state.getBlock();
			// Each lucky variant selects the outcome class with the same position in LUCKY_BLOCKS.
			// Any other block is ignored.
			if (block == WispBlocks.LUCKY_BLOCK)            luckyBlockOutcome(serverLevel, serverPlayer, pos, 0);
			else if (block == WispBlocks.LUCKY_BLOCK_GOLD)  luckyBlockOutcome(serverLevel, serverPlayer, pos, 1);
			else if (block == WispBlocks.LUCKY_BLOCK_RED)   luckyBlockOutcome(serverLevel, serverPlayer, pos, 2);
			else if (block == WispBlocks.LUCKY_BLOCK_BLUE)  luckyBlockOutcome(serverLevel, serverPlayer, pos, 3);
			else if (block == WispBlocks.LUCKY_BLOCK_GREEN) luckyBlockOutcome(serverLevel, serverPlayer, pos, 4);
		}
	}

	/**
	 * Each right-click on a merchant rerolls its offers while trade roulette is on. Every offer
	 * gets its uses reset and a fresh random special price shift.
	 */
	private void onUseEntity(Player player, Entity entity) {
		if (!stateStore.isEnabled("trade_roulette")) {
			return;
		}

		// Merchants are found by their interface, not by a method name looked up at run time,
		// which the released game does not keep. Entities without trade offers are left untouched.
		if (!(entity instanceof Merchant merchant)) {
			return;
		}
		// Shuffles a copy, so the merchant's own offer order stays as it was.
		List<MerchantOffer> validOffers = new ArrayList<>(merchant.getOffers());

		Collections.shuffle(validOffers);
		for (MerchantOffer offer : validOffers) {
			// Clearing uses first makes sold-out offers available again.
			offer.resetUses();
			// Clearing the old shift before adding the new one makes the shift exactly the drawn
			// value, from -6 to 8, instead of adding up over clicks. A negative shift makes the
			// offer cheaper.
			offer.resetSpecialPriceDiff();
			offer.addToSpecialPriceDiff(randomInt(-6, 8));
		}
	}

	/**
	 * Empties the whole queue. For each entry it swaps every new item entity near the block for
	 * the mapped item, or for the same item when no mapping is set, multiplied by the entry's
	 * multiplier. For example, with a multiplier of 5 and a mapped item X, a drop of one
	 * cobblestone becomes five X at the same spot. With loot multiplier at 3, a drop of two seeds
	 * becomes six seeds.
	 */
	private void handleFixedRandomDrops(boolean modded, boolean chunked) {
		this.useModdedItems = modded;
		this.useChunkBasedDrops = chunked;

		if (pendingDropReplacements.isEmpty()) {
			return;
		}

		// Takes a snapshot and clears the queue before the loop, so the entries are handled
		// exactly once however the loop runs.
		List<PendingDropReplacement> replacements = new ArrayList<>(pendingDropReplacements);
		pendingDropReplacements.clear();

		for (PendingDropReplacement replacement : replacements) {
			// The box is the block's cube grown by 1.75 in every direction, 4.5 blocks across. Item
			// entities inside it are replaced, except those that lay there before the break.
			AABB area = new AABB(replacement.pos()).inflate(1.75D);
			List<ItemEntity> drops = replacement.level().getEntitiesOfClass(ItemEntity.class, area);
			drops.removeAll(replacement.lying());
			for (ItemEntity dropEntity : drops) {
				ItemStack original = dropEntity.getItem();
				spawnReplacementStacks(
						replacement.level(),
						dropEntity.getX(),
						dropEntity.getY(),
						dropEntity.getZ(),
						replacement.item() != null ? replacement.item() : original.getItem(),
						Math.max(1, original.getCount() * replacement.multiplier())
				);
				// Removing the original drop leaves only the replacement to be picked up.
				dropEntity.discard();
			}

			// When the break left no item entities, the mapped item still appears at the block's
			// centre. A multiplier with no item of its own has nothing to multiply.
			if (drops.isEmpty() && replacement.item() != null) {
				spawnReplacementStacks(
						replacement.level(),
						replacement.pos().getX() + 0.5D,
						replacement.pos().getY() + 0.5D,
						replacement.pos().getZ() + 0.5D,
						replacement.item(),
						Math.max(1, replacement.multiplier())
				);
			}
		}
	}

	/**
	 * While a player has a crafting table or their own 2x2 grid open, the result slot is rewritten
	 * each tick with a random item. The random item is fixed for the grid's exact layout. The
	 * count is capped at the new item's stack size, so four planks mapped to a tool give one.
	 */
	private void handleChaosCrafting(MinecraftServer server) {
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			// In both menus, slot 0 is the result and the input slots follow it.
			if (!(player.containerMenu instanceof CraftingMenu) && !(player.containerMenu instanceof InventoryMenu)) {
				continue;
			}

			Slot resultSlot = player.containerMenu.getSlot(0);
			if (!resultSlot.hasItem()) {
				continue;
			}

			ItemStack current = resultSlot.getItem();
			String key = chaosCraftKey(player.containerMenu);
			if (key == null) {
				continue;
			}

			// The mapping is drawn only the first time a layout is seen and then reused until
			// reset.
			Item replacement = chaosCraftMappings.computeIfAbsent(key, ignored -> ALL_ITEMS.get(randomInt(0, ALL_ITEMS.size() - 1)));
			ItemStack replaced = new ItemStack(replacement, Math.min(current.getCount(), replacement.getDefaultMaxStackSize()));
			// Rewrites the slot and syncs it only when the item, its components or its count
			// differ, so an unchanged result is not sent again on every tick.
			if (!ItemStack.isSameItemSameComponents(current, replaced) || current.getCount() != replaced.getCount()) {
				resultSlot.set(replaced);
				player.containerMenu.broadcastChanges();
			}
		}
	}

	/**
	 * Sends each open trading menu's slot state to its client on every tick. The offers themselves
	 * are rerolled in onUseEntity when a merchant is clicked.
	 */
	private void handleTradeRoulette(MinecraftServer server) {
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			if (!(player.containerMenu instanceof MerchantMenu merchantMenu)) {
				continue;
			}

			merchantMenu.broadcastChanges();
		}
	}

	/**
	 * Resurfaces each chunk a player stands in with a block chosen from its chunk key and gives
	 * them the paired effect. Because String.hashCode is fixed for a given string, the same chunk
	 * always gets the same pair.
	 */
	private void handleBiomeRoulette(MinecraftServer server) {
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			ServerLevel level = player.level();
			String key = chunkKey(level, player.blockPosition());
			// floorMod keeps the index between 0 and 7 even for a negative hash. For example, a
			// hash of -3 gives index 5, which is prismarine with water breathing.
			int index = Math.floorMod(key.hashCode(), BIOME_BLOCKS.size());
			decorateChunk(level, player.chunkPosition(), key, BIOME_BLOCKS.get(index));

			// Uses the server's own tick count. An effect lasting 60 ticks, given every 40 ticks,
			// overlaps the next one, so the effect never lapses while the player stays.
			if (server.getTickCount() % 40 == 0) {
				player.addEffect(new MobEffectInstance(BIOME_EFFECTS.get(index), 60, 0));
			}
		}
	}

	/**
	 * Locks a player's inventory to what they gained in their current chunk. On entering a chunk,
	 * unlocks are cleared and the inventory is counted. After that, any item whose total rises
	 * between ticks is unlocked. Holding a locked item is then blocked in enforceLock.
	 */
	private void handleChunkLockedInventory(MinecraftServer server) {
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			UUID uuid = player.getUUID();
			String currentChunk = chunkKey(player.level(), player.blockPosition());
			String previousChunk = lockedChunkKeys.put(uuid, currentChunk);

			// On a player's first tick, previousChunk is null, so this branch also sets up new
			// players.
			if (!currentChunk.equals(previousChunk)) {
				unlockedItems.put(uuid, new HashSet<>());
				inventorySnapshots.put(uuid, countInventory(player));
			}

			// Returns the map stored above or on an earlier tick. It is overwritten in place
			// below, which is why no put is needed.
			Map<Item, Integer> previous = inventorySnapshots.computeIfAbsent(uuid, ignored -> countInventory(player));
			Map<Item, Integer> current = countInventory(player);
			Set<Item> unlocked = unlockedItems.computeIfAbsent(uuid, ignored -> new HashSet<>());

			for (Map.Entry<Item, Integer> entry : current.entrySet()) {
				// For example, holding 3 dirt last tick and 5 now gives a diff of 2, so dirt is
				// unlocked. A drop in count never locks an item again.
				int diff = entry.getValue() - previous.getOrDefault(entry.getKey(), 0);
				if (diff > 0) {
					unlocked.add(entry.getKey());
				}
			}

			previous.clear();
			previous.putAll(current);
			enforceLock(player, unlocked);
		}
	}

	/**
	 * Shows a countdown to the next swap and swaps every player's position when it ends. For
	 * example, with an interval of 1200 ticks and activeTicks at 1195, remainingTicks is 5 and the
	 * timer shows 0 seconds. On tick 1200 the modulo is 0 and the swap fires.
	 */
	private void handleDeathSwap(MinecraftServer server) {
		List<ServerPlayer> players = server.getPlayerList().getPlayers();
		int intervalTicks = MinigameStateStore.getInstance().getDeathSwapInterval();
		// The result runs from 1 up to the full interval. It equals the full interval on a swap
		// tick, so the bar resets to full at the moment of the swap.
		int remainingTicks = intervalTicks - (activeTicks % intervalTicks);
		int remainingSeconds = remainingTicks / 20;

		// Display the HUD timer
		MutableComponent timerText = Component.translatable("message.wispminigames.death_swap_timer", remainingSeconds);
		parent.showTimer(server, timerText, (float) remainingTicks / intervalTicks);

		// Handle SFX for death_swap
		if (remainingSeconds != lastSwapRemainingSeconds) {
			String setting = stateStore.getSetting("death_swap", "sfx", "true");
			if (setting.equals("true") && remainingSeconds <= 10 && remainingSeconds > 0) {
				// The pitch rises by 0.1 per second. At 10 seconds left it is 1.0, and at 1 second
				// it is 1.9.
				float pitch = 1.0f + (10 - remainingSeconds) * 0.1f;
				playGlobalSound(server, SoundEvents.UI_BUTTON_CLICK, 0.5f, pitch);
			}
			lastSwapRemainingSeconds = remainingSeconds;
		}

		// The timer and clicks still run with one player. Only the swap needs two.
		if (players.size() < 2) {
			return;
		}

		// Positions are captured before anyone moves. Each player then takes the spot of the next
		// player in the shuffled order. For example, with A, B and C, A goes to B's place, B to
		// C's and C to A's. With two or more players, no one stays where they were.
		if (activeTicks % intervalTicks == 0) {
			List<ServerPlayer> shuffled = new ArrayList<>(players);
			Collections.shuffle(shuffled);
			List<SwapTarget> targets = shuffled.stream()
					.map(player -> new SwapTarget(player.level(), player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot()))
					.toList();
			for (int index = 0; index < shuffled.size(); index++) {
				ServerPlayer player = shuffled.get(index);
				SwapTarget target = targets.get((index + 1) % targets.size());
				player.teleportTo(target.level(), target.x(), target.y(), target.z(), Collections.emptySet(), target.yRot(), target.xRot(), false);
			}
			// SFX logic
			String setting = stateStore.getSetting("death_swap", "sfx", "true");
			if (setting.equals("true")) {
				playGlobalSound(server, SoundEvents.ENDERMAN_TELEPORT, 1.0f, 1.0f);
			}
			server.getPlayerList().broadcastSystemMessage(Component.translatable("message.wispminigames.death_swap_now"), false);
		} else if (remainingTicks == 200 || remainingTicks == 100 || remainingTicks == 60 || remainingTicks == 40 || remainingTicks == 20) {
			server.getPlayerList().broadcastSystemMessage(Component.translatable("message.wispminigames.death_swap_warning", remainingTicks / 20), false);
		}
	}

	/**
	 * Raises a lava floor one block per interval and shows its height and the time to the next
	 * rise. The speed setting is in seconds, so 15 gives 300 ticks. It must be at least 1, because
	 * the tick count is used as a divisor.
	 */
	private void handleRisingLava(MinecraftServer server) {
		int intervalTicks = stateStore.getIntSetting("rising_lava", "speed", 15) * 20;
		int radius = stateStore.getIntSetting("rising_lava", "radius", 48);
		// The floor starts at the overworld's lowest y, read from the server on the first tick the
		// game runs.
		if (risingLavaY == Integer.MIN_VALUE) {
			risingLavaY = server.overworld().getMinY();
		}
		// As with death swap, the first rise comes after a full interval.
		if (activeTicks % intervalTicks == 0) {
			// The level rises before filling, so the first layer filled is the lowest y plus one.
			// For example, with a lowest y of -64, the first fill is at -63.
			risingLavaY++;
			fillLavaLayer(server, radius);
			if (stateStore.getSetting("rising_lava", "sfx", "true").equals("true")) {
				playGlobalSound(server, SoundEvents.LAVA_POP, 1.0f, 1.0f);
			}
		}
		int remainingTicks = intervalTicks - (activeTicks % intervalTicks);
		parent.showTimer(server, Component.translatable("message.wispminigames.rising_lava_timer", risingLavaY, remainingTicks / 20), (float) remainingTicks / intervalTicks);
	}

	/**
	 * For each player, fills the current lava y across a square of side 2 * radius + 1 centred on
	 * them, in that player's own level. For example, a radius of 48 checks 9409 columns per
	 * player. Flag 2 sends the change to clients without neighbour updates.
	 */
	private void fillLavaLayer(MinecraftServer server, int radius) {
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			BlockPos center = player.blockPosition();
			for (int x = center.getX() - radius; x <= center.getX() + radius; x++) {
				for (int z = center.getZ() - radius; z <= center.getZ() + radius; z++) {
					BlockState state = player.level().getBlockState(cursor.set(x, risingLavaY, z));
					// Only air and water give way, so blocks players placed hold the lava back.
					if (state.isAir() || state.is(Blocks.WATER)) {
						player.level().setBlock(cursor, Blocks.LAVA.defaultBlockState(), 2);
					}
				}
			}
		}
	}

	/**
	 * Each second, replaces the block each player is looking at, within 5 blocks, with a random
	 * non-air block. Flag 3 sends the change to clients and updates neighbours.
	 */
	private void handleBlockLookMutation(MinecraftServer server) {
		// Once a second, counted like the other games from the first active tick.
		if (activeTicks % 20 != 0) {
			return;
		}
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			// Looking at empty space gives a miss result, so both checks are needed to be sure a
			// block was hit.
			if (!(player.pick(5.0D, 0.0F, false) instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
				continue;
			}
			Block current = player.level().getBlockState(hit.getBlockPos()).getBlock();
			Block next = current;
			// Drawn again until it differs, so the looked-at block always changes.
			while (next == current) {
				next = MUTATION_BLOCKS.get(randomInt(0, MUTATION_BLOCKS.size() - 1));
			}
			player.level().setBlock(hit.getBlockPos(), next.defaultBlockState(), 3);
		}
	}

	/**
	 * Resurfaces each new chunk a player enters with one random solid block. If the lucky block
	 * setting is on, it also scatters lucky_count lucky blocks, 5 by default, at random columns in
	 * that chunk.
	 */
	private void handleChunkMorph(MinecraftServer server) {
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			ServerLevel level = player.level();
			String key = chunkKey(level, player.blockPosition());
			// decorateChunk would skip a chunk it has done, but the lucky blocks below must also be
			// placed only once per chunk.
			if (decoratedBiomeChunks.contains(key)) {
				continue;
			}
			ChunkPos chunk = player.chunkPosition();
			decorateChunk(level, chunk, key, MORPH_BLOCKS.get(randomInt(0, MORPH_BLOCKS.size() - 1)));
			if (stateStore.getSetting("chunk_morph", "lucky_blocks", "false").equals("true")) {
				int count = stateStore.getIntSetting("chunk_morph", "lucky_count", 5);
				for (int i = 0; i < count; i++) {
					// randomInt is inclusive at both ends, so 0 to 15 covers all 16 columns along
					// each axis of the chunk.
					int x = chunk.getMinBlockX() + randomInt(0, 15);
					int z = chunk.getMinBlockZ() + randomInt(0, 15);
					// Set on top of the surface, at the first free y of the column.
					BlockPos spot = new BlockPos(x, level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z), z);
					level.setBlock(spot, LUCKY_BLOCKS.get(randomInt(0, LUCKY_BLOCKS.size() - 1)).defaultBlockState(), 3);
				}
			}
		}
	}

	/**
	 * Gives each player a target item and checks every tick whether they hold it. The first player
	 * found holding theirs wins. Inside a round, the win goes to the RoundManager and new targets
	 * are drawn. Outside a round, the active games are cleared.
	 */
	private void handleTargetRace(MinecraftServer server) {
		// Don't check targets during a break
		RoundManager roundMgr = WispMinigames.getRoundManager();
		if (roundMgr != null && roundMgr.isInBreak()) return;

		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			// Each player's target is drawn separately, so two players can get the same item.
			Item target = targetAssignments.computeIfAbsent(player.getUUID(), ignored -> TARGET_ITEMS.get(randomInt(0, TARGET_ITEMS.size() - 1)));
			if (announcedTargets.add(player.getUUID())) {
				player.sendSystemMessage(Component.translatable("message.wispminigames.target_assigned",
						Component.translatable(target.getDescriptionId())));
				// Send HUD data to client
				Identifier targetId = BuiltInRegistries.ITEM.getKey(target);
				// The HUD packet carries the item id as namespace and path with a visible flag.
				// Sending "minecraft", "air" and false hides the HUD.
				WispNetworking.sendTargetRaceHud(player, targetId.getNamespace(), targetId.getPath(), true);
			}

			if (playerHasItem(player, target)) {
				server.getPlayerList().broadcastSystemMessage(
						Component.translatable("message.wispminigames.target_winner", player.getName(), Component.translatable(target.getDescriptionId())),
						false
				);
				// Clear HUD for all players
				for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
					WispNetworking.sendTargetRaceHud(sp, "minecraft", "air", false);
				}
				// If inside a race round, notify RoundManager
				if (roundMgr != null && roundMgr.isPlaying()) {
					roundMgr.onRoundWon(server, player);
					resetTargetRace(server);
				} else {
					stateStore.clearActive();
				}
				// Returning here stops the checks for the rest of the players, so there is at most
				// one winner per tick.
				return;
			}
		}
	}

	/**
	 * Clearing both maps makes the next tick draw new targets and announce them again.
	 */
	private void resetTargetRace(MinecraftServer server) {
		targetAssignments.clear();
		announcedTargets.clear();
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			WispNetworking.sendTargetRaceHud(player, "minecraft", "air", false);
		}
	}

	/**
	 * Runs a hunt with one runner. It has three phases: announcement, a head start that holds the
	 * hunters, then a countdown. The runner wins if the countdown ends. The hunters win if the
	 * runner dies after the head start, which onPlayerDeath handles. With fewer than two players
	 * online, nothing advances.
	 */
	private void handleManhunt(MinecraftServer server) {
		List<ServerPlayer> players = server.getPlayerList().getPlayers();
		if (players.size() < 2) return;

		// Initialize runner: the first online player
		if (manhuntRunner == null) {
			// The settings are parsed with Integer.parseInt, so a value that is not a number
			// throws here.
			int totalMinutes = Integer.parseInt(stateStore.getSetting("manhunt", "timer_minutes", "20"));
			int headStart = Integer.parseInt(stateStore.getSetting("manhunt", "head_start_seconds", "30"));

			// For example, 20 minutes gives 24000 ticks and 30 seconds gives 600.
			manhuntTotalTicks = totalMinutes * 60 * 20;
			manhuntHeadStartTicks = headStart * 20;
			manhuntTimerTicks = 0;
			// The runner is whoever is first in the server's player list.
			manhuntRunner = players.get(0).getUUID();
			manhuntStarted = false;
			manhuntRunnerAnnounced = false;
		}

		// Announce runner (only once)
		if (!manhuntRunnerAnnounced) {
			manhuntRunnerAnnounced = true;
			ServerPlayer runner = server.getPlayerList().getPlayer(manhuntRunner);
			// The flag is already set, so if the runner cannot be found, the announcement is
			// skipped and not tried again for this runner.
			if (runner != null) {
				server.getPlayerList().broadcastSystemMessage(
						Component.translatable("message.wispminigames.manhunt_roles", runner.getName())
								.withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
						false);
				int headStartSec = manhuntHeadStartTicks / 20;
				if (headStartSec > 0) {
					server.getPlayerList().broadcastSystemMessage(
							Component.translatable("message.wispminigames.manhunt_head_start", headStartSec)
									.withStyle(ChatFormatting.YELLOW),
							false);
				}
			}
		}

		// Head start phase
		if (manhuntHeadStartTicks > 0) {
			manhuntHeadStartTicks--;
			int secsLeft = manhuntHeadStartTicks / 20;
			MutableComponent timerText = Component.translatable("message.wispminigames.manhunt_head_start_timer", secsLeft);
			// Re-reads the setting to get the full head start, so the bar shrinks from 1 toward 0
			// as the ticks count down.
			int totalHeadStartTicks = Integer.parseInt(stateStore.getSetting("manhunt", "head_start_seconds", "30")) * 20;
			parent.showTimer(server, timerText, (float) manhuntHeadStartTicks / totalHeadStartTicks);

			for (ServerPlayer player : players) {
				if (!player.getUUID().equals(manhuntRunner)) {
					// Applied every tick for 40 ticks, so the effects lapse within two seconds
					// after the head start ends. The two false arguments mark them as not ambient
					// and hide their particles.
					player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 255, false, false));
					player.addEffect(new MobEffectInstance(MobEffects.MINING_FATIGUE, 40, 255, false, false));
					player.addEffect(new MobEffectInstance(MobEffects.JUMP_BOOST, 40, 128, false, false));
				}
			}

			// The last head start tick announces the hunt. The timer begins on the next tick.
			if (manhuntHeadStartTicks <= 0) {
				manhuntStarted = true;
				server.getPlayerList().broadcastSystemMessage(
						Component.translatable("message.wispminigames.manhunt_hunt_begin")
								.withStyle(ChatFormatting.RED, ChatFormatting.BOLD),
						false);
				playGlobalSound(server, SoundEvents.ENDER_DRAGON_GROWL, 0.5f, 1.0f);
			}
			return;
		}

		// Start the hunt timer
		if (!manhuntStarted) {
			manhuntStarted = true;
		}

		manhuntTimerTicks++;
		// For example, with 24000 total ticks, after 23990 ticks 10 remain, which shows as 0
		// seconds.
		int remainingTicks = manhuntTotalTicks - manhuntTimerTicks;
		int remainingSecs = remainingTicks / 20;

		// Countdown sound
		if (remainingSecs != lastManhuntRemainingSeconds) {
			lastManhuntRemainingSeconds = remainingSecs;
			if (remainingSecs <= 10 && remainingSecs > 0) {
				float pitch = 1.0f + (10 - remainingSecs) * 0.1f;
				playGlobalSound(server, SoundEvents.UI_BUTTON_CLICK, 0.5f, pitch);
			}
		}

		// HUD timer
		int minutes = remainingSecs / 60;
		// For example, 125 seconds shows as 2 minutes and "05", because the seconds are padded to
		// two digits.
		int secs = remainingSecs % 60;
		MutableComponent timerText = Component.translatable("message.wispminigames.manhunt_timer", minutes, String.format("%02d", secs));
		parent.showTimer(server, timerText, (float) remainingTicks / manhuntTotalTicks);

		// Time expired - runner wins
		if (manhuntTimerTicks >= manhuntTotalTicks) {
			ServerPlayer runnerPlayer = server.getPlayerList().getPlayer(manhuntRunner);
			String runnerName = runnerPlayer != null ? runnerPlayer.getName().getString() : "Runner";
			server.getPlayerList().broadcastSystemMessage(
					Component.translatable("message.wispminigames.manhunt_runner_wins", runnerName)
							.withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD),
					false);
			playGlobalSound(server, SoundEvents.PLAYER_LEVELUP, 1.0f, 1.0f);
			stateStore.clearActive();
			return;
		}

		// Compass tracking - upgrade hunters' compasses
		if (activeTicks % 40 == 0) {
			ServerPlayer runnerPlayer = server.getPlayerList().getPlayer(manhuntRunner);
			if (runnerPlayer != null) {
				updateHunterCompasses(server, runnerPlayer);
			}
		}

		// Check if runner is still online
		ServerPlayer runnerCheck = server.getPlayerList().getPlayer(manhuntRunner);
		if (runnerCheck == null) {
			server.getPlayerList().broadcastSystemMessage(
					Component.translatable("message.wispminigames.manhunt_runner_offline")
							.withStyle(ChatFormatting.YELLOW),
					false);
			// The next tick picks the first online player as the new runner and starts over.
			manhuntRunner = null;
		}
	}

	/**
	 * For each hunter, makes sure they have a compass, points every compass they carry at the
	 * runner's current block and dimension, and shows the distance in the action bar. The tracker
	 * is set with tracked false, so it needs no real lodestone at that spot.
	 */
	private void updateHunterCompasses(MinecraftServer server, ServerPlayer runner) {
		BlockPos runnerPos = runner.blockPosition();
		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			if (player.getUUID().equals(manhuntRunner)) continue;

			// Give a compass if the hunter has none
			boolean hasCompass = false;
			for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
				ItemStack stack = player.getInventory().getItem(i);
				if (stack.is(Items.COMPASS)) {
					hasCompass = true;
					break;
				}
			}

			if (!hasCompass) {
				ItemStack compass = new ItemStack(Items.COMPASS);
				compass.set(DataComponents.CUSTOM_NAME, Component.literal("Runner Tracker").withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
				// If the inventory is full, add leaves the compass out, and this hunter has no
				// compass to update until there is room.
				player.getInventory().add(compass);
			}

			// Always update tracker to runner's current position
			for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
				ItemStack stack = player.getInventory().getItem(i);
				if (stack.is(Items.COMPASS)) {
					stack.set(DataComponents.LODESTONE_TRACKER,
							new LodestoneTracker(
									Optional.of(GlobalPos.of(runner.level().dimension(), runnerPos)), false));
				}
			}

			// Show distance to runner in action bar
			double distance = player.position().distanceTo(runner.position());
			// Passing true shows the message above the hotbar instead of in chat.
			player.sendSystemMessage(
					Component.translatable("message.wispminigames.manhunt_distance", (int) distance)
							.withStyle(ChatFormatting.RED),
					true);
		}
	}

	// Outcome class: 0=normal, 1=gold (75% good), 2=red (75% bad), 3=blue (enchantments), 4=green (themed gear)
	private void luckyBlockOutcome(ServerLevel level, ServerPlayer player, BlockPos pos, int outcomeClass) {
		double cx = pos.getX() + 0.5, cy = pos.getY() + 0.5, cz = pos.getZ() + 0.5;
		// Outcome kinds 0..4 are good, 5..14 are bad
		if (outcomeClass == 4) { luckyThemedGearDrop(level, player, pos); return; }
		if (outcomeClass == 3) { luckyEnchantOutcome(level, player, pos); return; }
		int kind;
		// For a gold block, for example, a roll of 40 gives a random good kind and a roll of 90
		// gives a random bad kind.
		if (outcomeClass == 1) kind = randomInt(0, 100) < 75 ? randomInt(0, 4) : randomInt(5, 14); // gold: 75% good
		else if (outcomeClass == 2) kind = randomInt(0, 100) < 75 ? randomInt(5, 14) : randomInt(0, 4); // red: 75% bad
		else kind = randomInt(0, 14);
		switch (kind) {
			case 0 -> { // Diamonds
				int count = outcomeClass == 1 ? randomInt(4, 10) : randomInt(2, 6);
				for (int i = 0; i < count; i++) level.addFreshEntity(new ItemEntity(level, cx, cy + 1, cz, new ItemStack(Items.DIAMOND, 1)));
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_diamonds").withStyle(ChatFormatting.AQUA));
				player.playSound(SoundEvents.PLAYER_LEVELUP, 1.0f, 1.2f);
			}
			case 1 -> { // Enchanted golden apple
				int count = outcomeClass == 1 ? randomInt(1, 3) : 1;
				for (int i = 0; i < count; i++) level.addFreshEntity(new ItemEntity(level, cx, cy + 1, cz, new ItemStack(Items.ENCHANTED_GOLDEN_APPLE, 1)));
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_notch_apple").withStyle(ChatFormatting.GOLD));
				player.playSound(SoundEvents.PLAYER_LEVELUP, 1.0f, 1.5f);
			}
			case 2 -> { // Full armor set
				Item[] armor = (outcomeClass == 1)
						? new Item[]{Items.DIAMOND_SWORD, Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS}
						: new Item[]{Items.IRON_SWORD, Items.IRON_HELMET, Items.IRON_CHESTPLATE, Items.IRON_LEGGINGS, Items.IRON_BOOTS};
				for (Item item : armor) level.addFreshEntity(new ItemEntity(level, cx, cy + 1, cz, new ItemStack(item, 1)));
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_gear").withStyle(ChatFormatting.WHITE));
				player.playSound(SoundEvents.ARMOR_EQUIP_IRON.value(), 1.0f, 1.0f);
			}
			case 3 -> { // Buffs
				int amp = outcomeClass == 1 ? 2 : 1;
				player.addEffect(new MobEffectInstance(MobEffects.SPEED, 600, amp));
				player.addEffect(new MobEffectInstance(MobEffects.RESISTANCE, 600, amp - 1));
				player.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 200, amp));
				if (outcomeClass == 1) player.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 600, 1));
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_buffs").withStyle(ChatFormatting.GREEN));
				player.playSound(SoundEvents.BEACON_ACTIVATE, 1.0f, 1.0f);
			}
			case 4 -> { // Loot shower
				Item[] loot = {Items.GOLD_INGOT, Items.IRON_INGOT, Items.EMERALD, Items.LAPIS_LAZULI, Items.REDSTONE, Items.COAL, Items.ARROW, Items.BREAD};
				int count = outcomeClass == 1 ? randomInt(12, 24) : randomInt(6, 14);
				for (int i = 0; i < count; i++) {
					Item item = loot[randomInt(0, loot.length - 1)];
					double ox = cx + (ThreadLocalRandom.current().nextDouble() - 0.5) * 2;
					double oz = cz + (ThreadLocalRandom.current().nextDouble() - 0.5) * 2;
					level.addFreshEntity(new ItemEntity(level, ox, cy + 2, oz, new ItemStack(item, randomInt(1, 4))));
				}
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_loot_shower").withStyle(ChatFormatting.YELLOW));
				player.playSound(SoundEvents.NOTE_BLOCK_CHIME.value(), 1.0f, 1.5f);
			}
			case 5 -> { // Explosion
				float power = outcomeClass == 2 ? 5.0f : 3.0f;
				// The explosion has no source entity and breaks blocks as TNT does. A red block
				// uses power 5 and any other uses power 3.
				level.explode(null, cx, cy, cz, power, Level.ExplosionInteraction.TNT);
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_explosion").withStyle(ChatFormatting.RED));
			}
			case 6 -> { // Zombie swarm
				int count = outcomeClass == 2 ? randomInt(5, 10) : randomInt(3, 6);
				// The mobs spawn at the broken block's height, up to 3 blocks away along each
				// horizontal axis.
				for (int i = 0; i < count; i++) EntityType.ZOMBIE.spawn(level, pos.offset(randomInt(-3, 3), 0, randomInt(-3, 3)), EntitySpawnReason.EVENT);
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_zombies").withStyle(ChatFormatting.DARK_GREEN));
				player.playSound(SoundEvents.ZOMBIE_AMBIENT, 1.0f, 0.8f);
			}
			case 7 -> { // Curses
				int amp = outcomeClass == 2 ? 2 : 1;
				player.addEffect(new MobEffectInstance(MobEffects.POISON, outcomeClass == 2 ? 400 : 200, amp));
				player.addEffect(new MobEffectInstance(MobEffects.HUNGER, outcomeClass == 2 ? 600 : 400, amp + 1));
				player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, outcomeClass == 2 ? 400 : 200, amp));
				if (outcomeClass == 2) player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 200, 0));
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_cursed").withStyle(ChatFormatting.DARK_PURPLE));
				player.playSound(SoundEvents.WITCH_AMBIENT, 1.0f, 0.6f);
			}
			case 8 -> { // Lightning
				int count = outcomeClass == 2 ? randomInt(2, 4) : 1;
				for (int i = 0; i < count; i++) {
					// create can return null. A bolt that could not be created is skipped.
					LightningBolt bolt = EntityType.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
					if (bolt != null) { bolt.setPos(cx + randomInt(-2, 2), cy, cz + randomInt(-2, 2)); level.addFreshEntity(bolt); }
				}
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_lightning").withStyle(ChatFormatting.YELLOW));
			}
			case 9 -> { // Creeper spawn
				int count = outcomeClass == 2 ? randomInt(4, 7) : randomInt(2, 4);
				for (int i = 0; i < count; i++) EntityType.CREEPER.spawn(level, pos.offset(randomInt(-2, 2), 0, randomInt(-2, 2)), EntitySpawnReason.EVENT);
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_creepers").withStyle(ChatFormatting.GREEN));
			}
			case 10 -> { // Launch
				double power = outcomeClass == 2 ? 4.0 : 2.5;
				// Adds to the player's current vertical speed, and hurtMarked sends the new speed
				// to the client.
				player.setDeltaMovement(player.getDeltaMovement().add(0, power, 0));
				player.hurtMarked = true;
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_launch").withStyle(ChatFormatting.AQUA));
				player.playSound(SoundEvents.FIREWORK_ROCKET_LAUNCH, 1.0f, 1.0f);
			}
			case 11 -> { // TNT rain
				int count = outcomeClass == 2 ? randomInt(4, 8) : randomInt(2, 4);
				for (int i = 0; i < count; i++) {
					double ox = cx + (ThreadLocalRandom.current().nextDouble() - 0.5) * 6;
					double oz = cz + (ThreadLocalRandom.current().nextDouble() - 0.5) * 6;
					// Primed TNT appears 10 blocks above the block centre with no owner, up to 3
					// blocks off along each horizontal axis.
					level.addFreshEntity(new PrimedTnt(level, ox, cy + 10, oz, null));
				}
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_tnt_rain").withStyle(ChatFormatting.RED));
				player.playSound(SoundEvents.TNT_PRIMED, 1.0f, 1.0f);
			}
			case 12 -> { // Teleport
				int range = outcomeClass == 2 ? 100 : 50;
				double nx = player.getX() + randomInt(-range, range);
				double nz = player.getZ() + randomInt(-range, range);
				// The new height is one above the top motion-blocking block of the target column,
				// so the player lands on the surface.
				double ny = level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) nx, (int) nz) + 1;
				player.teleportTo(nx, ny, nz);
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_teleport").withStyle(ChatFormatting.LIGHT_PURPLE));
				player.playSound(SoundEvents.ENDERMAN_TELEPORT, 1.0f, 1.0f);
			}
			case 13 -> { // Skeleton ambush
				int count = outcomeClass == 2 ? randomInt(5, 8) : randomInt(3, 5);
				for (int i = 0; i < count; i++) EntityType.SKELETON.spawn(level, pos.offset(randomInt(-3, 3), 0, randomInt(-3, 3)), EntitySpawnReason.EVENT);
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_skeletons").withStyle(ChatFormatting.GRAY));
				player.playSound(SoundEvents.SKELETON_AMBIENT, 1.0f, 0.8f);
			}
			case 14 -> { // Falling anvils
				int count = outcomeClass == 2 ? randomInt(5, 10) : randomInt(3, 6);
				for (int i = 0; i < count; i++) {
					double ox = cx + (ThreadLocalRandom.current().nextDouble() - 0.5) * 4;
					double oz = cz + (ThreadLocalRandom.current().nextDouble() - 0.5) * 4;
					// The anvils are placed as blocks 15 to 20 above the broken block and left to
					// fall from there.
					BlockPos anvilPos = new BlockPos((int) ox, pos.getY() + 15 + randomInt(0, 5), (int) oz);
					level.setBlockAndUpdate(anvilPos, Blocks.ANVIL.defaultBlockState());
				}
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_anvils").withStyle(ChatFormatting.DARK_GRAY));
				player.playSound(SoundEvents.ANVIL_LAND, 1.0f, 0.5f);
			}
		}
	}

	// Enchantment outcome for lucky blocks: spawns enchanted gear or XP
	private void luckyEnchantOutcome(ServerLevel level, ServerPlayer player, BlockPos pos) {
		double cx = pos.getX() + 0.5, cy = pos.getY() + 0.5, cz = pos.getZ() + 0.5;
		Registry<Enchantment> enchants = level.registryAccess().lookupOrThrow(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("enchantment")));
		int kind = randomInt(0, 5);
		switch (kind) {
			case 0 -> { // Enchanted diamond sword
				ItemStack sword = new ItemStack(Items.DIAMOND_SWORD);
				tryEnchant(sword, enchants, Enchantments.SHARPNESS, 5);
				tryEnchant(sword, enchants, Enchantments.FIRE_ASPECT, 2);
				tryEnchant(sword, enchants, Enchantments.LOOTING, 3);
				tryEnchant(sword, enchants, Enchantments.UNBREAKING, 3);
				sword.set(DataComponents.CUSTOM_NAME, Component.literal("Enchanted Blade").withStyle(ChatFormatting.LIGHT_PURPLE));
				level.addFreshEntity(new ItemEntity(level, cx, cy + 1, cz, sword));
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_enchant_sword").withStyle(ChatFormatting.LIGHT_PURPLE));
				player.playSound(SoundEvents.ENCHANTMENT_TABLE_USE, 1.0f, 1.0f);
			}
			case 1 -> { // Enchanted bow
				ItemStack bow = new ItemStack(Items.BOW);
				tryEnchant(bow, enchants, Enchantments.POWER, 5);
				tryEnchant(bow, enchants, Enchantments.FLAME, 1);
				tryEnchant(bow, enchants, Enchantments.INFINITY, 1);
				tryEnchant(bow, enchants, Enchantments.PUNCH, 2);
				bow.set(DataComponents.CUSTOM_NAME, Component.literal("Arcane Bow").withStyle(ChatFormatting.LIGHT_PURPLE));
				level.addFreshEntity(new ItemEntity(level, cx, cy + 1, cz, bow));
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_enchant_bow").withStyle(ChatFormatting.LIGHT_PURPLE));
				player.playSound(SoundEvents.ENCHANTMENT_TABLE_USE, 1.0f, 1.2f);
			}
			case 2 -> { // Enchanted diamond pickaxe
				ItemStack pick = new ItemStack(Items.DIAMOND_PICKAXE);
				tryEnchant(pick, enchants, Enchantments.EFFICIENCY, 5);
				tryEnchant(pick, enchants, Enchantments.FORTUNE, 3);
				tryEnchant(pick, enchants, Enchantments.UNBREAKING, 3);
				pick.set(DataComponents.CUSTOM_NAME, Component.literal("Mystic Pickaxe").withStyle(ChatFormatting.LIGHT_PURPLE));
				level.addFreshEntity(new ItemEntity(level, cx, cy + 1, cz, pick));
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_enchant_pick").withStyle(ChatFormatting.LIGHT_PURPLE));
				player.playSound(SoundEvents.ENCHANTMENT_TABLE_USE, 1.0f, 0.8f);
			}
			case 3 -> { // Enchanted diamond armor piece
				Item[] armors = {Items.DIAMOND_HELMET, Items.DIAMOND_CHESTPLATE, Items.DIAMOND_LEGGINGS, Items.DIAMOND_BOOTS};
				Item chosen = armors[randomInt(0, armors.length - 1)];
				ItemStack armor = new ItemStack(chosen);
				tryEnchant(armor, enchants, Enchantments.PROTECTION, 4);
				tryEnchant(armor, enchants, Enchantments.UNBREAKING, 3);
				tryEnchant(armor, enchants, Enchantments.THORNS, 3);
				armor.set(DataComponents.CUSTOM_NAME, Component.literal("Warded Armor").withStyle(ChatFormatting.LIGHT_PURPLE));
				level.addFreshEntity(new ItemEntity(level, cx, cy + 1, cz, armor));
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_enchant_armor").withStyle(ChatFormatting.LIGHT_PURPLE));
				player.playSound(SoundEvents.ENCHANTMENT_TABLE_USE, 1.0f, 1.0f);
			}
			case 4 -> { // XP shower
				// The bound is drawn again on every pass, so the loop stops at the first pass
				// whose new draw is not above the counter. At least 10 awards always happen,
				// because every draw is at least 10.
				for (int i = 0; i < randomInt(10, 25); i++) {
					// award turns the value into one or more orbs at the player's position.
					ExperienceOrb.award(level, player.position(), randomInt(5, 15));
				}
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_enchant_xp").withStyle(ChatFormatting.GREEN));
				player.playSound(SoundEvents.PLAYER_LEVELUP, 1.0f, 1.3f);
			}
			case 5 -> { // Full enchanted golden armor set
				Item[] golden = {Items.GOLDEN_HELMET, Items.GOLDEN_CHESTPLATE, Items.GOLDEN_LEGGINGS, Items.GOLDEN_BOOTS};
				for (Item piece : golden) {
					ItemStack gear = new ItemStack(piece);
					tryEnchant(gear, enchants, Enchantments.PROTECTION, 4);
					tryEnchant(gear, enchants, Enchantments.UNBREAKING, 3);
					gear.set(DataComponents.CUSTOM_NAME, Component.literal("Gilded ").append(Component.translatable(piece.getDescriptionId())).withStyle(ChatFormatting.GOLD));
					level.addFreshEntity(new ItemEntity(level, cx, cy + 1, cz, gear));
				}
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_enchant_golden_set").withStyle(ChatFormatting.GOLD));
				player.playSound(SoundEvents.ENCHANTMENT_TABLE_USE, 1.0f, 1.5f);
			}
		}
	}

	// Lucky block themed GEAR drop: gives complete armour sets / themed weapons.
	private void luckyThemedGearDrop(ServerLevel level, ServerPlayer player, BlockPos pos) {
		double cx = pos.getX() + 0.5, cy = pos.getY() + 0.5, cz = pos.getZ() + 0.5;
		Registry<Enchantment> enchants = level.registryAccess().lookupOrThrow(ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("enchantment")));
		int theme = randomInt(0, 3);
		switch (theme) {
			case 0 -> { // Inferno
				ItemStack helm = namedItem(Items.NETHERITE_HELMET, "Inferno Crown", ChatFormatting.RED);
				tryEnchant(helm, enchants, Enchantments.PROTECTION, 4);
				tryEnchant(helm, enchants, Enchantments.FIRE_PROTECTION, 4);
				tryEnchant(helm, enchants, Enchantments.UNBREAKING, 3);
				tryEnchant(helm, enchants, Enchantments.RESPIRATION, 3);
				ItemStack chest = namedItem(Items.NETHERITE_CHESTPLATE, "Inferno Plate", ChatFormatting.RED);
				tryEnchant(chest, enchants, Enchantments.PROTECTION, 4);
				tryEnchant(chest, enchants, Enchantments.FIRE_PROTECTION, 4);
				tryEnchant(chest, enchants, Enchantments.UNBREAKING, 3);
				tryEnchant(chest, enchants, Enchantments.THORNS, 3);
				ItemStack legs = namedItem(Items.NETHERITE_LEGGINGS, "Inferno Greaves", ChatFormatting.RED);
				tryEnchant(legs, enchants, Enchantments.PROTECTION, 4);
				tryEnchant(legs, enchants, Enchantments.FIRE_PROTECTION, 4);
				tryEnchant(legs, enchants, Enchantments.UNBREAKING, 3);
				ItemStack boots = namedItem(Items.NETHERITE_BOOTS, "Inferno Treads", ChatFormatting.RED);
				tryEnchant(boots, enchants, Enchantments.PROTECTION, 4);
				tryEnchant(boots, enchants, Enchantments.FIRE_PROTECTION, 4);
				tryEnchant(boots, enchants, Enchantments.UNBREAKING, 3);
				tryEnchant(boots, enchants, Enchantments.FEATHER_FALLING, 4);
				ItemStack sword = namedItem(Items.NETHERITE_SWORD, "Inferno Blade", ChatFormatting.RED);
				tryEnchant(sword, enchants, Enchantments.SHARPNESS, 5);
				tryEnchant(sword, enchants, Enchantments.FIRE_ASPECT, 2);
				tryEnchant(sword, enchants, Enchantments.LOOTING, 3);
				tryEnchant(sword, enchants, Enchantments.UNBREAKING, 3);
				ItemStack[] set = {helm, chest, legs, boots, sword};
				for (ItemStack s : set) level.addFreshEntity(new ItemEntity(level, cx, cy + 1, cz, s));
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_set_inferno").withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
				player.playSound(SoundEvents.PLAYER_LEVELUP, 1.0f, 0.6f);
			}
			case 1 -> { // Void / Enderman
				ItemStack helm = namedItem(Items.NETHERITE_HELMET, "Void Visor", ChatFormatting.DARK_PURPLE);
				tryEnchant(helm, enchants, Enchantments.PROTECTION, 4);
				tryEnchant(helm, enchants, Enchantments.PROJECTILE_PROTECTION, 4);
				tryEnchant(helm, enchants, Enchantments.UNBREAKING, 3);
				ItemStack chest = namedItem(Items.NETHERITE_CHESTPLATE, "Void Shell", ChatFormatting.DARK_PURPLE);
				tryEnchant(chest, enchants, Enchantments.PROTECTION, 4);
				tryEnchant(chest, enchants, Enchantments.BLAST_PROTECTION, 4);
				tryEnchant(chest, enchants, Enchantments.UNBREAKING, 3);
				tryEnchant(chest, enchants, Enchantments.THORNS, 3);
				ItemStack legs = namedItem(Items.NETHERITE_LEGGINGS, "Void Stride", ChatFormatting.DARK_PURPLE);
				tryEnchant(legs, enchants, Enchantments.PROTECTION, 4);
				tryEnchant(legs, enchants, Enchantments.UNBREAKING, 3);
				tryEnchant(legs, enchants, Enchantments.SWIFT_SNEAK, 3);
				ItemStack boots = namedItem(Items.NETHERITE_BOOTS, "Void Walkers", ChatFormatting.DARK_PURPLE);
				tryEnchant(boots, enchants, Enchantments.PROTECTION, 4);
				tryEnchant(boots, enchants, Enchantments.UNBREAKING, 3);
				tryEnchant(boots, enchants, Enchantments.FEATHER_FALLING, 4);
				tryEnchant(boots, enchants, Enchantments.DEPTH_STRIDER, 3);
				ItemStack sword = namedItem(Items.NETHERITE_SWORD, "Void Reaper", ChatFormatting.DARK_PURPLE);
				tryEnchant(sword, enchants, Enchantments.SHARPNESS, 5);
				tryEnchant(sword, enchants, Enchantments.KNOCKBACK, 2);
				tryEnchant(sword, enchants, Enchantments.SWEEPING_EDGE, 3);
				tryEnchant(sword, enchants, Enchantments.UNBREAKING, 3);
				ItemStack[] set = {helm, chest, legs, boots, sword};
				for (ItemStack s : set) level.addFreshEntity(new ItemEntity(level, cx, cy + 1, cz, s));
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_set_void").withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
				player.playSound(SoundEvents.ENDERMAN_TELEPORT, 1.0f, 0.5f);
			}
			case 2 -> { // Storm / Ocean
				ItemStack helm = namedItem(Items.NETHERITE_HELMET, "Storm Crest", ChatFormatting.AQUA);
				tryEnchant(helm, enchants, Enchantments.PROTECTION, 4);
				tryEnchant(helm, enchants, Enchantments.UNBREAKING, 3);
				tryEnchant(helm, enchants, Enchantments.AQUA_AFFINITY, 1);
				tryEnchant(helm, enchants, Enchantments.RESPIRATION, 3);
				ItemStack chest = namedItem(Items.NETHERITE_CHESTPLATE, "Storm Aegis", ChatFormatting.AQUA);
				tryEnchant(chest, enchants, Enchantments.PROTECTION, 4);
				tryEnchant(chest, enchants, Enchantments.UNBREAKING, 3);
				tryEnchant(chest, enchants, Enchantments.THORNS, 3);
				ItemStack legs = namedItem(Items.NETHERITE_LEGGINGS, "Storm Striders", ChatFormatting.AQUA);
				tryEnchant(legs, enchants, Enchantments.PROTECTION, 4);
				tryEnchant(legs, enchants, Enchantments.UNBREAKING, 3);
				ItemStack boots = namedItem(Items.NETHERITE_BOOTS, "Storm Runners", ChatFormatting.AQUA);
				tryEnchant(boots, enchants, Enchantments.PROTECTION, 4);
				tryEnchant(boots, enchants, Enchantments.UNBREAKING, 3);
				tryEnchant(boots, enchants, Enchantments.FEATHER_FALLING, 4);
				tryEnchant(boots, enchants, Enchantments.SOUL_SPEED, 3);
				ItemStack trident = namedItem(Items.TRIDENT, "Thundercaller", ChatFormatting.AQUA);
				tryEnchant(trident, enchants, Enchantments.LOYALTY, 3);
				tryEnchant(trident, enchants, Enchantments.CHANNELING, 1);
				tryEnchant(trident, enchants, Enchantments.UNBREAKING, 3);
				ItemStack[] set = {helm, chest, legs, boots, trident};
				for (ItemStack s : set) level.addFreshEntity(new ItemEntity(level, cx, cy + 1, cz, s));
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_set_storm").withStyle(ChatFormatting.AQUA, ChatFormatting.BOLD));
				player.playSound(SoundEvents.PLAYER_LEVELUP, 1.0f, 1.5f);
			}
			case 3 -> { // Frost / Ice
				ItemStack helm = namedItem(Items.NETHERITE_HELMET, "Frost Helm", ChatFormatting.BLUE);
				tryEnchant(helm, enchants, Enchantments.PROTECTION, 4);
				tryEnchant(helm, enchants, Enchantments.UNBREAKING, 3);
				tryEnchant(helm, enchants, Enchantments.RESPIRATION, 3);
				ItemStack chest = namedItem(Items.NETHERITE_CHESTPLATE, "Frost Core", ChatFormatting.BLUE);
				tryEnchant(chest, enchants, Enchantments.PROTECTION, 4);
				tryEnchant(chest, enchants, Enchantments.UNBREAKING, 3);
				tryEnchant(chest, enchants, Enchantments.THORNS, 3);
				ItemStack legs = namedItem(Items.NETHERITE_LEGGINGS, "Frost Guards", ChatFormatting.BLUE);
				tryEnchant(legs, enchants, Enchantments.PROTECTION, 4);
				tryEnchant(legs, enchants, Enchantments.UNBREAKING, 3);
				ItemStack boots = namedItem(Items.NETHERITE_BOOTS, "Frost Steps", ChatFormatting.BLUE);
				tryEnchant(boots, enchants, Enchantments.PROTECTION, 4);
				tryEnchant(boots, enchants, Enchantments.UNBREAKING, 3);
				tryEnchant(boots, enchants, Enchantments.FEATHER_FALLING, 4);
				tryEnchant(boots, enchants, Enchantments.FROST_WALKER, 2);
				ItemStack axe = namedItem(Items.NETHERITE_AXE, "Frostbite", ChatFormatting.BLUE);
				tryEnchant(axe, enchants, Enchantments.SHARPNESS, 5);
				tryEnchant(axe, enchants, Enchantments.EFFICIENCY, 5);
				tryEnchant(axe, enchants, Enchantments.UNBREAKING, 3);
				ItemStack[] set = {helm, chest, legs, boots, axe};
				for (ItemStack s : set) level.addFreshEntity(new ItemEntity(level, cx, cy + 1, cz, s));
				player.sendSystemMessage(Component.translatable("message.wispminigames.lucky_set_frost").withStyle(ChatFormatting.BLUE, ChatFormatting.BOLD));
				player.playSound(SoundEvents.PLAYER_LEVELUP, 1.0f, 1.8f);
			}
		}
	}

	/**
	 * The name is a literal in the given colour and bold, so it is not translated.
	 */
	private ItemStack namedItem(Item item, String name, ChatFormatting color) {
		ItemStack stack = new ItemStack(item);
		stack.set(DataComponents.CUSTOM_NAME, Component.literal(name).withStyle(color, ChatFormatting.BOLD));
		return stack;
	}

	/**
	 * Adds one enchantment on top of what the stack already has. The current enchantments are
	 * copied into a mutable form, the level is set, and the result is stored back. Repeated calls
	 * therefore add up, and setting an enchantment already present replaces its level. If the
	 * registry has no entry for the key, the stack is left unchanged.
	 */
	private void tryEnchant(ItemStack stack, Registry<Enchantment> registry, ResourceKey<Enchantment> key, int level) {
		registry.get(key).ifPresent(holder -> {
			ItemEnchantments current = stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
			ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(current);
			mutable.set(holder, level);
			stack.set(DataComponents.ENCHANTMENTS, mutable.toImmutable());
		});
	}
	// Death Message Race
	private static final List<String> DEATH_MESSAGES_EASY = List.of(
			"death.attack.fall",
			"death.attack.drown",
			"death.attack.inFire",
			"death.attack.onFire",
			"death.attack.starve",
			"death.attack.cactus",
			"death.attack.sweetBerryBush",
			"death.attack.freeze"
	);

	/**
	 * Keys in this pool and the easy one begin with "death.attack.". onPlayerDeath removes that
	 * prefix and looks for the rest inside the damage msgId. Keys in the very hard pool begin with
	 * "mob." and are matched against the killer's entity type.
	 */
	private static final List<String> DEATH_MESSAGES_HARD = List.of(
			"death.attack.suffocation",
			"death.attack.cramming",
			"death.attack.lava",
			"death.attack.explosion",
			"death.attack.lightningBolt",
			"death.attack.magic",
			"death.attack.stalagmite",
			"death.attack.wither"
	);

	// Entity type descriptions for mob-based death messages in Very Hard
	private static final List<String> DEATH_MESSAGES_VERY_HARD = List.of(
			"mob.zombie",
			"mob.skeleton",
			"mob.creeper",
			"mob.spider",
			"mob.drowned",
			"mob.husk",
			"mob.enderman",
			"mob.witch",
			"mob.pillager"
	);

	/**
	 * Each tick draws one of the three pools at random. A player's message comes from the pool
	 * drawn on the tick they are first seen and stays the same until a round is won or the games
	 * reset. As a result, players in the same race can get different difficulties.
	 */
	private void handleDeathMessageRace(MinecraftServer server) {
		// Don't assign during a break
		RoundManager roundMgr = WispMinigames.getRoundManager();
		if (roundMgr != null && roundMgr.isInBreak()) return;

		// Select death pool based on difficulty randomization
		// Easy: 0, Hard: 1, Very Hard: 2
		int poolChoice = randomInt(0, 2);
		List<String> deathPool = switch (poolChoice) {
			case 0 -> DEATH_MESSAGES_EASY;
			case 1 -> DEATH_MESSAGES_HARD;
			default -> DEATH_MESSAGES_VERY_HARD;
		};

		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			String assigned = deathMessageAssignments.computeIfAbsent(player.getUUID(),
					ignored -> deathPool.get(randomInt(0, deathPool.size() - 1)));
			// add is true only once per player, so the assignment message goes out once.
			if (announcedDeathMessages.add(player.getUUID())) {
				player.sendSystemMessage(
						Component.translatable("message.wispminigames.death_assigned",
								Component.translatable(assigned)));
			}
		}
	}

	/**
	 * Called from the death hook before the player dies. A runner who dies after the head start
	 * ends the manhunt at once. A death during the head start goes on to the death message check.
	 * A match there wins the race.
	 */
	void onPlayerDeath(ServerPlayer player, MinecraftServer server, String msgId, DamageSource source) {
		// Manhunt death check
		if (stateStore.isEnabled("manhunt") && manhuntRunner != null) {
			if (player.getUUID().equals(manhuntRunner) && manhuntStarted) {
				// Runner died - hunters win
				String killerName = "the hunters";
				// The name falls back to a fixed phrase when no player is credited with the kill.
				if (source.getEntity() instanceof ServerPlayer killer) {
					killerName = killer.getName().getString();
				}
				server.getPlayerList().broadcastSystemMessage(
						Component.translatable("message.wispminigames.manhunt_hunters_win", player.getName(), killerName)
								.withStyle(ChatFormatting.RED, ChatFormatting.BOLD),
						false);
				playGlobalSound(server, SoundEvents.PLAYER_LEVELUP, 1.0f, 0.7f);
				stateStore.clearActive();
				return;
			}
		}

		if (!stateStore.isEnabled("death_message_race")) return;

		String assigned = deathMessageAssignments.get(player.getUUID());
		if (assigned == null) return;

		// Check if the death matches the assigned message
		boolean matches = false;
		if (assigned.startsWith("mob.")) {
			// Mob-based death: check if the killer entity matches
			String expectedEntityId = assigned.substring(4);
			Entity killer = source.getEntity();
			if (killer != null) {
				String entityDesc = killer.getType().getDescriptionId();
				matches = entityDesc.equals("entity.minecraft." + expectedEntityId);
			}
		} else {
			// Environment-based death: check the msgId
			matches = msgId.contains(assigned.replace("death.attack.", ""));
		}

		if (matches && server != null) {
			server.getPlayerList().broadcastSystemMessage(
					Component.translatable("message.wispminigames.death_winner",
							player.getName(),
							Component.translatable(assigned)),
					false
			);
			// Notify RoundManager if inside a race
			RoundManager roundMgr = WispMinigames.getRoundManager();
			// Inside a round, the assignments are cleared so the next tick gives everyone a new
			// message. Outside a round, the winner hears a sound and the games are cleared.
			if (roundMgr != null && roundMgr.isPlaying()) {
				roundMgr.onRoundWon(server, player);
				deathMessageAssignments.clear();
				announcedDeathMessages.clear();
			} else {
				MinigameHooks.playWinSound(player);
				stateStore.clearActive();
			}
		}
	}

	/**
	 * Runs once per key: add returns false for a key it has seen, and the method then returns. For
	 * each of the chunk's 256 columns, the topmost non-air block is replaced with the given block.
	 * Bedrock and blocks that hold a fluid are left as they are. Flag 3 sends the change to
	 * clients and updates neighbours.
	 */
	private void decorateChunk(ServerLevel level, ChunkPos chunkPos, String key, Block block) {
		if (!decoratedBiomeChunks.add(key)) {
			return;
		}

		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
		for (int x = chunkPos.getMinBlockX(); x <= chunkPos.getMaxBlockX(); x++) {
			for (int z = chunkPos.getMinBlockZ(); z <= chunkPos.getMaxBlockZ(); z++) {
				int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z) - 1;
				// An empty column has a surface height equal to the lowest y, which puts y just
				// below it. Such columns are skipped, and so are columns whose top block is on the
				// lowest layer.
				if (y <= level.getMinY()) {
					continue;
				}

				cursor.set(x, y, z);
				BlockState state = level.getBlockState(cursor);
				if (!state.isAir() && !state.is(Blocks.BEDROCK) && state.getFluidState().isEmpty()) {
					level.setBlock(cursor, block.defaultBlockState(), 3);
				}
			}
		}
	}

	/**
	 * Adds up the counts of each item over every slot the inventory reports. Stacks of the same
	 * item in different slots are merged.
	 */
	private Map<Item, Integer> countInventory(ServerPlayer player) {
		Map<Item, Integer> counts = new HashMap<>();
		for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
			ItemStack stack = player.getInventory().getItem(slot);
			if (!stack.isEmpty()) {
				counts.merge(stack.getItem(), stack.getCount(), Integer::sum);
			}
		}
		return counts;
	}

	/**
	 * If the main hand holds a locked item, selects the first hotbar slot that is empty or
	 * unlocked. It also puts the item on a 10-tick cooldown and gives 10 ticks of weakness. This
	 * repeats every tick while the item is held. If no slot qualifies, the selection stays but the
	 * cooldown and weakness still apply.
	 */
	private void enforceLock(ServerPlayer player, Set<Item> unlocked) {
		ItemStack main = player.getMainHandItem();
		if (!main.isEmpty() && !unlocked.contains(main.getItem())) {
			int safeSlot = findUnlockedHotbarSlot(player, unlocked);
			if (safeSlot >= 0) {
				player.getInventory().setSelectedSlot(safeSlot);
			}
			player.getCooldowns().addCooldown(main, 10);
			player.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 10, 0));
		}
	}

	private int findUnlockedHotbarSlot(ServerPlayer player, Set<Item> unlocked) {
		// Only hotbar slots 0 to 8 can be selected, so the search is limited to them.
		for (int slot = 0; slot < 9; slot++) {
			ItemStack stack = player.getInventory().getItem(slot);
			if (stack.isEmpty() || unlocked.contains(stack.getItem())) {
				return slot;
			}
		}
		return -1;
	}

	/**
	 * Checks every inventory slot, comparing only the item type. Components and count play no
	 * part.
	 */
	private boolean playerHasItem(ServerPlayer player, Item target) {
		for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
			ItemStack stack = player.getInventory().getItem(slot);
			if (!stack.isEmpty() && stack.getItem() == target) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Splits a total into stacks no larger than the item's stack size, all at the same point. For
	 * example, 40 ender pearls with a stack size of 16 become stacks of 16, 16 and 8. A total of
	 * zero or less spawns nothing.
	 */
	private void spawnReplacementStacks(ServerLevel level, double x, double y, double z, Item item, int totalCount) {
		int remaining = totalCount;
		while (remaining > 0) {
			int stackCount = Math.min(item.getDefaultMaxStackSize(), remaining);
			level.addFreshEntity(new ItemEntity(level, x, y, z, new ItemStack(item, stackCount)));
			remaining -= stackCount;
		}
	}

	private String chunkKey(ServerLevel level, BlockPos pos) {
		// Shifting right by 4 divides by 16 rounding down, so x = -1 falls in chunk -1 and not 0.
		// The dimension part keeps chunks with the same coordinates in different dimensions apart.
		return level.dimension().toString() + ":" + (pos.getX() >> 4) + ":" + (pos.getZ() >> 4);
	}

	/**
	 * Builds a key from each input slot's item id in slot order. The 2x2 grid has slots 1 to 4 and
	 * the table has slots 1 to 9. Empty slots add the air id, so the same items in a different
	 * position give a different key. An all-empty grid returns null.
	 */
	private String chaosCraftKey(AbstractContainerMenu containerMenu) {
		int inputSlots = containerMenu instanceof InventoryMenu ? 4 : 9;
		StringBuilder key = new StringBuilder();
		boolean hasInput = false;
		for (int slot = 1; slot <= inputSlots; slot++) {
			ItemStack stack = containerMenu.getSlot(slot).getItem();
			if (!stack.isEmpty()) {
				hasInput = true;
			}
			key.append(BuiltInRegistries.ITEM.getKey(stack.getItem()));
			key.append(';');
		}
		return hasInput ? key.toString() : null;
	}

	/**
	 * Returns the block's replacement item within its scope, drawing it from the vanilla or full
	 * pool the first time. The modded flag is not part of the scope, so modded and unmodded modes
	 * share mappings. Whichever mode draws first for a block fixes its item. In chunked mode, the
	 * scope already contains the block id, so each scope map holds a single entry.
	 */
	private Item mappedFixedDropItem(String blockId, String chunkKey, boolean modded, boolean chunked) {
		List<Item> pool = modded ? ALL_ITEMS : VANILLA_ITEMS;
		String scope = chunked ? chunkKey + ":" + blockId : "global";
		return chunkDropMappings.computeIfAbsent(scope, ignored -> new HashMap<>())
				.computeIfAbsent(blockId, ignored -> pool.get(randomInt(0, pool.size() - 1)));
	}

	/**
	 * Every interval, 120 seconds by default, shuffles copies of all of each player's inventory
	 * slots and writes them back, empty slots included. The interval must be at least 1, because
	 * it is a divisor.
	 */
	private void handleInventoryScramble(MinecraftServer server) {
		int interval = stateStore.getIntSetting("inventory_scramble", "interval", 120);
		if (activeTicks % (20 * interval) == 0) {
			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				List<ItemStack> items = new ArrayList<>();
				for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
					items.add(player.getInventory().getItem(i).copy());
				}
				Collections.shuffle(items);
				for (int i = 0; i < items.size(); i++) {
					player.getInventory().setItem(i, items.get(i));
				}
			}
		}
	}

	/**
	 * Every interval, 300 seconds by default, gives each player a random base max health from 2 to
	 * 40 and a base speed from 0.1 up to 0.5. The player is then healed to the new maximum. reset
	 * restores the bases when the game stops.
	 */
	private void handleAttributeShuffle(MinecraftServer server) {
		int interval = stateStore.getIntSetting("attribute_shuffle", "interval", 300);
		if (activeTicks % (20 * interval) == 0) {
			for (ServerPlayer player : server.getPlayerList().getPlayers()) {
				AttributeInstance health = player.getAttribute(Attributes.MAX_HEALTH);
				AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
				if (health != null) health.setBaseValue(randomInt(2, 40));
				if (speed != null) speed.setBaseValue(0.1 + randomDouble(0.0, 0.4));
				player.setHealth(player.getMaxHealth());
			}
		}
	}

	/**
	 * The range is half-open: min can be returned and max cannot.
	 */
	private double randomDouble(double min, double max) {
		return ThreadLocalRandom.current().nextDouble(min, max);
	}

	/**
	 * Both ends are inclusive, because the bound passed on is max + 1. For example, randomInt(2,
	 * 8) returns 2 to 8.
	 */
	private int randomInt(int min, int max) {
		return ThreadLocalRandom.current().nextInt(min, max + 1);
	}

	/**
	 * True for items whose registry id uses the "minecraft" namespace.
	 */
	private static boolean isVanillaItem(Item item) {
		return "minecraft".equals(BuiltInRegistries.ITEM.getKey(item).getNamespace());
	}

	/**
	 * Sends the sound to each player at their own position, so everyone hears it at the given
	 * volume wherever they are. The MASTER category means it plays under the master volume
	 * setting.
	 */
	private void playGlobalSound(MinecraftServer server, SoundEvent sound, float volume, float pitch) {
		Holder<SoundEvent> holder = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound);
		for (ServerPlayer p : server.getPlayerList().getPlayers()) {
			p.connection.send(new ClientboundSoundPacket(
					holder, SoundSource.MASTER, p.getX(), p.getY(), p.getZ(), volume, pitch, p.getRandom().nextLong()));
		}
	}

	/**
	 * Does the same as the overload above, for sounds already held as registry holders.
	 */
	void playGlobalSound(MinecraftServer server, Holder<SoundEvent> sound, float volume, float pitch) {
		for (ServerPlayer p : server.getPlayerList().getPlayers()) {
			p.connection.send(new ClientboundSoundPacket(
					sound, SoundSource.MASTER, p.getX(), p.getY(), p.getZ(), volume, pitch, p.getRandom().nextLong()));
		}
	}

	/**
	 * Wipes all per-game state and hides the target race HUD for everyone online. onServerTick
	 * calls it before it replaces lastActiveMinigameIds, and the attribute check below depends on
	 * that order. It does not touch lastSwapRemainingSeconds, which onServerTick sets back on the
	 * first active tick.
	 */
	private void reset(MinecraftServer server) {
		activeTicks = 0;
		pendingDropReplacements.clear();
		decoratedBiomeChunks.clear();
		lockedChunkKeys.clear();
		unlockedItems.clear();
		inventorySnapshots.clear();
		targetAssignments.clear();
		announcedTargets.clear();
		chaosCraftMappings.clear();
		chunkDropMappings.clear();
		chunkMappingAnnounced.clear();
		deathMessageAssignments.clear();
		announcedDeathMessages.clear();
		useModdedItems = false;
		useChunkBasedDrops = false;
		// Reset manhunt state
		manhuntRunner = null;
		manhuntStarted = false;
		manhuntHeadStartTicks = 0;
		manhuntTimerTicks = 0;
		manhuntTotalTicks = 0;
		lastManhuntRemainingSeconds = -1;
		manhuntRunnerAnnounced = false;
		risingLavaY = Integer.MIN_VALUE;
		// Clear race HUD for all players
		for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
			WispNetworking.sendTargetRaceHud(sp, "minecraft", "air", false);
			// lastActiveMinigameIds still holds the games that ran until now. Attribute shuffle's
			// random bases go back to a player's defaults of 20 health and 0.1 speed.
			if (lastActiveMinigameIds.contains("attribute_shuffle")) {
				sp.getAttribute(Attributes.MAX_HEALTH).setBaseValue(20.0D);
				sp.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(0.1D);
			}
		}
	}

	/**
	 * One queued drop swap: the block position, the item it maps to (null keeps each drop's own
	 * item), the count multiplier and the items that lay around the block before the break.
	 */
	private record PendingDropReplacement(ServerLevel level, BlockPos pos, Item item, int multiplier, List<ItemEntity> lying) {
	}

	/**
	 * Holds one player's level, position and facing, taken before anyone moves, so a swap sends
	 * players to where the others stood at its start.
	 */
	private record SwapTarget(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
	}

}
