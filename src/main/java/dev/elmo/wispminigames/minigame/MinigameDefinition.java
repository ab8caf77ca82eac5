/*
 * Immutable entry describing one minigame's id, category, translation keys and implemented flag.
 */
package dev.elmo.wispminigames.minigame;

public record MinigameDefinition(
        String id,
        MinigameCategory category,
        String titleKey,
        String descriptionKey,
        boolean implemented
) {
}
