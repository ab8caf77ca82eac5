// Stand-in for the host: frame timing handed to HUD elements.
package net.minecraft.client;

public final class DeltaTracker {
}
