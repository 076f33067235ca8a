package net.minecraft;

/** Stand-in for Minecraft's ContextParameter: a named, typed loot parameter. */
public final class class_169<T> {
    private final String name;

    class_169(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
