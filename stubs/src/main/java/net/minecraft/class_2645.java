package net.minecraft;

/** Stand-in for Minecraft's CloseScreenS2CPacket. */
public record class_2645(int syncId) implements class_2596 {
}
