// Stand-in for the host: a crafting table; slot 0 is the result, 1-9 the grid.
package net.minecraft.world.inventory;

public class CraftingMenu extends AbstractContainerMenu {
    public CraftingMenu() {
        super(10);
    }
}
