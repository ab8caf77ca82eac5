// Stand-in for the host: the vanilla items the mod names, and an item for every vanilla block.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;

import java.util.List;

/**
 * Registers a plain Item for each listed name, with a stack size taken from the id, then a
 * BlockItem for each non-liquid block that still has no item.
 */
public final class Items {
    public static final Item AIR = item("air");
    public static final Item ARROW = item("arrow");
    public static final Item BARRIER = item("barrier");
    public static final Item BLAZE_ROD = item("blaze_rod");
    public static final Item BONE = item("bone");
    public static final Item BOOK = item("book");
    public static final Item BOW = item("bow");
    public static final Item BREAD = item("bread");
    public static final Item CARVED_PUMPKIN = item("carved_pumpkin");
    public static final Item COAL = item("coal");
    public static final Item COMPASS = item("compass");
    public static final Item CROSSBOW = item("crossbow");
    public static final Item DIAMOND = item("diamond");
    public static final Item DIAMOND_BOOTS = item("diamond_boots");
    public static final Item DIAMOND_CHESTPLATE = item("diamond_chestplate");
    public static final Item DIAMOND_HELMET = item("diamond_helmet");
    public static final Item DIAMOND_LEGGINGS = item("diamond_leggings");
    public static final Item DIAMOND_PICKAXE = item("diamond_pickaxe");
    public static final Item DIAMOND_SWORD = item("diamond_sword");
    public static final Item ELYTRA = item("elytra");
    public static final Item EMERALD = item("emerald");
    public static final Item ENCHANTED_GOLDEN_APPLE = item("enchanted_golden_apple");
    public static final Item ENDER_PEARL = item("ender_pearl");
    public static final Item FERMENTED_SPIDER_EYE = item("fermented_spider_eye");
    public static final Item FIREWORK_ROCKET = item("firework_rocket");
    public static final Item FLINT_AND_STEEL = item("flint_and_steel");
    public static final Item GHAST_TEAR = item("ghast_tear");
    public static final Item GLASS_BOTTLE = item("glass_bottle");
    public static final Item GOLDEN_APPLE = item("golden_apple");
    public static final Item GOLDEN_BOOTS = item("golden_boots");
    public static final Item GOLDEN_CHESTPLATE = item("golden_chestplate");
    public static final Item GOLDEN_HELMET = item("golden_helmet");
    public static final Item GOLDEN_LEGGINGS = item("golden_leggings");
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item IRON_BOOTS = item("iron_boots");
    public static final Item IRON_CHESTPLATE = item("iron_chestplate");
    public static final Item IRON_HELMET = item("iron_helmet");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item IRON_LEGGINGS = item("iron_leggings");
    public static final Item IRON_SWORD = item("iron_sword");
    public static final Item LAPIS_LAZULI = item("lapis_lazuli");
    public static final Item LAVA_BUCKET = item("lava_bucket");
    public static final Item LIGHTNING_ROD = item("lightning_rod");
    public static final Item NETHERITE_AXE = item("netherite_axe");
    public static final Item NETHERITE_BOOTS = item("netherite_boots");
    public static final Item NETHERITE_CHESTPLATE = item("netherite_chestplate");
    public static final Item NETHERITE_HELMET = item("netherite_helmet");
    public static final Item NETHERITE_LEGGINGS = item("netherite_leggings");
    public static final Item NETHERITE_PICKAXE = item("netherite_pickaxe");
    public static final Item NETHERITE_SWORD = item("netherite_sword");
    public static final Item PACKED_ICE = item("packed_ice");
    public static final Item POISONOUS_POTATO = item("poisonous_potato");
    public static final Item POTION = item("potion");
    public static final Item REDSTONE = item("redstone");
    public static final Item RED_DYE = item("red_dye");
    public static final Item ROTTEN_FLESH = item("rotten_flesh");
    public static final Item SHIELD = item("shield");
    public static final Item SKELETON_SKULL = item("skeleton_skull");
    public static final Item SPIDER_EYE = item("spider_eye");
    public static final Item STONE_SWORD = item("stone_sword");
    public static final Item SUGAR = item("sugar");
    public static final Item TNT = item("tnt");
    public static final Item TOTEM_OF_UNDYING = item("totem_of_undying");
    public static final Item TRIDENT = item("trident");
    public static final Item WATER_BUCKET = item("water_bucket");
    public static final Item WITHER_SKELETON_SKULL = item("wither_skeleton_skull");
    public static final Item ZOMBIE_HEAD = item("zombie_head");

    /** Further vanilla items the mod names by id (the target race pool). */
    private static final List<String> NAMED_BY_ID = List.of(
            "oak_log", "spruce_log", "birch_log", "jungle_log", "acacia_log", "dark_oak_log", "cherry_log",
            "mangrove_log", "bamboo_block", "oak_planks", "spruce_planks", "birch_planks", "jungle_planks",
            "acacia_planks", "dark_oak_planks", "cherry_planks", "mangrove_planks", "bamboo_planks", "stick",
            "crafting_table", "furnace", "chest", "barrel", "ladder", "torch", "campfire", "cobblestone",
            "andesite", "diorite", "granite", "gravel", "sand", "coarse_dirt", "mud", "clay_ball", "bricks",
            "charcoal", "raw_iron", "raw_copper", "copper_ingot", "raw_gold", "quartz", "flint", "feather",
            "leather", "string", "egg", "wheat", "wheat_seeds", "beetroot", "beetroot_seeds", "potato", "carrot",
            "pumpkin", "melon", "melon_slice", "sweet_berries", "glow_berries", "apple", "baked_potato",
            "cooked_beef", "cooked_porkchop", "cooked_chicken", "cooked_mutton", "cooked_cod", "cooked_salmon",
            "sugar_cane", "paper", "leather_boots", "leather_helmet", "leather_chestplate", "leather_leggings",
            "oak_sapling", "bamboo", "cactus", "kelp", "vine", "white_wool", "red_wool", "white_bed", "glass",
            "glass_pane", "bucket", "milk_bucket", "shears", "fishing_rod", "oak_boat", "wooden_pickaxe",
            "wooden_axe", "wooden_shovel", "wooden_hoe", "wooden_sword", "stone_pickaxe", "stone_axe",
            "stone_shovel", "stone_hoe", "iron_pickaxe", "iron_axe", "iron_shovel", "iron_hoe", "oak_door",
            "oak_fence", "oak_sign", "oak_leaves");

    static {
        // Named ids are registered before the block loop, so block ids listed here, such as
        // crafting_table or torch, stay plain Items rather than the BlockItems Minecraft uses.
        NAMED_BY_ID.forEach(Items::item);
        // Every block but the fluids has an item form of the same id.
        for (Block block : BuiltInRegistries.BLOCK) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            if (!BuiltInRegistries.ITEM.containsKey(id) && !block.isLiquid()) {
                ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id);
                // These block items never call useBlockDescriptionPrefix, so their description ids
                // start with item., while Minecraft's block items start with block.
                Registry.register(BuiltInRegistries.ITEM, key, new BlockItem(block, new Item.Properties().setId(key)));
            }
        }
    }

    private Items() {
    }

    private static Item item(String path) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(path));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().setId(key).stacksTo(maxStackSize(path))));
    }

    /** Tools, weapons, armour and the like do not stack; pearls, eggs, signs and buckets stack to 16. */
    private static int maxStackSize(String path) {
        // Stack sizes come from id patterns here; Minecraft sets them on each item's properties,
        // where tools and armour also get durability, which these items lack.
        if (path.matches(".*_(sword|pickaxe|axe|shovel|hoe|helmet|chestplate|leggings|boots|boat)|.+_bucket|bow|crossbow|trident"
                + "|elytra|shield|totem_of_undying|potion|flint_and_steel|shears|fishing_rod|.*_bed")) {
            return 1;
        }
        return path.matches("ender_pearl|egg|bucket|.*_sign") ? 16 : 64;
    }
}
