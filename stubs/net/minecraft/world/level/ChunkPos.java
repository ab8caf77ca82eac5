// Stand-in for the host: a 16x16 column of the world.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public record ChunkPos(int x, int z) {
    public ChunkPos(BlockPos pos) {
        this(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public int getMinBlockX() {
        return x << 4;
    }

    public int getMaxBlockX() {
        return (x << 4) + 15;
    }

    public int getMinBlockZ() {
        return z << 4;
    }

    public int getMaxBlockZ() {
        return (z << 4) + 15;
    }
}
