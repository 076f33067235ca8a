package net.minecraft;

/** Stand-in for Minecraft's LootContextTypes. */
public final class class_173 {
    public static final class_176 field_1172 = new class_176("block");

    private class_173() {
    }
}
