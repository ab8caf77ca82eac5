// Stand-in for the host: the hand used for an interaction.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
