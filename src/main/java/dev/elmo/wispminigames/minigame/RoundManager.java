/*
 * Runs a multi-round session for one minigame, keeping per-player scores, the current round number
 * and a phase that goes from PLAYING to BREAK and back until the last round ends. At that point it
 * goes to FINISHED and then straight to INACTIVE through reset. A session starts through
 * tryStartSession or startSession. The minigame then reports each round's end through onRoundWon
 * or onRoundComplete. Each onServerTick call counts down one tick of the break, so calling it once
 * per server tick makes break_seconds match real time. Every state change is announced in chat and
 * pushed to each online player with WispNetworking.sendRoundSync.
 */
package dev.elmo.wispminigames.minigame;

import dev.elmo.wispminigames.WispMinigames;
import dev.elmo.wispminigames.network.WispNetworking;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Manages multi-round play for round-compatible minigames.
 *
 * <p>When "rounds.count" &gt; 1, a round session can be started for a
 * round-compatible minigame. The minigame reports a round winner through
 * {@link #onRoundWon(MinecraftServer, ServerPlayer)}. After a configurable
 * break the manager advances to the next round. At the end, cumulative
 * scores are shown.</p>
 */
public final class RoundManager {

    /**
     * FINISHED is held only while finishSession broadcasts the final scores and sends its last
     * sync, because reset then sets INACTIVE.
     */
    public enum RoundPhase { INACTIVE, PLAYING, BREAK, FINISHED }

    /**
     * Ids are matched exactly against the ids returned by the state store.
     */
    private static final Set<String> ROUND_SUPPORTED_MINIGAMES = Set.of(
        "target_race", "death_message_race", "would_you_rather"
    );

    private RoundPhase phase = RoundPhase.INACTIVE;
    private int currentRound = 0;
    private int totalRounds = 1;
    /**
     * Ticks at 20 per second, so the default of 100 is 5 seconds; startSession recomputes it from
     * config.
     */
    private int breakDurationTicks = 100;
    /**
     * Decremented by onServerTick during BREAK and sent to clients as whole seconds.
     */
    private int breakTicksRemaining = 0;
    /**
     * Insertion order is kept, so scores list players who were online at start first and later
     * winners after them.
     */
    private final Map<UUID, Integer> scores = new LinkedHashMap<>();
    /**
     * Names are cached so the final scores can still print players who have logged off.
     */
    private final Map<UUID, String> playerNames = new LinkedHashMap<>();
    private String activeMinigameId = "";
    private final MinigameStateStore stateStore = MinigameStateStore.getInstance();

    public boolean isRoundSupported(String minigameId) {
        return ROUND_SUPPORTED_MINIGAMES.contains(minigameId);
    }

    public boolean isActive() { return phase != RoundPhase.INACTIVE; }
    public boolean isPlaying() { return phase == RoundPhase.PLAYING; }
    public boolean isInBreak() { return phase == RoundPhase.BREAK; }
    public boolean isFinished() { return phase == RoundPhase.FINISHED; }
    public RoundPhase getPhase() { return phase; }
    public int getCurrentRound() { return currentRound; }
    public int getTotalRounds() { return totalRounds; }
    /**
     * Returns the internal map itself, so changing it changes the session scores.
     */
    public Map<UUID, Integer> getScores() { return scores; }

    /**
     * Start a full round session for a round-compatible minigame.
     */
    public void startSession(MinecraftServer server, String activeMinigameId) {
        this.activeMinigameId = activeMinigameId;
        // startSession does not check this count itself; tryStartSession calls it only when the
        // count is above 1.
        this.totalRounds = stateStore.getIntSetting("rounds", "count", 3);
        // Seconds to ticks, e.g. 5 * 20 = 100.
        this.breakDurationTicks = stateStore.getIntSetting("rounds", "break_seconds", 5) * 20;
        this.scores.clear();
        this.playerNames.clear();
        this.currentRound = 1;
        this.phase = RoundPhase.PLAYING;

        // Every online player starts at 0, so players with no wins still appear in the score
        // lists.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            scores.put(player.getUUID(), 0);
            playerNames.put(player.getUUID(), player.getName().getString());
        }

        server.getPlayerList().broadcastSystemMessage(
            Component.translatable("message.wispminigames.round_start", currentRound, totalRounds)
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
            false
        );

        WispMinigames.LOGGER.info("Round session started for {} ({} rounds)", activeMinigameId, totalRounds);
        syncToClients(server);
    }

    /**
     * Called by a minigame when a player wins a round.
     */
    public void onRoundWon(MinecraftServer server, ServerPlayer winner) {
        // Reports that arrive during a break or outside a session are ignored, so a late report
        // cannot add a point or start a second break.
        if (phase != RoundPhase.PLAYING) return;

        // Adds 1, or inserts 1 for a player who joined after the session started.
        scores.merge(winner.getUUID(), 1, Integer::sum);
        playerNames.put(winner.getUUID(), winner.getName().getString());

        server.getPlayerList().broadcastSystemMessage(
            Component.translatable("message.wispminigames.round_winner",
                winner.getName(), currentRound, scores.get(winner.getUUID()))
                .withStyle(ChatFormatting.GREEN),
            false
        );

        MinigameHooks.playWinSound(winner);

        // With totalRounds 3, ending rounds 1 and 2 starts a break, and ending round 3 finishes
        // the session.
        if (currentRound >= totalRounds) {
            finishSession(server);
        } else {
            startBreak(server);
        }
    }

    /**
     * Called by a minigame when the round ends without a winner being awarded a point.
     */
    public void onRoundComplete(MinecraftServer server) {
        // Same end-of-round path as onRoundWon, but no score changes.
        if (phase != RoundPhase.PLAYING) return;

        if (currentRound >= totalRounds) {
            finishSession(server);
        } else {
            startBreak(server);
        }
    }

    private void startBreak(MinecraftServer server) {
        phase = RoundPhase.BREAK;
        // Reloaded on every break, so each break lasts the full configured length.
        breakTicksRemaining = breakDurationTicks;

        server.getPlayerList().broadcastSystemMessage(
            Component.translatable("message.wispminigames.round_break",
                breakDurationTicks / 20)
                .withStyle(ChatFormatting.YELLOW),
            false
        );

        syncToClients(server);
    }

    /**
     * During PLAYING, clients are refreshed every 40 server ticks, which is every 2 seconds.
     * During BREAK they are refreshed on each whole second left.
     */
    public void onServerTick(MinecraftServer server) {
        if (phase == RoundPhase.BREAK) {
            breakTicksRemaining--;
            // With 100 ticks, calls bring the counter to 80, 60, 40 and 20, which syncs 4, 3, 2
            // and 1 seconds left. At 0 the next round starts. A break of 0 ticks goes to -1 on the
            // first call and advances at once.
            if (breakTicksRemaining <= 0) {
                advanceRound(server);
            } else if (breakTicksRemaining % 20 == 0) {
                syncToClients(server);
            }
        } else if (phase == RoundPhase.PLAYING) {
            if (server.getTickCount() % 40 == 0) {
                syncToClients(server);
            }
        }
    }

    /**
     * breakTicksRemaining is left at 0 or below, so the sync below reports 0 seconds of break.
     */
    private void advanceRound(MinecraftServer server) {
        currentRound++;
        phase = RoundPhase.PLAYING;

        server.getPlayerList().broadcastSystemMessage(
            Component.translatable("message.wispminigames.round_start", currentRound, totalRounds)
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
            false
        );

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            MinigameHooks.playCountdownSound(player);
        }

        syncToClients(server);
    }

    private void finishSession(MinecraftServer server) {
        phase = RoundPhase.FINISHED;

        // Only a positive score can win, because bestScore starts at 0. If every score is 0,
        // overallWinner stays null and tie stays false, so neither closing message is sent.
        UUID overallWinner = null;
        int bestScore = 0;
        boolean tie = false;
        for (var entry : scores.entrySet()) {
            if (entry.getValue() > bestScore) {
                bestScore = entry.getValue();
                overallWinner = entry.getKey();
                tie = false;
            } else if (entry.getValue() == bestScore && bestScore > 0) {
                tie = true;
            }
        }

        server.getPlayerList().broadcastSystemMessage(
            Component.translatable("message.wispminigames.round_final_scores")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD),
            false
        );

        // Sorted from highest score down. The sort is stable on this ordered stream, so equal
        // scores keep their insertion order.
        scores.entrySet().stream()
            .sorted((a, b) -> Integer.compare(b.getValue(), a.getValue()))
            .forEach(entry -> {
                String name = playerNames.getOrDefault(entry.getKey(), "Unknown");
                server.getPlayerList().broadcastSystemMessage(
                    Component.literal("  " + name + ": " + entry.getValue() + " pts")
                        .withStyle(ChatFormatting.AQUA),
                    false
                );
            });

        if (tie) {
            server.getPlayerList().broadcastSystemMessage(
                Component.translatable("message.wispminigames.round_tie")
                    .withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD),
                false
            );
        } else if (overallWinner != null) {
            String winnerName = playerNames.getOrDefault(overallWinner, "Unknown");
            server.getPlayerList().broadcastSystemMessage(
                Component.translatable("message.wispminigames.round_overall_winner", winnerName, bestScore)
                    .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD),
                false
            );
        }

        // Sent before reset so clients receive phase FINISHED with the final scores rather than an
        // empty state.
        syncToClients(server);
        stateStore.clearActive();
        reset();
    }

    /**
     * Does nothing when no session is running.
     */
    public void forceStop(MinecraftServer server) {
        if (phase == RoundPhase.INACTIVE) return;

        server.getPlayerList().broadcastSystemMessage(
            Component.translatable("message.wispminigames.round_stopped")
                .withStyle(ChatFormatting.RED),
            false
        );

        stateStore.clearActive();
        // Reset runs before the sync, so clients receive INACTIVE, round 0, total 1 and an empty
        // score string.
        reset();
        syncToClients(server);
    }

    /**
     * breakDurationTicks is not reset because startSession recomputes it.
     */
    public void reset() {
        phase = RoundPhase.INACTIVE;
        currentRound = 0;
        totalRounds = 1;
        scores.clear();
        playerNames.clear();
        activeMinigameId = "";
        breakTicksRemaining = 0;
    }

    /**
     * Check if the config has rounds enabled and any active minigame supports rounds.
     */
    public boolean shouldUseRounds() {
        int cfgRounds = stateStore.getIntSetting("rounds", "count", 3);
        if (cfgRounds <= 1) return false;

        // Returns true at the first active id found in ROUND_SUPPORTED_MINIGAMES.
        for (String id : stateStore.getActiveMinigameIds()) {
            if (isRoundSupported(id)) return true;
        }
        return false;
    }

    /**
     * Start a round session for the first active round-compatible minigame,
     * if rounds are enabled and no session is running.
     */
    public void tryStartSession(MinecraftServer server) {
        // Prevents a running session from being restarted, which would clear its scores.
        if (isActive()) return;

        int cfgRounds = stateStore.getIntSetting("rounds", "count", 3);
        if (cfgRounds <= 1) return;

        // Picks the first supported id in the order the store returns them.
        for (String id : stateStore.getActiveMinigameIds()) {
            if (isRoundSupported(id)) {
                startSession(server, id);
                return;
            }
        }
    }

    public String getActiveMinigameId() {
        return activeMinigameId;
    }

    /**
     * Builds "name:score" pairs joined by commas in map order, e.g. "A:2,B:0". The result is an
     * empty string when there are no scores.
     */
    private String buildScoreString() {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (var entry : scores.entrySet()) {
            if (!first) sb.append(",");
            first = false;
            String name = playerNames.getOrDefault(entry.getKey(), "Unknown");
            sb.append(name).append(":").append(entry.getValue());
        }
        return sb.toString();
    }

    private void syncToClients(MinecraftServer server) {
        String scoreStr = buildScoreString();
        // Integer division rounds down, e.g. 59 ticks gives 2 seconds.
        int breakSecondsLeft = breakTicksRemaining / 20;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            WispNetworking.sendRoundSync(player, phase.name(), currentRound, totalRounds, breakSecondsLeft, scoreStr);
        }
    }
}
