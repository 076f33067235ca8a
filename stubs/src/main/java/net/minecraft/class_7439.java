package net.minecraft;

/** Stand-in for Minecraft's GameMessageS2CPacket: chat text, or action-bar text when overlay. */
public record class_7439(class_2561 content, boolean overlay) implements class_2596 {
}
