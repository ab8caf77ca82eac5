// Stand-in for the host: the enchantments on an item stack with their levels.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Levels sit in an unmodifiable map; Mutable.set stores any level as given, where Minecraft
 * removes levels below 1 and caps the rest at 255.
 */
public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());

    private final Map<Holder<Enchantment>, Integer> levels;

    private ItemEnchantments(Map<Holder<Enchantment>, Integer> levels) {
        this.levels = Collections.unmodifiableMap(new LinkedHashMap<>(levels));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ItemEnchantments enchantments && enchantments.levels.equals(levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    @Override
    public String toString() {
        return levels.toString();
    }

    public static final class Mutable {
        private final Map<Holder<Enchantment>, Integer> levels;

        public Mutable(ItemEnchantments from) {
            this.levels = new LinkedHashMap<>(from.levels);
        }

        public void set(Holder<Enchantment> enchantment, int level) {
            levels.put(enchantment, level);
        }

        public ItemEnchantments toImmutable() {
            return new ItemEnchantments(levels);
        }
    }
}
