package net.minecraft;

/** Stand-in for Minecraft's Hand. */
public enum class_1268 {
    field_5808
}
