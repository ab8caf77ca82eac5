/*
 * Runs server-side startup. It registers blocks, loads stored minigame state and creates the Would
 * You Rather, Pillars of Fortune and round managers, then publishes them through WispMinigames. It
 * then wires network payloads, server ticks and the debug command to those managers. The managers
 * are created before any receiver or tick callback is registered because those lambdas capture the
 * local references. Pillars actions arrive as an action string plus a data string and are routed
 * by handlePofAction.
 */
package dev.elmo.wispminigames;

import dev.elmo.wispminigames.block.WispBlocks;
import dev.elmo.wispminigames.command.WispDebugCommand;
import dev.elmo.wispminigames.minigame.MinigameRegistry;
import dev.elmo.wispminigames.minigame.MinigameRuntime;
import dev.elmo.wispminigames.minigame.MinigameStateStore;
import dev.elmo.wispminigames.minigame.PillarsOfFortuneManager;
import dev.elmo.wispminigames.minigame.RoundManager;
import dev.elmo.wispminigames.minigame.WouldYouRatherManager;
import dev.elmo.wispminigames.network.WispNetworking;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class WispMinigamesMod implements ModInitializer {
    @Override
    public void onInitialize() {
        WispMinigames.LOGGER.info("Initializing Wisp Minigames core");

        // init() has an empty body, so the call only forces WispBlocks to load, which runs its
        // static field initializers and registers every block.
        WispBlocks.init();

        MinigameRegistry.all();
        MinigameStateStore.getInstance().load();
        new MinigameRuntime().register();

        WouldYouRatherManager wouldYouRatherManager = new WouldYouRatherManager();
        WispMinigames.setWouldYouRatherManager(wouldYouRatherManager);
        PillarsOfFortuneManager pillarsOfFortuneManager = new PillarsOfFortuneManager();
        WispMinigames.setPillarsOfFortuneManager(pillarsOfFortuneManager);
        RoundManager roundManager = new RoundManager();
        WispMinigames.setRoundManager(roundManager);

        WispNetworking.registerPackets();
        // The handler is submitted through the server's execute so the choice reaches the manager
        // on the server's executor rather than directly inside the network callback.
        ServerPlayNetworking.registerGlobalReceiver(WispNetworking.ChooseOptionPayload.TYPE, (payload, context) ->
            context.server().execute(() -> wouldYouRatherManager.handlePlayerChoice(context.player(), payload.optionIndex()))
        );

        ServerPlayNetworking.registerGlobalReceiver(WispNetworking.PofActionPayload.TYPE, (payload, context) ->
            context.server().execute(() -> handlePofAction(pillarsOfFortuneManager, context.player(), context.server(), payload))
        );

        // Each server tick advances the Pillars manager first and then the round manager, in that
        // fixed order.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            pillarsOfFortuneManager.onServerTick(server);
            roundManager.onServerTick(server);
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            WispDebugCommand.register(dispatcher)
        );
    }

    /**
     * Any player may create, join or leave a lobby, but start_game, force_stop and config run only
     * when the sender's UUID equals the host UUID. If the host is null, equals returns false and
     * those actions are ignored. Unknown action strings fall through to the empty default and do
     * nothing.
     */
    private static void handlePofAction(PillarsOfFortuneManager manager, ServerPlayer player, MinecraftServer server, WispNetworking.PofActionPayload payload) {
        String action = payload.action();

        switch (action) {
            case "create_lobby" -> manager.startLobby(player);
            case "join_lobby" -> manager.joinLobby(player);
            case "leave_lobby" -> {
                manager.leaveLobby(player);
                WispMinigames.LOGGER.info("{} left the Pillars lobby", player.getName().getString());
            }
            case "start_game" -> {
                if (player.getUUID().equals(manager.getHostPlayer())) {
                    manager.startGame(server);
                }
            }
            case "force_stop" -> {
                if (player.getUUID().equals(manager.getHostPlayer())) {
                    manager.forceStop(server);
                }
            }
            case "config" -> {
                if (player.getUUID().equals(manager.getHostPlayer())) {
                    handlePofConfig(manager, payload.data());
                }
            }
            default -> {
            }
        }
    }

    /**
     * Expects data shaped as key:value, for example "pillar_height:12", which calls
     * setPillarHeight(12). The limit of 2 keeps any further colons in the value. Data with no
     * colon returns early. A non-numeric integer value throws NumberFormatException, which is
     * caught and logged. lava_enabled never throws, because parseBoolean turns anything other than
     * a case-insensitive "true" into false. Unknown keys are ignored.
     */
    private static void handlePofConfig(PillarsOfFortuneManager manager, String data) {
        try {
            String[] parts = data.split(":", 2);
            if (parts.length != 2) {
                return;
            }
            String key = parts[0];
            String value = parts[1];

            switch (key) {
                case "pillar_height" -> manager.setPillarHeight(Integer.parseInt(value));
                case "item_interval" -> manager.setItemIntervalTicks(Integer.parseInt(value));
                case "lava_enabled" -> manager.setRisingLavaEnabled(Boolean.parseBoolean(value));
                case "lava_speed" -> manager.setLavaSpeedSeconds(Integer.parseInt(value));
                default -> { 
                }
            }
        } catch (NumberFormatException e) {
            WispMinigames.LOGGER.warn("Invalid POF config data: {}", data);
        }
    }
}
