// Stand-in for the host: which blocks count when finding the top of a column.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    public enum Types {
        WORLD_SURFACE, MOTION_BLOCKING
    }

    private Heightmap() {
    }
}
