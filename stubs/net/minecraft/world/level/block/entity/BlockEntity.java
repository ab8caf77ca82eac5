// Stand-in for the host: extra data of a block; the flat world has none.
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
