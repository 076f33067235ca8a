package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's Entity: a position in a world. */
public abstract class class_1297 {
    protected class_1937 world;
    protected double x;
    protected double y;
    protected double z;
    protected float yaw;
    protected float pitch;
    private final UUID uuid;

    protected class_1297(class_1937 world, UUID uuid) {
        this.world = world;
        this.uuid = uuid;
    }

    /** getUuid */
    public UUID method_5667() {
        return uuid;
    }

    /** getX */
    public double method_23317() {
        return x;
    }

    /** getY */
    public double method_23318() {
        return y;
    }

    /** getZ */
    public double method_23321() {
        return z;
    }

    /** getEyeY */
    public double method_23320() {
        // This is always 1.62 above the feet, unlike Minecraft, where eye height depends on entity
        // type and pose.
        return y + 1.62;
    }

    /** getYaw */
    public float method_36454() {
        return yaw;
    }

    /** getPitch */
    public float method_36455() {
        return pitch;
    }

    /** getBlockPos */
    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    /** getEntityWorld */
    public class_1937 method_73183() {
        return world;
    }

    /** setPosition */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getNameForScoreboard */
    public String method_5820() {
        return uuid.toString();
    }
}
