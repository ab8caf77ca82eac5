// Stand-in for the host: the byte buffer packets are written to and read from.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class RegistryFriendlyByteBuf {
    private static final int MAX_STRING_LENGTH = 32767;

    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    public void writeByte(int value) {
        if (writerIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        bytes[writerIndex++] = (byte) value;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("Read past the end of the packet");
        }
        return bytes[readerIndex++];
    }

    public void writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            writeByte(value >>> shift);
        }
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | (readByte() & 0xFF);
        }
        return value;
    }

    public void writeBoolean(boolean value) {
        writeByte(value ? 1 : 0);
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
    }

    /**
     * Has no length limit, while the game's reader throws "VarInt too big" once a value runs past
     * five bytes.
     */
    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    /** A length-prefixed UTF-8 string of at most 32767 characters. */
    public void writeUtf(String value) {
        if (value.length() > MAX_STRING_LENGTH) {
            throw new IllegalArgumentException("String too big (" + value.length() + " > " + MAX_STRING_LENGTH + ")");
        }
        byte[] encoded = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(encoded.length);
        for (byte b : encoded) {
            writeByte(b);
        }
    }

    /**
     * Checks only that the bytes are present, while the game's reader also rejects lengths over
     * its 32767-character limit.
     */
    public String readUtf() {
        int length = readVarInt();
        if (length > readableBytes()) {
            throw new IndexOutOfBoundsException("String longer than the packet");
        }
        String value = new String(bytes, readerIndex, length, StandardCharsets.UTF_8);
        readerIndex += length;
        return value;
    }
}
