package net.minecraft;

/** Stand-in for Minecraft's CustomPayloadS2CPacket: a mod payload, already encoded by its codec. */
public record class_2658(class_8710.class_9154<?> id, byte[] data) implements class_2596 {
}
