package net.minecraft;

/** Stand-in for Minecraft's DamageSource: only its name. */
public record class_1282(String name) {
}
