package net.minecraft;

/** Stand-in for Minecraft's ParticleTypes: the two the mod shows. */
public final class class_2398 {
    public static final class_2400 field_11207 = new class_2400("end_rod");
    public static final class_2400 field_11220 = new class_2400("totem_of_undying");

    private class_2398() {
    }
}
