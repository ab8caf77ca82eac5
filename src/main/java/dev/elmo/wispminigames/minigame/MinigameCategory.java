/*
 * Defines the four groups that minigames are sorted into, each pairing a short lower-case id with
 * the translation key for its on-screen name.
 */
package dev.elmo.wispminigames.minigame;

public enum MinigameCategory {
    RANDOMIZERS("randomizers", "screen.wispminigames.category.randomizers"),
    CHUNK_BASED("chunk_based", "screen.wispminigames.category.chunk_based"),
    TEMPORAL("temporal", "screen.wispminigames.category.temporal"),
    INTERACTION("interaction", "screen.wispminigames.category.interaction");

    /**
     * Lower-case form, e.g. "chunk_based" for CHUNK_BASED, separate from the constant's name().
     */
    private final String id;
    private final String translationKey;

    MinigameCategory(String id, String translationKey) {
        this.id = id;
        this.translationKey = translationKey;
    }

    public String id() {
        return id;
    }

    public String translationKey() {
        return translationKey;
    }
}
