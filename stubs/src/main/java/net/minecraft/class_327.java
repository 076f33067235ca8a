package net.minecraft;

/** Stand-in for Minecraft's TextRenderer: 6 pixels a character, colour codes taking none. */
public class class_327 {
    /** getWidth */
    public int method_1727(String text) {
        return text == null ? 0 : text.replaceAll("\u00a7.", "").length() * 6;
    }
}
