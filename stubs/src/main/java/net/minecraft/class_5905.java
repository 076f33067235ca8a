package net.minecraft;

/** Stand-in for Minecraft's TitleFadeS2CPacket: fade-in, stay and fade-out ticks. */
public record class_5905(int fadeInTicks, int stayTicks, int fadeOutTicks) implements class_2596 {
}
