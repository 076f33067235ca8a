package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Stand-in for Minecraft's RegistryByteBuf: the bytes of one packet, written then read in order. */
public final class class_9129 {
    /**
     * Written bytes and read bytes are kept apart, so a buffer never reads back what it wrote,
     * unlike one Netty buffer; it holds no registries either.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final byte[] in;
    private int readIndex;

    public class_9129() {
        this.in = null;
    }

    public class_9129(byte[] data) {
        this.in = data;
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    public void writeByte(int value) {
        out.write(value);
    }

    public byte readByte() {
        // Netty's buffer throws IndexOutOfBoundsException here instead.
        if (in == null || readIndex >= in.length) {
            throw new IllegalStateException("Read past the end of the packet");
        }
        return in[readIndex++];
    }

    public void writeVarLong(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
    }

    public long readVarLong() {
        long value = 0;
        for (int shift = 0; shift < 70; shift += 7) {
            byte b = readByte();
            value |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarLong too long");
    }

    public void writeLong(long value) {
        for (int shift = 56; shift >= 0; shift -= 8) {
            writeByte((int) (value >>> shift));
        }
    }

    public long readLong() {
        long value = 0;
        for (int i = 0; i < 8; i++) {
            value = value << 8 | (readByte() & 0xFF);
        }
        return value;
    }

    public void writeString(String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String too long (" + value.length() + " > " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarLong(bytes.length);
        out.writeBytes(bytes);
    }

    public String readString(int maxLength) {
        int length = (int) readVarLong();
        if (in == null || readIndex + length > in.length) {
            throw new IllegalStateException("Read past the end of the packet");
        }
        String value = new String(Arrays.copyOfRange(in, readIndex, readIndex + length), StandardCharsets.UTF_8);
        readIndex += length;
        if (value.length() > maxLength) {
            throw new IllegalStateException("String too long (" + value.length() + " > " + maxLength + ")");
        }
        return value;
    }
}
