// Stand-in for the host: 36 main slots (0-8 the hotbar), 4 armour slots and the offhand.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;

import java.util.Arrays;

public final class Inventory {
    private static final int MAIN_SIZE = 36;

    private final ItemStack[] slots = new ItemStack[MAIN_SIZE + 5];
    private int selected;

    public Inventory() {
        clearContent();
    }

    public int getContainerSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        slots[slot] = stack;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        this.selected = slot;
    }

    public ItemStack getSelectedItem() {
        return slots[selected];
    }

    /**
     * Tops up matching stacks, then fills empty main slots. The stack is shrunk by what went in;
     * true when all of it did.
     */
    public boolean add(ItemStack stack) {
        // Scans slots from 0 up; Minecraft first tops up the selected slot and offhand, and its
        // add returns true when any part went in rather than all.
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int slot = 0; slot < MAIN_SIZE && !stack.isEmpty(); slot++) {
                ItemStack held = slots[slot];
                if (pass == 0 && !held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
                    int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                    held.setCount(held.getCount() + Math.max(0, moved));
                    stack.setCount(stack.getCount() - Math.max(0, moved));
                } else if (pass == 1 && held.isEmpty()) {
                    int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                    ItemStack placed = stack.copy();
                    placed.setCount(moved);
                    slots[slot] = placed;
                    stack.setCount(stack.getCount() - moved);
                }
            }
        }
        return stack.isEmpty();
    }

    public void clearContent() {
        Arrays.fill(slots, ItemStack.EMPTY);
    }
}
