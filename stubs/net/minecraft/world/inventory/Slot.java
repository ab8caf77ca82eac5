// Stand-in for the host: one slot of a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class Slot {
    private ItemStack item = ItemStack.EMPTY;

    public ItemStack getItem() {
        return item;
    }

    public boolean hasItem() {
        return !item.isEmpty();
    }

    public void set(ItemStack stack) {
        this.item = stack;
    }
}
