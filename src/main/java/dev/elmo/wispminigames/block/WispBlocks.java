/*
 * Registers five decorative lucky block variants in the wispminigames namespace, each paired with
 * a block item of the same id. Registration happens in the static field initializers, so calling
 * the empty init() is what makes it run.
 */
package dev.elmo.wispminigames.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class WispBlocks {
	public static final String NAMESPACE = "wispminigames";

	/**
	 * All five variants share strength 0.5 and differ only in their sound type.
	 */
	public static final Block LUCKY_BLOCK = register("lucky_block", BlockBehaviour.Properties.of().strength(0.5F).sound(SoundType.SPONGE));

	public static final Block LUCKY_BLOCK_GOLD = register("lucky_block_gold", BlockBehaviour.Properties.of().strength(0.5F).sound(SoundType.METAL));

	public static final Block LUCKY_BLOCK_RED = register("lucky_block_red", BlockBehaviour.Properties.of().strength(0.5F).sound(SoundType.STONE));

	public static final Block LUCKY_BLOCK_BLUE = register("lucky_block_blue", BlockBehaviour.Properties.of().strength(0.5F).sound(SoundType.AMETHYST));

	public static final Block LUCKY_BLOCK_GREEN = register("lucky_block_green", BlockBehaviour.Properties.of().strength(0.5F).sound(SoundType.METAL));

	/**
	 * The resource key is attached to the properties before the Block is built from them. The item
	 * is then registered under the same path in the item registry. useBlockDescriptionPrefix makes
	 * the item's display name use the block's translation key.
	 */
	private static Block register(String path, BlockBehaviour.Properties settings) {
		Identifier id = Identifier.fromNamespaceAndPath(NAMESPACE, path);
		ResourceKey<Block> blockKey = ResourceKey.create(Registries.BLOCK, id);
		settings.setId(blockKey);
		Block block = new Block(settings);
		Registry.register(BuiltInRegistries.BLOCK, blockKey, block);

		ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id);
		BlockItem blockItem = new BlockItem(block, new Item.Properties().setId(itemKey).useBlockDescriptionPrefix());
		Registry.register(BuiltInRegistries.ITEM, itemKey, blockItem);

		return block;
	}

	/**
	 * Left empty on purpose: calling it only triggers class loading.
	 */
	public static void init() {
	}
}
