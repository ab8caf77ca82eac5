// Stand-in for the host: the keys of the vanilla enchantments the mod names.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the listed keys exist, and createRegistry fills a new registry with empty Enchantment
 * objects for them; Minecraft loads enchantments and their effects from data packs.
 */
public final class Enchantments {
    /**
     * Minecraft keeps this key as Registries.ENCHANTMENT, not here.
     */
    public static final ResourceKey<Registry<Enchantment>> REGISTRY_KEY = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("enchantment"));
    private static final List<ResourceKey<Enchantment>> ALL = new ArrayList<>();

    public static final ResourceKey<Enchantment> AQUA_AFFINITY = key("aqua_affinity");
    public static final ResourceKey<Enchantment> BLAST_PROTECTION = key("blast_protection");
    public static final ResourceKey<Enchantment> CHANNELING = key("channeling");
    public static final ResourceKey<Enchantment> DEPTH_STRIDER = key("depth_strider");
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency");
    public static final ResourceKey<Enchantment> FEATHER_FALLING = key("feather_falling");
    public static final ResourceKey<Enchantment> FIRE_ASPECT = key("fire_aspect");
    public static final ResourceKey<Enchantment> FIRE_PROTECTION = key("fire_protection");
    public static final ResourceKey<Enchantment> FLAME = key("flame");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> FROST_WALKER = key("frost_walker");
    public static final ResourceKey<Enchantment> INFINITY = key("infinity");
    public static final ResourceKey<Enchantment> KNOCKBACK = key("knockback");
    public static final ResourceKey<Enchantment> LOOTING = key("looting");
    public static final ResourceKey<Enchantment> LOYALTY = key("loyalty");
    public static final ResourceKey<Enchantment> POWER = key("power");
    public static final ResourceKey<Enchantment> PROJECTILE_PROTECTION = key("projectile_protection");
    public static final ResourceKey<Enchantment> PROTECTION = key("protection");
    public static final ResourceKey<Enchantment> PUNCH = key("punch");
    public static final ResourceKey<Enchantment> RESPIRATION = key("respiration");
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> SOUL_SPEED = key("soul_speed");
    public static final ResourceKey<Enchantment> SWEEPING_EDGE = key("sweeping_edge");
    public static final ResourceKey<Enchantment> SWIFT_SNEAK = key("swift_sneak");
    public static final ResourceKey<Enchantment> THORNS = key("thorns");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> key(String path) {
        ResourceKey<Enchantment> key = ResourceKey.create(REGISTRY_KEY, Identifier.withDefaultNamespace(path));
        ALL.add(key);
        return key;
    }

    /** The data-driven enchantment registry a world loads. */
    public static Registry<Enchantment> createRegistry() {
        Registry<Enchantment> registry = new Registry<>(REGISTRY_KEY, null);
        ALL.forEach(key -> registry.add(key.location(), new Enchantment()));
        return registry;
    }
}
