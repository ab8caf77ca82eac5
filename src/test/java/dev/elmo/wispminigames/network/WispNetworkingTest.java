/*
 * Checks that each network payload codec decodes exactly what it encoded. The fields include
 * accented and emoji text, negative numbers and both boolean values.
 */
package dev.elmo.wispminigames.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.elmo.wispminigames.network.WispNetworking.ChooseOptionPayload;
import dev.elmo.wispminigames.network.WispNetworking.OpenChoicePayload;
import dev.elmo.wispminigames.network.WispNetworking.PofActionPayload;
import dev.elmo.wispminigames.network.WispNetworking.PofSyncPayload;
import dev.elmo.wispminigames.network.WispNetworking.RoundSyncPayload;
import dev.elmo.wispminigames.network.WispNetworking.TargetRaceHudPayload;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

import org.junit.jupiter.api.Test;

class WispNetworkingTest {
    /**
     * Encodes and decodes through one buffer, so bytes left over mean decoding read less than
     * encoding wrote.
     */
    private static <T> void roundTrip(StreamCodec<RegistryFriendlyByteBuf, T> codec, T payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, payload);
        assertEquals(payload, codec.decode(buf));
        assertEquals(0, buf.readableBytes(), "bytes left unread");
    }

    @Test
    void everyCodecReadsBackWhatItWrote() {
        roundTrip(OpenChoicePayload.CODEC, new OpenChoicePayload("Sauter très haut", "Ñandú 🐦", 300));
        roundTrip(ChooseOptionPayload.CODEC, new ChooseOptionPayload(-70000));
        roundTrip(TargetRaceHudPayload.CODEC, new TargetRaceHudPayload("wispminigames", "lucky_block_gold", true));
        // The trailing -61 checks that a negative last field survives the round trip.
        roundTrip(PofSyncPayload.CODEC, new PofSyncPayload("ACTIVE", 7, 5, true, 42, 130, false, 9, -61));
        roundTrip(PofActionPayload.CODEC, new PofActionPayload("set_height", "größe=55"));
        roundTrip(RoundSyncPayload.CODEC, new RoundSyncPayload("BREAK", 2, 5, 300, "Zoë:3,Bob:1"));
    }
}
