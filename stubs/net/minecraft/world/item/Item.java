// Stand-in for the host: an item type.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;

/**
 * Properties carry only an id, a stack size and a description flag; Minecraft's also set
 * components such as durability and food.
 */
public class Item {
    private final ResourceKey<Item> id;
    private final int maxStackSize;
    private final boolean blockDescription;

    public Item(Properties properties) {
        if (properties.id == null) {
            throw new NullPointerException("Item id not set");
        }
        this.id = properties.id;
        this.maxStackSize = properties.maxStackSize;
        this.blockDescription = properties.blockDescription;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public String getDescriptionId() {
        return (blockDescription ? "block." : "item.") + id.location().getNamespace() + "." + id.location().getPath();
    }

    @Override
    public String toString() {
        return id.location().toString();
    }

    public static class Properties {
        ResourceKey<Item> id;
        int maxStackSize = 64;
        boolean blockDescription;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties useBlockDescriptionPrefix() {
            this.blockDescription = true;
            return this;
        }
    }
}
