// Stand-in for the host: the vanilla attributes the mod names.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.1);

    private Attributes() {
    }

    private static Holder<Attribute> register(String path, double defaultValue) {
        // No value range is kept here, unlike Minecraft's ranged attributes.
        return BuiltInRegistries.ATTRIBUTE.add(Identifier.withDefaultNamespace(path), new Attribute(defaultValue));
    }
}
