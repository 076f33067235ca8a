package net.minecraft;

/** Stand-in for Minecraft's Tab: one tab of a tabbed screen. */
public interface class_8087 {
    /** getTitle */
    class_2561 method_48610();
}
