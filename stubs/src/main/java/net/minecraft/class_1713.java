package net.minecraft;

/** Stand-in for Minecraft's SlotActionType: the two kinds of click the launcher makes. */
public enum class_1713 {
    /** A left (button 0) or right (button 1) click. */
    field_7790,
    /** A shift-click. */
    field_7794
}
