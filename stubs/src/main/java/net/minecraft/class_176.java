package net.minecraft;

/** Stand-in for Minecraft's ContextType (a loot context type). */
public final class class_176 {
    private final String name;

    class_176(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
