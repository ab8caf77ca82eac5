// Stand-in for the host: items a player may not use for a while.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public final class ItemCooldowns {
    private final Map<Item, Integer> ticksLeft = new HashMap<>();

    public void addCooldown(ItemStack stack, int ticks) {
        ticksLeft.put(stack.getItem(), ticks);
    }

    public boolean isOnCooldown(ItemStack stack) {
        return ticksLeft.getOrDefault(stack.getItem(), 0) > 0;
    }

    public void tick() {
        ticksLeft.replaceAll((item, ticks) -> ticks - 1);
        ticksLeft.values().removeIf(ticks -> ticks <= 0);
    }
}
