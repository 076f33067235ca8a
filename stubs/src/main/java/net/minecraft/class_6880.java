package net.minecraft;

/** Stand-in for Minecraft's RegistryEntry: a registered value with its id. */
public interface class_6880<T> {
    /** value */
    T comp_349();

    /** getIdAsString, e.g. "minecraft:sharpness" */
    String method_55840();
}
