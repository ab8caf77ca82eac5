// Stand-in for the host: the integrated server; one flat overworld, ticked by the console.
package net.minecraft.server;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

import java.util.ArrayList;
import java.util.List;

public class MinecraftServer {
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final ServerLevel overworld = new ServerLevel(this, Level.OVERWORLD, registryAccess);
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final List<Runnable> tasks = new ArrayList<>();
    private int tickCount;

    public MinecraftServer() {
        CommandRegistrationCallback.EVENT.invoker().register(commands.getDispatcher(), new CommandBuildContext(), Commands.CommandSelection.INTEGRATED);
    }

    /** Runs the task on the server thread at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public int getTickCount() {
        return tickCount;
    }

    public Commands getCommands() {
        return commands;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null);
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public void tickServer() {
        List<Runnable> queued = new ArrayList<>(tasks);
        tasks.clear();
        queued.forEach(Runnable::run);
        tickCount++;
        for (ServerPlayer player : playerList.getPlayers()) {
            player.tickEffects();
            player.getCooldowns().tick();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            // The knockback mark is printed to the console and cleared, while in the game the
            // entity tracker sends the player a motion packet for it.
            if (player.hurtMarked) {
                player.hurtMarked = false;
                Main.print(player.connection.prefix("motion") + player.getDeltaMovement());
            }
            // Dead players come back on their own one tick later, while the game waits for the
            // client's respawn request.
            if (player.isDeadOrDying()) {
                player.respawn();
            }
        }
    }
}
