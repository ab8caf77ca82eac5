// Stand-in for the host: the built-in registries, filled with the vanilla entries the mod names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    private static final Identifier AIR = Identifier.withDefaultNamespace("air");

    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK, AIR);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, AIR);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(key("entity_type"), null);
    public static final Registry<MobEffect> MOB_EFFECT = new Registry<>(key("mob_effect"), null);
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(key("sound_event"), null);
    public static final Registry<Attribute> ATTRIBUTE = new Registry<>(key("attribute"), null);

    static {
        // Filling the registries here means any first use of them sees every vanilla entry. Blocks
        // start the items themselves once they are all in, since every block gets an item.
        initialize(Blocks.class);
        initialize(EntityType.class);
        initialize(MobEffects.class);
        initialize(SoundEvents.class);
        initialize(Attributes.class);
    }

    /** Runs a class's static setup; a class already being set up on this thread is left to finish. */
    public static void initialize(Class<?> type) {
        try {
            Class.forName(type.getName(), true, type.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private BuiltInRegistries() {
    }

    private static <T> ResourceKey<Registry<T>> key(String path) {
        return ResourceKey.createRegistryKey(Identifier.withDefaultNamespace(path));
    }
}
