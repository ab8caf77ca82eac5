// Stand-in for the host: a named sound.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvent {
    private final Identifier location;

    public SoundEvent(Identifier location) {
        this.location = location;
    }

    public Identifier location() {
        return location;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
