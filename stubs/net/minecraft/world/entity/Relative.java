// Stand-in for the host: which teleport coordinates are relative.
package net.minecraft.world.entity;

public enum Relative {
    X, Y, Z, Y_ROT, X_ROT
}
