// Stand-in for the host: an entity with health, effects and attributes.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.health = getMaxHealth();
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, key -> new AttributeInstance(key.value().getDefaultValue()));
    }

    public float getMaxHealth() {
        return (float) getAttribute(Attributes.MAX_HEALTH).getValue();
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    /** A new instance of an effect replaces the one the entity has. */
    public boolean addEffect(MobEffectInstance effect) {
        // Minecraft instead updates an existing instance, keeping the higher amplifier or longer
        // duration, and returns false when nothing changed.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeAllEffects() {
        boolean had = !effects.isEmpty();
        effects.clear();
        return had;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    public void tickEffects() {
        effects.values().removeIf(effect -> !effect.tick());
    }

    public ItemStack getMainHandItem() {
        return ItemStack.EMPTY;
    }

    public void kill(ServerLevel level) {
        die(new DamageSource("genericKill", null));
    }

    public void die(DamageSource source) {
        health = 0.0F;
        // Removed at once here; Minecraft leaves a dying entity for its death animation first.
        discard();
    }
}
