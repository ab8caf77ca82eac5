/*
 * Holds the three minigame managers in static fields so code without a reference to the mod
 * initializer can reach them through the getters. Each field stays null until its setter runs, so
 * any getter called before initialization returns null.
 */
package dev.elmo.wispminigames;

import dev.elmo.wispminigames.minigame.PillarsOfFortuneManager;
import dev.elmo.wispminigames.minigame.RoundManager;
import dev.elmo.wispminigames.minigame.WouldYouRatherManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WispMinigames {
    public static final String MOD_ID = "wispminigames";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static WouldYouRatherManager wouldYouRatherManager;
    private static PillarsOfFortuneManager pillarsOfFortuneManager;
    private static RoundManager roundManager;

    public static void setWouldYouRatherManager(WouldYouRatherManager manager) {
        wouldYouRatherManager = manager;
    }

    public static WouldYouRatherManager getWouldYouRatherManager() {
        return wouldYouRatherManager;
    }

    public static void setPillarsOfFortuneManager(PillarsOfFortuneManager manager) {
        pillarsOfFortuneManager = manager;
    }

    public static PillarsOfFortuneManager getPillarsOfFortuneManager() {
        return pillarsOfFortuneManager;
    }

    public static void setRoundManager(RoundManager manager) {
        roundManager = manager;
    }

    public static RoundManager getRoundManager() {
        return roundManager;
    }
}
