// Stand-in for the host: a count of an item with its components.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponentType;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Components sit in a plain map without item defaults, so get gives null for unset types, where
 * Minecraft falls back to the item's components.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getMaxStackSize() {
        return item.getDefaultMaxStackSize();
    }

    public ItemStack copy() {
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public <T> T set(DataComponentType<T> type, T value) {
        T previous = get(type);
        components.put(type, value);
        return previous;
    }

    /**
     * Minecraft's ItemStack keeps identity equality; this one compares item, components and count.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof ItemStack stack && isSameItemSameComponents(this, stack) && stack.getCount() == getCount();
    }

    @Override
    public int hashCode() {
        return Objects.hash(getItem(), getCount());
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(getCount() + " " + getItem());
        components.forEach((type, value) -> out.append(" ").append(type).append("=").append(value));
        return out.toString();
    }
}
