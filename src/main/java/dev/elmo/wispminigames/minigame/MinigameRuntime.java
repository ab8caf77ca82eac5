package dev.elmo.wispminigames.minigame;

import dev.elmo.wispminigames.WispMinigames;

import java.util.HashSet;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;

/**
 * Drives the minigames from the server tick and owns the one timer bar they share.
 */
public final class MinigameRuntime {
    private final MinigameStateStore stateStore = MinigameStateStore.getInstance();
    private final ServerBossEvent timerBar = new ServerBossEvent(Component.empty(), BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.PROGRESS);
    private MissingMinigameRuntime games;
    /**
     * Cleared at the start of every tick, so a bar nobody showed this tick is hidden at its end.
     */
    private boolean timerShown;
    private int lastUtilitySeconds = -1;

    public void register() {
        games = new MissingMinigameRuntime(this);
        games.register();
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            timerShown = false;
            // A copy, because a game that wins clears the store's set while the games walk it.
            games.onServerTick(server, new HashSet<>(stateStore.getActiveMinigameIds()));
            // The managers are looked up here, since WispMinigamesMod creates them after register().
            WispMinigames.getWouldYouRatherManager().onServerTick(server, this);
            WispMinigames.getRoundManager().tryStartSession(server);
            tickUtilityTimer(server);
            if (!timerShown) {
                timerBar.removeAllPlayers();
            }
        });
    }

    /**
     * Shows the text and progress (clamped to 0..1) to every online player for this tick. The last
     * call in a tick wins.
     */
    public void showTimer(MinecraftServer server, Component text, float progress) {
        timerShown = true;
        timerBar.setName(text);
        timerBar.setProgress(Math.max(0.0F, Math.min(1.0F, progress)));
        timerBar.removeAllPlayers();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            timerBar.addPlayer(player);
        }
    }

    /**
     * The manual countdown started on the utility screen runs on wall-clock time, so it keeps
     * counting even while the server is paused.
     */
    private void tickUtilityTimer(MinecraftServer server) {
        long start = stateStore.getManualTimerStartTimestamp();
        if (start == -1L) {
            lastUtilitySeconds = -1;
            return;
        }
        int duration = stateStore.getManualTimerDuration();
        long leftMillis = duration * 1000L - (System.currentTimeMillis() - start);
        if (leftMillis <= 0) {
            stateStore.stopManualTimer();
            server.getPlayerList().broadcastSystemMessage(Component.translatable("message.wispminigames.utility_timer_done"), false);
            return;
        }
        int seconds = (int) ((leftMillis + 999) / 1000);
        showTimer(server, Component.translatable("message.wispminigames.utility_timer", seconds), (float) leftMillis / (duration * 1000L));
        // Same countdown clicks as death swap: one per second in the last ten, rising in pitch.
        if (seconds != lastUtilitySeconds && seconds <= 10 && stateStore.getSetting("utility", "timer_sfx", "true").equals("true")) {
            games.playGlobalSound(server, SoundEvents.UI_BUTTON_CLICK, 0.5f, 1.0f + (10 - seconds) * 0.1f);
        }
        lastUtilitySeconds = seconds;
    }
}
