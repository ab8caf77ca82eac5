// Stand-in for the host: the vanilla effects the mod names.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class MobEffects {
    public static final Holder<MobEffect> SPEED = register("speed");
    public static final Holder<MobEffect> SLOWNESS = register("slowness");
    public static final Holder<MobEffect> HASTE = register("haste");
    public static final Holder<MobEffect> MINING_FATIGUE = register("mining_fatigue");
    public static final Holder<MobEffect> STRENGTH = register("strength");
    public static final Holder<MobEffect> JUMP_BOOST = register("jump_boost");
    public static final Holder<MobEffect> NAUSEA = register("nausea");
    public static final Holder<MobEffect> REGENERATION = register("regeneration");
    public static final Holder<MobEffect> RESISTANCE = register("resistance");
    public static final Holder<MobEffect> FIRE_RESISTANCE = register("fire_resistance");
    public static final Holder<MobEffect> WATER_BREATHING = register("water_breathing");
    public static final Holder<MobEffect> INVISIBILITY = register("invisibility");
    public static final Holder<MobEffect> BLINDNESS = register("blindness");
    public static final Holder<MobEffect> NIGHT_VISION = register("night_vision");
    public static final Holder<MobEffect> HUNGER = register("hunger");
    public static final Holder<MobEffect> WEAKNESS = register("weakness");
    public static final Holder<MobEffect> POISON = register("poison");
    public static final Holder<MobEffect> WITHER = register("wither");
    public static final Holder<MobEffect> GLOWING = register("glowing");
    public static final Holder<MobEffect> LEVITATION = register("levitation");
    public static final Holder<MobEffect> LUCK = register("luck");
    public static final Holder<MobEffect> SLOW_FALLING = register("slow_falling");
    public static final Holder<MobEffect> DOLPHINS_GRACE = register("dolphins_grace");
    public static final Holder<MobEffect> BAD_OMEN = register("bad_omen");
    public static final Holder<MobEffect> DARKNESS = register("darkness");

    private MobEffects() {
    }

    private static Holder<MobEffect> register(String path) {
        // Every effect here is a bare MobEffect with no category, colour or behaviour, unlike
        // Minecraft's effects.
        return BuiltInRegistries.MOB_EFFECT.add(Identifier.withDefaultNamespace(path), new MobEffect());
    }
}
