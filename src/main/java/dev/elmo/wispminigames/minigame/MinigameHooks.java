package dev.elmo.wispminigames.minigame;

import dev.elmo.wispminigames.WispMinigames;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * Centralized place for behavior triggered by toggling minigames and for custom sounds.
 */
public final class MinigameHooks {
    private MinigameHooks() {
    }

    /**
     * Called when the state of a minigame is toggled.
     */
    public static void onToggleChanged(MinigameDefinition minigame, boolean enabled) {
        // Passes a null player, so this overload only logs and plays no sound.
        onToggleChanged(minigame, enabled, null);
    }

    /**
     * Called when the state of a minigame is toggled, with an optional player for feedback.
     */
    public static void onToggleChanged(MinigameDefinition minigame, boolean enabled, ServerPlayer player) {
        // Logging only. This arrow-form switch statement does not have to cover every constant, so
        // a new category without a case here toggles silently.
        switch (minigame.category()) {
            case RANDOMIZERS -> logToggle("Randomizers", minigame, enabled);
            case CHUNK_BASED -> logToggle("Chunk-Based", minigame, enabled);
            case TEMPORAL -> logToggle("Temporal", minigame, enabled);
            case INTERACTION -> logToggle("Interaction", minigame, enabled);
        }

        // A null player is allowed and skips the audible confirmation.
        if (player != null) {
            // Confirmation sound: higher pling when enabled, low bass when disabled.
            SoundEvent sound = enabled ? SoundEvents.NOTE_BLOCK_PLING.value() : SoundEvents.NOTE_BLOCK_BASS.value();
            // Pitch 0.5 plays the disable sound an octave below normal.
            player.playSound(sound, 1.0f, enabled ? 1.0f : 0.5f);
        }
    }

    public static void playDeathSwapSound(ServerPlayer player) {
        player.playSound(SoundEvents.ENDERMAN_TELEPORT, 1.0F, 0.8F);
    }

    public static void playWinSound(ServerPlayer player) {
        // Player level-up sound as a win fanfare
        player.playSound(SoundEvents.PLAYER_LEVELUP, 1.0F, 1.0F);
    }

    public static void playCountdownSound(ServerPlayer player) {
        // Half volume keeps the repeated countdown ticks quieter than the other cues.
        player.playSound(SoundEvents.NOTE_BLOCK_CHIME.value(), 0.5F, 1.0F);
    }

    private static void logToggle(String prefix, MinigameDefinition minigame, boolean enabled) {
        WispMinigames.LOGGER.info("{} {} {}", enabled ? "Enabled" : "Disabled", prefix, minigame.id());
    }
}
