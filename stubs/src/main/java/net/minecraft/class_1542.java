package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's ItemEntity: a stack lying in the world. */
public class class_1542 extends class_1297 {
    private final class_1799 stack;
    private double velocityX;
    private double velocityY;
    private double velocityZ;
    private int pickupDelay;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(world, UUID.randomUUID());
        method_5814(x, y, z);
        this.stack = stack;
    }

    /** getStack */
    public class_1799 method_6983() {
        return stack;
    }

    /** setVelocity */
    public void method_18800(double x, double y, double z) {
        this.velocityX = x;
        this.velocityY = y;
        this.velocityZ = z;
    }

    /** setToDefaultPickupDelay: ten ticks before a player can pick it up */
    public void method_6988() {
        this.pickupDelay = 10;
    }
}
