package net.minecraft;

/** Stand-in for Minecraft's OpenScreenS2CPacket: a menu was opened, with its type and title. */
public record class_3944(int syncId, class_3917 type, class_2561 title) implements class_2596 {
}
