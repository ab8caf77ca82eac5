// Stand-in for the host: the vanilla blocks the mod, the flat world and the console's `use` line name.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Registers a small set of blocks whose properties carry only an id and a liquid flag; Minecraft's
 * blocks also set hardness, blast resistance, sounds and many states.
 */
public final class Blocks {
    public static final Block AIR = register("air", BlockBehaviour.Properties.of());
    public static final Block STONE = register("stone", BlockBehaviour.Properties.of());
    public static final Block GRASS_BLOCK = register("grass_block", BlockBehaviour.Properties.of());
    public static final Block DIRT = register("dirt", BlockBehaviour.Properties.of());
    public static final Block BEDROCK = register("bedrock", BlockBehaviour.Properties.of());
    public static final Block WATER = register("water", BlockBehaviour.Properties.of().liquid());
    public static final Block LAVA = register("lava", BlockBehaviour.Properties.of().liquid());
    public static final Block ANVIL = register("anvil", BlockBehaviour.Properties.of());
    public static final Block BARRIER = register("barrier", BlockBehaviour.Properties.of());
    public static final Block CRAFTING_TABLE = register("crafting_table", BlockBehaviour.Properties.of());
    public static final Block MOSS_BLOCK = register("moss_block", BlockBehaviour.Properties.of());
    public static final Block MYCELIUM = register("mycelium", BlockBehaviour.Properties.of());
    public static final Block NETHERRACK = register("netherrack", BlockBehaviour.Properties.of());
    public static final Block OBSIDIAN = register("obsidian", BlockBehaviour.Properties.of());
    public static final Block PACKED_ICE = register("packed_ice", BlockBehaviour.Properties.of());
    public static final Block PRISMARINE = register("prismarine", BlockBehaviour.Properties.of());
    public static final Block RED_TERRACOTTA = register("red_terracotta", BlockBehaviour.Properties.of());
    public static final Block SANDSTONE = register("sandstone", BlockBehaviour.Properties.of());
    public static final Block SNOW_BLOCK = register("snow_block", BlockBehaviour.Properties.of());
    public static final Block STONE_BRICK_SLAB = register("stone_brick_slab", BlockBehaviour.Properties.of());
    public static final Block WHITE_STAINED_GLASS = register("white_stained_glass", BlockBehaviour.Properties.of());

    static {
        BuiltInRegistries.initialize(Items.class);
    }

    private Blocks() {
    }

    private static Block register(String path, BlockBehaviour.Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path));
        return Registry.register(BuiltInRegistries.BLOCK, key, new Block(properties.setId(key)));
    }
}
