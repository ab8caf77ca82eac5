// Stand-in for the host: why an entity was spawned.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    EVENT, COMMAND
}
