// Stand-in for the host: who runs a command: a player, or the server itself.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.main.Main;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    /**
     * The server itself and the singleplayer owner (the local player, cheats on) are operators at
     * level 4; a player who joined holds level 0.
     */
    public boolean hasPermission(int level) {
        return player == null || player.connection.client() != null || level <= 0;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        deliver(message.get());
    }

    public void sendFailure(Component message) {
        deliver(message);
    }

    private void deliver(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            Main.print("[server] " + message.getString());
        }
    }
}
