package net.minecraft;

/** Stand-in for Minecraft's MapColor: only the black the spawner uses. */
public final class class_3620 {
    public static final class_3620 field_16009 = new class_3620();

    private class_3620() {
    }
}
