package net.minecraft;

/** Stand-in for Minecraft's KeyInput: a GLFW key code, its scancode and modifiers. */
public record class_11908(int comp_4795, int scancode, int modifiers) {
}
