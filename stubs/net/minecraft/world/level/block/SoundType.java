// Stand-in for the host: the sound set of a block.
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType STONE = new SoundType();
    public static final SoundType METAL = new SoundType();
    public static final SoundType SPONGE = new SoundType();
    public static final SoundType AMETHYST = new SoundType();
}
