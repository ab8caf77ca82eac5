// Stand-in for the host: server side of the mod's packets; only the local player's client receives them.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import java.util.HashMap;
import java.util.Map;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        // The payload is encoded, decoded and handed to the client's receiver inside this call,
        // and dropped when the connection has no client; Fabric sends it over the player's
        // connection instead.
        CustomPacketPayload received = PayloadTypeRegistry.clientboundPlay().transmit(payload);
        Minecraft client = player.connection.client();
        if (client != null) {
            ClientPlayNetworking.receive(client, received);
        }
    }

    /** Hands a payload that arrived from the player's client to its receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(ServerPlayer player, CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null) {
            handler.receive(payload, new Context() {
                @Override
                public MinecraftServer server() {
                    return player.level().getServer();
                }

                @Override
                public ServerPlayer player() {
                    return player;
                }
            });
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
        MinecraftServer server();

        ServerPlayer player();
    }
}
