/*
 * Runs Pillars of Fortune rounds in the server's overworld as a phase machine: startLobby moves
 * IDLE to LOBBY, startGame moves LOBBY to ACTIVE, and once one or no players remain the round goes
 * to ENDED. After a 100-tick countdown, cleanup returns the round to LOBBY. onServerTick must be
 * called every server tick; it advances the current phase and every 20 ticks sends a status
 * snapshot to each online player through WispNetworking. The public methods and the tick handlers
 * share the lobby, left, alive and pillar collections, and each public entry point checks the
 * phase first, so a call made in the wrong phase does nothing. Game blocks are placed straight
 * into the world: a barrier box lobby around (0, lobbyY, 0), a ring of stone pillars at
 * pillarBaseY, and optional lava layers that cleanup removes again.
 */
package dev.elmo.wispminigames.minigame;

import dev.elmo.wispminigames.WispMinigames;
import dev.elmo.wispminigames.network.WispNetworking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class PillarsOfFortuneManager {

    // ── Phase enum ──────────────────────────────────────────────────────────

    public enum GamePhase { IDLE, LOBBY, ACTIVE, ENDED }

    // ── Instance state ──────────────────────────────────────────────────────

    private GamePhase phase = GamePhase.IDLE;
    /**
     * Insertion-ordered, so the order in which players joined decides which pillar slot each one
     * gets in startGame.
     */
    private final Set<UUID> lobbyPlayers = new LinkedHashSet<>();
    // Online players who left with the lobby's button; the lobby does not pull them back in.
    private final Set<UUID> leftPlayers = new HashSet<>();
    /**
     * Filled from lobbyPlayers when a round starts; tickActive removes entries as players
     * disconnect or die, and the last entry left is the winner.
     */
    private final Set<UUID> alivePlayers = new LinkedHashSet<>();
    /**
     * Records where each player's pillar was built so that cleanup can clear exactly those blocks.
     */
    private final Map<UUID, BlockPos> pillarPositions = new HashMap<>();
    /**
     * Used only in syncToClients, to flag which online player is the host.
     */
    private UUID hostPlayer = null;

    // Item dropping
    private int itemTickCounter = 0;

    // Rising lava
    private int lavaHeight = -64;
    /**
     * Ticks since the lava last rose one block; it is reset to 0 on each rise.
     */
    private int lavaTicks = 0;

    // End countdown
    private int endCountdown = -1;

    // Winner tracking
    private UUID winnerId = null;

    // Game settings (tunable before start)
    private int pillarHeight = 40;
    /**
     * Not settable. startGame multiplies it by max(1, n/2) to get the ring radius.
     */
    private int pillarSpacing = 8;
    /**
     * The setter clamps it to 10–200 ticks. The default of 40 gives one item every 2 seconds.
     */
    private int itemIntervalTicks = 40; // 2 seconds
    private boolean risingLavaEnabled = false;
    /**
     * Converted to ticks by multiplying by 20, so 10 means 200 ticks per lava layer.
     */
    private int lavaSpeedSeconds = 10; // seconds per block
    /**
     * Also sets where the lava starts: pillarBaseY - 5, which is 95 by default.
     */
    private int pillarBaseY = 100;
    /**
     * The lobby floor is built at this y, and players are placed one block above it.
     */
    private int lobbyY = 200;

    // All registered items for random generation
    private static List<Item> ALL_ITEMS = null;

    /**
     * Builds the list once on first use by walking the item registry and skipping air. It is
     * cached in a static field, so every instance shares the list as it stood at the first call.
     */
    private static List<Item> getAllItems() {
        if (ALL_ITEMS == null) {
            ALL_ITEMS = new ArrayList<>();
            for (Item item : BuiltInRegistries.ITEM) {
                if (item != Items.AIR) {
                    ALL_ITEMS.add(item);
                }
            }
        }
        return ALL_ITEMS;
    }

    // ── Public getters ──────────────────────────────────────────────────────

    public GamePhase getPhase() { return phase; }
    /**
     * Read-only views over the live sets; callers see later changes but cannot modify the sets.
     */
    public Set<UUID> getLobbyPlayers() { return Collections.unmodifiableSet(lobbyPlayers); }
    public Set<UUID> getAlivePlayers() { return Collections.unmodifiableSet(alivePlayers); }
    public UUID getHostPlayer() { return hostPlayer; }
    public int getPillarHeight() { return pillarHeight; }
    public int getItemIntervalTicks() { return itemIntervalTicks; }
    public boolean isRisingLavaEnabled() { return risingLavaEnabled; }
    public int getLavaSpeedSeconds() { return lavaSpeedSeconds; }
    public int getLavaHeight() { return lavaHeight; }
    public int getAliveCount() { return alivePlayers.size(); }
    public int getLobbyCount() { return lobbyPlayers.size(); }

    // ── Setters ─────────────────────────────────────────────────────────────

    public void setPillarHeight(int h) {
        // Like every setter here, it takes effect only during LOBBY and clamps its input. For
        // example, setPillarHeight(100) stores 80 and setPillarHeight(5) stores 20.
        if (phase == GamePhase.LOBBY) this.pillarHeight = Math.max(20, Math.min(80, h));
    }

    public void setItemIntervalTicks(int ticks) {
        if (phase == GamePhase.LOBBY) this.itemIntervalTicks = Math.max(10, Math.min(200, ticks));
    }

    public void setRisingLavaEnabled(boolean enabled) {
        if (phase == GamePhase.LOBBY) this.risingLavaEnabled = enabled;
    }

    public void setLavaSpeedSeconds(int seconds) {
        // Clamped to 3–60 seconds per block; 3 gives the fastest rise, one layer every 60 ticks.
        if (phase == GamePhase.LOBBY) this.lavaSpeedSeconds = Math.max(3, Math.min(60, seconds));
    }

    // ── Lobby management ────────────────────────────────────────────────────

    public void startLobby(ServerPlayer host) {
        // A lobby can only be opened from IDLE. Calls made while a lobby or game already exists
        // are ignored.
        if (phase != GamePhase.IDLE) return;

        phase = GamePhase.LOBBY;
        hostPlayer = host.getUUID();
        // Clears anything left over from an earlier lobby; leftPlayers is reset too, so everyone
        // becomes eligible to be pulled in again.
        lobbyPlayers.clear();
        leftPlayers.clear();
        alivePlayers.clear();
        pillarPositions.clear();
        winnerId = null;
        endCountdown = -1;

        MinecraftServer server = host.level().getServer();
        ServerLevel overworld = server.overworld();

        // Get ALL online players
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            // Every player online at this moment is enrolled, including the host.
            lobbyPlayers.add(sp.getUUID());
        }

        // Build lobby area
        buildBarrierBox(overworld, new BlockPos(0, lobbyY, 0), 10, 6);

        // Teleport all to lobby
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            // Puts the player at the centre of the lobby floor, above the glass layer. Adventure
            // mode and an empty inventory keep lobby players from changing anything.
            sp.teleportTo(overworld, 0.5, lobbyY + 1, 0.5, Set.of(), 0, 0, false);
            sp.setGameMode(GameType.ADVENTURE);
            sp.getInventory().clearContent();
        }

        broadcastToLobby(server, Component.literal("[Pillars] ").withStyle(ChatFormatting.GOLD)
            .append(Component.literal(host.getName().getString() + " started Pillars of Fortune! ("
                + lobbyPlayers.size() + " players)").withStyle(ChatFormatting.AQUA)));

        WispMinigames.LOGGER.info("Pillars of Fortune started by {} with {} players",
            host.getName().getString(), lobbyPlayers.size());
    }

    public void joinLobby(ServerPlayer player) {
        if (phase != GamePhase.LOBBY) return;
        // A duplicate join is ignored. Removing the player from leftPlayers lets tickLobby treat
        // them like any other member again.
        if (lobbyPlayers.contains(player.getUUID())) return;

        lobbyPlayers.add(player.getUUID());
        leftPlayers.remove(player.getUUID());

        // Teleport to lobby
        ServerLevel overworld = player.level().getServer().overworld();
        player.teleportTo(overworld, 0.5, lobbyY + 1, 0.5, Set.of(), 0, 0, false);
        player.setGameMode(GameType.ADVENTURE);
        player.getInventory().clearContent();

        broadcastToLobby(player.level().getServer(),
            Component.literal("[Pillars] ").withStyle(ChatFormatting.GOLD)
            .append(Component.literal(player.getName().getString() + " joined! ("
                + lobbyPlayers.size() + " players)").withStyle(ChatFormatting.GREEN)));
    }

    /**
     * Only updates membership and does not move the player. The leftPlayers entry is what stops
     * tickLobby from re-enrolling them on the next tick.
     */
    public void leaveLobby(ServerPlayer player) {
        if (phase != GamePhase.LOBBY) return;
        lobbyPlayers.remove(player.getUUID());
        leftPlayers.add(player.getUUID());
    }

    // ── Game start ──────────────────────────────────────────────────────────

    public void startGame(MinecraftServer server) {
        if (phase != GamePhase.LOBBY) return;
        // A single player is enough to start. In that case the first tickActive finds at most one
        // player alive and declares them the winner straight away.
        if (lobbyPlayers.size() < 1) return;

        phase = GamePhase.ACTIVE;
        itemTickCounter = 0;
        // The first layer filled is one above this value, so with the default base of 100 the lava
        // appears at y 96.
        lavaHeight = pillarBaseY - 5; // lava starts 5 below pillar base
        lavaTicks = 0;

        // alivePlayers is empty here, because startLobby and cleanup both clear it before a lobby
        // can reach this point.
        alivePlayers.addAll(lobbyPlayers);

        ServerLevel overworld = server.overworld();

        // Clear lobby barriers and floor
        clearBarrierBox(overworld, new BlockPos(0, lobbyY, 0), 10, 6);

        // Calculate pillar positions in a circle
        List<UUID> playerList = new ArrayList<>(lobbyPlayers);
        // The pillar count equals the lobby size, including members who are offline right now.
        int n = playerList.size();

        for (int i = 0; i < n; i++) {
            double angle = 2 * Math.PI * i / n;
            // The ring radius is pillarSpacing * max(1, n/2). With 4 players and spacing 8 the
            // radius is 16: slot 1 is at angle π/2, giving px = (int)(≈0) = 0 and pz = 16. The int
            // cast truncates toward zero.
            int px = (int) (Math.cos(angle) * pillarSpacing * Math.max(1, n / 2.0));
            int pz = (int) (Math.sin(angle) * pillarSpacing * Math.max(1, n / 2.0));
            BlockPos pillarPos = new BlockPos(px, pillarBaseY, pz);
            pillarPositions.put(playerList.get(i), pillarPos);

            // Build pillar
            buildPillar(overworld, pillarPos, pillarHeight);

            // Teleport player on top
            ServerPlayer sp = server.getPlayerList().getPlayer(playerList.get(i));
            // An offline member still gets a pillar but no teleport. Since getPlayer returns null
            // for them, the first tickActive removes them from alivePlayers.
            if (sp != null) {
                // Places the player at the layer buildPillar fills with slabs, one above the last
                // stone layer at pillarBaseY + pillarHeight. Their health, food and effects are
                // then reset so every contestant starts the same.
                sp.teleportTo(overworld, px + 0.5, pillarBaseY + pillarHeight + 1, pz + 0.5,
                    Set.of(), 0, 0, false);
                sp.setGameMode(GameType.SURVIVAL);
                sp.getInventory().clearContent();
                sp.setHealth(sp.getMaxHealth());
                sp.getFoodData().setFoodLevel(20);
                sp.removeAllEffects();
            }
        }

        broadcastToAll(server, Component.literal("[Pillars] ").withStyle(ChatFormatting.GOLD)
            .append(Component.literal("GAME STARTED! Last one standing wins!")
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD)));

        // Play sound for all
        for (UUID uuid : alivePlayers) {
            ServerPlayer sp = server.getPlayerList().getPlayer(uuid);
            if (sp != null) {
                sp.playNotifySound(SoundEvents.NOTE_BLOCK_PLING.value(), SoundSource.PLAYERS, 1.0f, 1.0f);
            }
        }
    }

    // ── Game end / cleanup ──────────────────────────────────────────────────

    public void endGame(MinecraftServer server) {
        // endGame can be called again while ENDED, which restarts the countdown at 100.
        if (phase != GamePhase.ACTIVE && phase != GamePhase.ENDED) return;
        phase = GamePhase.ENDED;
        // ENDED then lasts 100 decrementing ticks, and cleanup runs on the tick after that.
        endCountdown = 100; // 5 seconds at 20 TPS
    }

    /**
     * There is no phase check, and cleanup always finishes by setting LOBBY, so a stop sends
     * players back to the lobby rather than to IDLE.
     */
    public void forceStop(MinecraftServer server) {
        broadcastToAll(server, Component.literal("[Pillars] ").withStyle(ChatFormatting.GOLD)
            .append(Component.literal("Game has been force stopped.").withStyle(ChatFormatting.RED)));
        cleanup(server);
    }

    // ── Server tick ─────────────────────────────────────────────────────────

    private int syncCounter = 0;

    public void onServerTick(MinecraftServer server) {
        // While IDLE neither ticking nor client sync happens.
        if (phase == GamePhase.IDLE) return;

        // Sync to clients every second (20 ticks)
        syncCounter++;
        // The counter persists across phases, so syncs come every 20 ticks whatever the phase
        // changes in between.
        if (syncCounter >= 20) {
            syncCounter = 0;
            syncToClients(server);
        }

        switch (phase) {
            case LOBBY -> tickLobby(server);
            case ACTIVE -> tickActive(server);
            case ENDED -> {
                // Counts 100 down to 0 over 100 ticks, then calls cleanup on the next tick.
                if (endCountdown > 0) {
                    endCountdown--;
                } else {
                    cleanup(server);
                }
            }
        }
    }

    /**
     * Sends to every online player, not only lobby members, each with its own isHost flag and the
     * current settings and lava height.
     */
    private void syncToClients(MinecraftServer server) {
        String phaseStr = phase.name();
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            boolean isHost = player.getUUID().equals(hostPlayer);
            WispNetworking.sendPofSync(player, phaseStr, lobbyPlayers.size(), alivePlayers.size(),
                isHost, pillarHeight, itemIntervalTicks, risingLavaEnabled, lavaSpeedSeconds, lavaHeight);
        }
    }

    private void tickLobby(MinecraftServer server) {
        // Remove disconnected players
        lobbyPlayers.removeIf(uuid -> server.getPlayerList().getPlayer(uuid) == null);

        // If all players left, cancel
        if (lobbyPlayers.isEmpty()) {
            // An empty lobby drops straight to IDLE. The lobby box built in the world is left in
            // place.
            phase = GamePhase.IDLE;
            return;
        }

        // Check for new joiners — anyone on the server who isn't in lobby and did not leave it
        // gets teleported
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            // Each tick, any online player who is neither enrolled nor in leftPlayers is enrolled
            // and moved to the lobby, so players who log in during LOBBY join automatically.
            if (!lobbyPlayers.contains(sp.getUUID()) && !leftPlayers.contains(sp.getUUID())) {
                lobbyPlayers.add(sp.getUUID());
                sp.teleportTo(server.overworld(), 0.5, lobbyY + 1, 0.5, Set.of(), 0, 0, false);
                sp.setGameMode(GameType.ADVENTURE);
                sp.getInventory().clearContent();
                broadcastToLobby(server,
                    Component.literal("[Pillars] ").withStyle(ChatFormatting.GOLD)
                    .append(Component.literal(sp.getName().getString() + " joined! ("
                        + lobbyPlayers.size() + " players)").withStyle(ChatFormatting.GREEN)));
            }
        }
    }

    /**
     * Runs in a fixed order: eliminations, then the win check, then item drops, then the lava
     * rise. A round that ends on this tick therefore gets no item or lava step.
     */
    private void tickActive(MinecraftServer server) {
        // Check for dead players
        var alive = alivePlayers.iterator();
        while (alive.hasNext()) {
            UUID uuid = alive.next();
            ServerPlayer sp = server.getPlayerList().getPlayer(uuid);
            // Players who are offline are dropped silently. Dead or dying players are announced
            // and switched to spectator, and because the removal comes first the "remaining" count
            // already excludes them.
            if (sp == null || sp.isDeadOrDying()) {
                alive.remove();
                if (sp != null) {
                    broadcastToAll(server,
                        Component.literal("[Pillars] ").withStyle(ChatFormatting.GOLD)
                        .append(Component.literal(sp.getName().getString() + " has been eliminated! ("
                            + alivePlayers.size() + " remaining)").withStyle(ChatFormatting.RED)));
                    sp.setGameMode(GameType.SPECTATOR);
                }
            }
        }

        // Check win condition
        if (alivePlayers.size() <= 1) {
            // With exactly one player left, the single remaining UUID is the winner.
            if (alivePlayers.size() == 1) {
                winnerId = alivePlayers.iterator().next();
                ServerPlayer winner = server.getPlayerList().getPlayer(winnerId);
                // The winner may have gone offline in the same tick; the name then falls back to a
                // placeholder and no sound is played.
                String winnerName = winner != null ? winner.getName().getString() : "???";
                broadcastToAll(server,
                    Component.literal("[Pillars] ").withStyle(ChatFormatting.GOLD)
                    .append(Component.literal(winnerName + " WINS Pillars of Fortune!")
                        .withStyle(ChatFormatting.GREEN, ChatFormatting.BOLD)));
                if (winner != null) {
                    winner.playNotifySound(SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.0f, 1.0f);
                }
            } else {
                broadcastToAll(server,
                    Component.literal("[Pillars] ").withStyle(ChatFormatting.GOLD)
                    .append(Component.literal("No survivors! It's a draw!")
                        .withStyle(ChatFormatting.YELLOW)));
            }
            // With 0 or 1 player left the game moves to ENDED. The return skips the rest of this
            // tick.
            endGame(server);
            return;
        }

        // Item dropping
        itemTickCounter++;
        // The counter rises once per tick, so at an interval of 40 each living player gets an item
        // every 2 seconds.
        if (itemTickCounter >= itemIntervalTicks) {
            itemTickCounter = 0;
            for (UUID uuid : alivePlayers) {
                ServerPlayer sp = server.getPlayerList().getPlayer(uuid);
                if (sp != null && !sp.isDeadOrDying()) {
                    ItemStack randomItem = getRandomItem();
                    // If adding the stack to the inventory reports failure, the same stack is
                    // spawned as an item entity one block above the player.
                    if (!sp.getInventory().add(randomItem)) {
                        // Inventory full — drop it at the player
                        ItemEntity itemEntity = new ItemEntity(
                                sp.level(), sp.getX(), sp.getY() + 1, sp.getZ(), randomItem);
                        sp.level().addFreshEntity(itemEntity);
                    }
                    // The pickup sound's pitch is randomised between 1.0 and 1.4 so that repeated
                    // drops sound different.
                    sp.playNotifySound(SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.5f, 1.0f + ThreadLocalRandom.current().nextFloat() * 0.4f);
                }
            }
        }

        // Rising lava
        if (risingLavaEnabled) {
            lavaTicks++;
            // Converts seconds per block into ticks; at 20 ticks per second, 10 seconds gives 200.
            int ticksPerBlock = lavaSpeedSeconds * 20;
            if (lavaTicks >= ticksPerBlock) {
                lavaTicks = 0;
                lavaHeight++;
                // lavaHeight is raised before the layer is filled, so each fill lands on the new
                // height.
                fillLavaLayer(server.overworld(), lavaHeight);

                // Warn alive players periodically
                if (lavaHeight % 5 == 0) {
                    for (UUID uuid : alivePlayers) {
                        ServerPlayer sp = server.getPlayerList().getPlayer(uuid);
                        if (sp != null) {
                            sp.sendSystemMessage(Component.literal("[Pillars] ").withStyle(ChatFormatting.GOLD)
                                .append(Component.literal("Lava rising! Height: " + lavaHeight)
                                    .withStyle(ChatFormatting.RED)));
                        }
                    }
                }
            }
        }
    }

    // ── Cleanup ─────────────────────────────────────────────────────────────

    private void cleanup(MinecraftServer server) {
        // Tears down the round in this order: pillars, lava, lobby rebuild, then resetting the
        // players and the state.
        ServerLevel overworld = server.overworld();

        // Remove all pillars
        for (Map.Entry<UUID, BlockPos> entry : pillarPositions.entrySet()) {
            // Uses the current pillarHeight. The setters refuse changes outside LOBBY, so this is
            // the height the pillars were built with.
            clearPillar(overworld, entry.getValue(), pillarHeight);
        }

        // Remove lava
        if (risingLavaEnabled) {
            // Layers were filled from pillarBaseY - 4 up to lavaHeight, and this range covers all
            // of them. When rising lava is disabled nothing was placed, so the pass is skipped.
            for (int y = pillarBaseY - 5; y <= lavaHeight; y++) {
                clearLavaLayer(overworld, y);
            }
        }

        // Rebuild lobby
        buildBarrierBox(overworld, new BlockPos(0, lobbyY, 0), 10, 6);

        // Teleport all back to lobby
        for (UUID uuid : lobbyPlayers) {
            ServerPlayer sp = server.getPlayerList().getPlayer(uuid);
            if (sp != null) {
                // Only lobby members are restored: teleported to the lobby, set to adventure,
                // healed, fed and emptied. This includes eliminated players, who were left in
                // spectator mode.
                sp.teleportTo(overworld, 0.5, lobbyY + 1, 0.5, Set.of(), 0, 0, false);
                sp.setGameMode(GameType.ADVENTURE);
                sp.setHealth(sp.getMaxHealth());
                sp.getFoodData().setFoodLevel(20);
                sp.getInventory().clearContent();
                sp.removeAllEffects();
            }
        }

        // Returns to LOBBY rather than IDLE, and lobbyPlayers and leftPlayers are kept, so the
        // next startGame reuses the same roster.
        phase = GamePhase.LOBBY;
        alivePlayers.clear();
        pillarPositions.clear();
        winnerId = null;
        itemTickCounter = 0;
        // Restored to the field's initial value; startGame sets the real starting height again
        // before any lava is placed.
        lavaHeight = -64;
        lavaTicks = 0;
        endCountdown = -1;
    }

    // ── Block building ──────────────────────────────────────────────────────

    private void buildBarrierBox(ServerLevel level, BlockPos center, int radius, int height) {
        // With radius 10 and height 6 this builds a 21×21 glass floor at center's y and a barrier
        // ceiling 6 above it. Barrier walls fill the outer ring on the layers in between. Flag 3
        // both updates neighbours and sends the change to clients.
        BlockState barrier = Blocks.BARRIER.defaultBlockState();
        BlockState glass = Blocks.WHITE_STAINED_GLASS.defaultBlockState();

        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                // Floor
                level.setBlock(center.offset(x, 0, z), glass, 3);
                // Ceiling
                level.setBlock(center.offset(x, height, z), barrier, 3);
                // Walls
                if (x == -radius || x == radius || z == -radius || z == radius) {
                    for (int y = 1; y < height; y++) {
                        level.setBlock(center.offset(x, y, z), barrier, 3);
                    }
                }
            }
        }
    }

    /**
     * Clears the whole 21×21×7 volume, interior included, so the floor and ceiling go along with
     * the walls.
     */
    private void clearBarrierBox(ServerLevel level, BlockPos center, int radius, int height) {
        BlockState air = Blocks.AIR.defaultBlockState();
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                for (int y = 0; y <= height; y++) {
                    level.setBlock(center.offset(x, y, z), air, 3);
                }
            }
        }
    }

    /**
     * Stacks height + 1 layers of 3×3 stone from base.y to base.y + height, then adds a layer of
     * stone brick slabs at base.y + height + 1.
     */
    private void buildPillar(ServerLevel level, BlockPos base, int height) {
        BlockState stone = Blocks.STONE.defaultBlockState();
        BlockState stoneSlab = Blocks.STONE_BRICK_SLAB.defaultBlockState();

        // Build a 3x3 tall pillar
        for (int y = 0; y <= height; y++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    level.setBlock(base.offset(dx, y, dz), stone, 3);
                }
            }
        }

        // Top slab
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                level.setBlock(base.offset(dx, height + 1, dz), stoneSlab, 3);
            }
        }
    }

    /**
     * Covers height + 2 layers, the same volume buildPillar filled, including the slab layer.
     */
    private void clearPillar(ServerLevel level, BlockPos base, int height) {
        BlockState air = Blocks.AIR.defaultBlockState();
        for (int y = 0; y <= height + 1; y++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    level.setBlock(base.offset(dx, y, dz), air, 3);
                }
            }
        }
    }

    /**
     * Scans an 81×81 square centred on x = z = 0 at a single y. Only air and water are replaced,
     * so pillars and other solid blocks remain. Flag 2 sends the change to clients without
     * neighbour updates.
     */
    private void fillLavaLayer(ServerLevel level, int y) {
        int searchRadius = 40;
        BlockState lava = Blocks.LAVA.defaultBlockState();
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

        for (int x = -searchRadius; x <= searchRadius; x++) {
            for (int z = -searchRadius; z <= searchRadius; z++) {
                mutable.set(x, y, z);
                BlockState existing = level.getBlockState(mutable);
                if (existing.isAir() || existing.is(Blocks.WATER)) {
                    level.setBlock(mutable, lava, 2);
                }
            }
        }
    }

    /**
     * Scans the same 81×81 square and turns only lava blocks back into air, so any other block at
     * that height is left alone.
     */
    private void clearLavaLayer(ServerLevel level, int y) {
        int searchRadius = 40;
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockPos.MutableBlockPos mutable = new BlockPos.MutableBlockPos();

        for (int x = -searchRadius; x <= searchRadius; x++) {
            for (int z = -searchRadius; z <= searchRadius; z++) {
                mutable.set(x, y, z);
                if (level.getBlockState(mutable).is(Blocks.LAVA)) {
                    level.setBlock(mutable, air, 2);
                }
            }
        }
    }

    // ── Item generation ─────────────────────────────────────────────────────

    private ItemStack getRandomItem() {
        // Picks uniformly among all registered non-air items. Stackable items get 1 to
        // min(maxStack, 16) copies, so an item that stacks to 64 gives 1–16 and an unstackable one
        // gives 1.
        List<Item> items = getAllItems();
        Item randomItem = items.get(ThreadLocalRandom.current().nextInt(items.size()));
        int maxStack = randomItem.getDefaultMaxStackSize();
        int count = maxStack > 1 ? ThreadLocalRandom.current().nextInt(1, Math.min(maxStack, 16) + 1) : 1;
        return new ItemStack(randomItem, count);
    }

    // ── Messaging helpers ───────────────────────────────────────────────────

    private void broadcastToLobby(MinecraftServer server, Component message) {
        // Reaches only lobby members who are online, so players in leftPlayers do not see lobby
        // announcements.
        for (UUID uuid : lobbyPlayers) {
            ServerPlayer sp = server.getPlayerList().getPlayer(uuid);
            if (sp != null) {
                sp.sendSystemMessage(message);
            }
        }
    }

    private void broadcastToAll(MinecraftServer server, Component message) {
        // Sends to every online player, whether or not they are enrolled.
        for (ServerPlayer sp : server.getPlayerList().getPlayers()) {
            sp.sendSystemMessage(message);
        }
    }
}
