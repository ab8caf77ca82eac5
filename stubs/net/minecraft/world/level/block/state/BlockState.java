// Stand-in for the host: the state of a block at a position.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

public final class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    /**
     * Only Blocks.AIR counts here, whereas in Minecraft cave air and void air count too.
     */
    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public FluidState getFluidState() {
        return block.isLiquid() ? FluidState.LIQUID : FluidState.EMPTY;
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
