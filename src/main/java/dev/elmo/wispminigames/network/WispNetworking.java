/*
 * Defines the mod's custom play-phase packets as records, each with a Type tied to a namespaced id
 * and a StreamCodec that writes and reads its fields. registerPackets registers four clientbound
 * payloads carrying server state (choice screen, target race HUD, pof sync, round sync) and two
 * serverbound payloads carrying client input. The static send helpers build a payload and send it
 * to one player through Fabric. Payload types must be registered before they are sent or received.
 * Each codec must read fields in the same order and with the same types as it writes them.
 */
package dev.elmo.wispminigames.network;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class WispNetworking {

    /**
     * Each payload's Type is built from one of these ids. Duplicate ids would make two payloads
     * share a channel.
     */
    public static final Identifier OPEN_CHOICE_PACKET_ID = Identifier.fromNamespaceAndPath("wispminigames", "open_choice_screen");
    public static final Identifier CHOOSE_OPTION_PACKET_ID = Identifier.fromNamespaceAndPath("wispminigames", "choose_option");
    public static final Identifier TARGET_RACE_HUD_PACKET_ID = Identifier.fromNamespaceAndPath("wispminigames", "target_race_hud");
    public static final Identifier POF_SYNC_PACKET_ID = Identifier.fromNamespaceAndPath("wispminigames", "pof_sync");
    public static final Identifier POF_ACTION_PACKET_ID = Identifier.fromNamespaceAndPath("wispminigames", "pof_action");
    public static final Identifier ROUND_SYNC_PACKET_ID = Identifier.fromNamespaceAndPath("wispminigames", "round_sync");

    /**
     * The direction registry decides which way a payload may travel. Client and server need
     * matching registrations for a payload to decode.
     */
    public static void registerPackets() {
        PayloadTypeRegistry.clientboundPlay().register(OpenChoicePayload.TYPE, OpenChoicePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(TargetRaceHudPayload.TYPE, TargetRaceHudPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(PofSyncPayload.TYPE, PofSyncPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ChooseOptionPayload.TYPE, ChooseOptionPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(PofActionPayload.TYPE, PofActionPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(RoundSyncPayload.TYPE, RoundSyncPayload.CODEC);
    }

    public static void sendOpenChoice(ServerPlayer player, String optionA, String optionB, int timeSeconds) {
        ServerPlayNetworking.send(player, new OpenChoicePayload(optionA, optionB, timeSeconds));
    }

    public static void sendTargetRaceHud(ServerPlayer player, String itemNamespace, String itemPath, boolean visible) {
        ServerPlayNetworking.send(player, new TargetRaceHudPayload(itemNamespace, itemPath, visible));
    }

    /**
     * Arguments are passed to the record in the same order as its components.
     */
    public static void sendPofSync(ServerPlayer player, String phase, int lobbyCount, int aliveCount, boolean isHost, int pillarHeight, int itemInterval, boolean lavaEnabled, int lavaSpeed, int lavaHeight) {
        ServerPlayNetworking.send(player, new PofSyncPayload(phase, lobbyCount, aliveCount, isHost, pillarHeight, itemInterval, lavaEnabled, lavaSpeed, lavaHeight));
    }

    /**
     * RoundManager.syncToClients calls this with the phase enum name and the comma-joined
     * "name:score" string.
     */
    public static void sendRoundSync(ServerPlayer player, String phase, int currentRound, int totalRounds, int breakSeconds, String scores) {
        ServerPlayNetworking.send(player, new RoundSyncPayload(phase, currentRound, totalRounds, breakSeconds, scores));
    }

    /**
     * Clientbound. It carries two option texts and a time limit in seconds.
     */
    public record OpenChoicePayload(
        String optionA,
        String optionB,
        int timeSeconds
    ) implements CustomPacketPayload {
        public static final Type<OpenChoicePayload> TYPE = new Type<>(OPEN_CHOICE_PACKET_ID);
        /**
         * writeUtf and readUtf use length-prefixed UTF-8 strings. readUtf without an argument
         * accepts at most 32767 characters.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenChoicePayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeUtf(payload.optionA);
                buf.writeUtf(payload.optionB);
                // writeInt writes a fixed 4 bytes, not a variable-length int.
                buf.writeInt(payload.timeSeconds);
            },
            buf -> new OpenChoicePayload(buf.readUtf(), buf.readUtf(), buf.readInt())
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Serverbound. It carries a single int option index from the client.
     */
    public record ChooseOptionPayload(
        int optionIndex
    ) implements CustomPacketPayload {
        public static final Type<ChooseOptionPayload> TYPE = new Type<>(CHOOSE_OPTION_PACKET_ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, ChooseOptionPayload> CODEC = StreamCodec.of(
            (buf, payload) -> buf.writeInt(payload.optionIndex),
            buf -> new ChooseOptionPayload(buf.readInt())
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Clientbound. It carries an item id split into namespace and path, plus a visibility flag.
     */
    public record TargetRaceHudPayload(
        String itemNamespace,
        String itemPath,
        boolean visible
    ) implements CustomPacketPayload {
        public static final Type<TargetRaceHudPayload> TYPE = new Type<>(TARGET_RACE_HUD_PACKET_ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, TargetRaceHudPayload> CODEC = StreamCodec.of(
            (buf, payload) -> {
                buf.writeUtf(payload.itemNamespace);
                buf.writeUtf(payload.itemPath);
                buf.writeBoolean(payload.visible);
            },
            buf -> new TargetRaceHudPayload(buf.readUtf(), buf.readUtf(), buf.readBoolean())
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Clientbound. It carries a phase name, player counts, a host flag and several numeric and
     * lava settings.
     */
    public record PofSyncPayload(
        String phase,
        int lobbyCount,
        int aliveCount,
        boolean isHost,
        int pillarHeight,
        int itemInterval,
        boolean lavaEnabled,
        int lavaSpeed,
        int lavaHeight
    ) implements CustomPacketPayload {
        public static final Type<PofSyncPayload> TYPE = new Type<>(POF_SYNC_PACKET_ID);
        /**
         * Nine fields are written in the order of the record components. Reordering any line in
         * the writer or reader would shift every later field.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, PofSyncPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUtf(p.phase);
                buf.writeInt(p.lobbyCount);
                buf.writeInt(p.aliveCount);
                buf.writeBoolean(p.isHost);
                buf.writeInt(p.pillarHeight);
                buf.writeInt(p.itemInterval);
                buf.writeBoolean(p.lavaEnabled);
                buf.writeInt(p.lavaSpeed);
                buf.writeInt(p.lavaHeight);
            },
            buf -> new PofSyncPayload(
                buf.readUtf(), buf.readInt(), buf.readInt(), buf.readBoolean(),
                buf.readInt(), buf.readInt(), buf.readBoolean(), buf.readInt(), buf.readInt()
            )
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Serverbound. It carries two free-form strings from the client, an action and its data.
     */
    public record PofActionPayload(
        String action,
        String data
    ) implements CustomPacketPayload {
        public static final Type<PofActionPayload> TYPE = new Type<>(POF_ACTION_PACKET_ID);
        public static final StreamCodec<RegistryFriendlyByteBuf, PofActionPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUtf(p.action);
                buf.writeUtf(p.data);
            },
            buf -> new PofActionPayload(buf.readUtf(), buf.readUtf())
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Clientbound. phase is a RoundPhase name, and scores is the comma-separated "name:score"
     * list, which is empty when there are no scores.
     */
    public record RoundSyncPayload(
        String phase,
        int currentRound,
        int totalRounds,
        int breakSeconds,
        String scores
    ) implements CustomPacketPayload {
        public static final Type<RoundSyncPayload> TYPE = new Type<>(ROUND_SYNC_PACKET_ID);
        /**
         * The writer and reader both use the order string, int, int, int, string.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, RoundSyncPayload> CODEC = StreamCodec.of(
            (buf, p) -> {
                buf.writeUtf(p.phase);
                buf.writeInt(p.currentRound);
                buf.writeInt(p.totalRounds);
                buf.writeInt(p.breakSeconds);
                buf.writeUtf(p.scores);
            },
            buf -> new RoundSyncPayload(buf.readUtf(), buf.readInt(), buf.readInt(), buf.readInt(), buf.readUtf())
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
