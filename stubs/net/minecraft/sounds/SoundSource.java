// Stand-in for the host: the volume channel a sound plays on.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, PLAYERS
}
