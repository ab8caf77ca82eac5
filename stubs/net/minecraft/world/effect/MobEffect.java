// Stand-in for the host: a status effect, known by its registry id.
package net.minecraft.world.effect;

public final class MobEffect {
}
