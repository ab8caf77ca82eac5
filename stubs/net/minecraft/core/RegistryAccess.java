// Stand-in for the host: the data-driven registries a level can look up (enchantments here).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantments;

import java.util.Map;

public final class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = Map.of(Enchantments.REGISTRY_KEY, Enchantments.createRegistry());

    @SuppressWarnings("unchecked")
    public <E> Registry<E> lookupOrThrow(ResourceKey<Registry<E>> key) {
        Registry<?> registry = registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return (Registry<E>) registry;
    }
}
