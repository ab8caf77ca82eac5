// Stand-in for the host: a player's game mode.
package net.minecraft.world.level;

import java.util.Locale;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
