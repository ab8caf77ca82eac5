// Stand-in for the host: a player's current game mode.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public final class ServerPlayerGameMode {
    private GameType gameType = GameType.SURVIVAL;

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    boolean changeGameModeForPlayer(GameType gameType) {
        boolean changed = this.gameType != gameType;
        this.gameType = gameType;
        return changed;
    }
}
