// Stand-in for the host: client side of the mod's packets, linked straight to the integrated server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import java.util.HashMap;
import java.util.Map;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(CustomPacketPayload payload) {
        ServerPlayer player = Minecraft.getInstance().getServerPlayer();
        if (player == null) {
            throw new IllegalStateException("Cannot send packets when not in game");
        }
        // The payload goes through the serverbound codec and reaches the server's receiver at
        // once, inside this call; Fabric sends it over the connection and handles it later.
        ServerPlayNetworking.receive(player, PayloadTypeRegistry.serverboundPlay().transmit(payload));
    }

    /** Hands a payload that arrived from the server to its receiver. */
    @SuppressWarnings("unchecked")
    public static void receive(Minecraft client, CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler != null) {
            handler.receive(payload, () -> client);
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        Minecraft client();
    }
}
