// Stand-in for the host: a player's connection; only the local player has a client behind it.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;
    private final Minecraft client;

    public ServerGamePacketListenerImpl(ServerPlayer player, Minecraft client) {
        this.player = player;
        this.client = client;
    }

    public Minecraft client() {
        return client;
    }

    /** What the player's client would show, with the player's name when it is not the local one. */
    public String prefix(String what) {
        return client != null ? "[" + what + "] " : "[" + what + " -> " + player.getName().getString() + "] ";
    }

    public void send(Packet<?> packet) {
        if (packet instanceof ClientboundSoundPacket sound) {
            Main.print(prefix("sound") + sound.sound().value() + String.format(" volume %.2f pitch %.2f", sound.volume(), sound.pitch()));
        }
    }
}
