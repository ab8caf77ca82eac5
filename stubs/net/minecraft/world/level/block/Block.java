// Stand-in for the host: a block type with one state.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Each block has a single default state and finds its item by matching id; Minecraft links blocks
 * to items through the registered BlockItems.
 */
public class Block extends BlockBehaviour {
    private final ResourceKey<Block> id;
    private final boolean liquid;
    private final BlockState defaultState;

    public Block(BlockBehaviour.Properties properties) {
        if (properties.id() == null) {
            throw new NullPointerException("Block id not set");
        }
        this.id = properties.id();
        this.liquid = properties.isLiquid();
        this.defaultState = new BlockState(this);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean isLiquid() {
        return liquid;
    }

    /** The item of the same id, or air when there is none. */
    public Item asItem() {
        return BuiltInRegistries.ITEM.getValue(id.location());
    }

    public String getDescriptionId() {
        return "block." + id.location().getNamespace() + "." + id.location().getPath();
    }

    @Override
    public String toString() {
        return id.location().toString();
    }
}
