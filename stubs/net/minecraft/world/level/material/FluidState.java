// Stand-in for the host: whether a block holds a fluid.
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(true);
    public static final FluidState LIQUID = new FluidState(false);

    private final boolean empty;

    private FluidState(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }
}
