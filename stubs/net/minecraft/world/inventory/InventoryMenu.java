// Stand-in for the host: the player's own 2x2 crafting grid; slot 0 is the result, 1-4 the grid.
package net.minecraft.world.inventory;

public class InventoryMenu extends AbstractContainerMenu {
    public InventoryMenu() {
        super(5);
    }
}
