package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's ItemEntity: a stack lying in the world. */
public class class_1542 extends class_1297 {
    private final class_1799 stack;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(world, UUID.randomUUID());
        method_5814(x, y, z);
        this.stack = stack;
    }

    /** getStack */
    public class_1799 method_6983() {
        return stack;
    }

    /** setVelocity: items do not move in this stand-in */
    public void method_18800(double x, double y, double z) {
    }

    /** setToDefaultPickupDelay: the launcher's pickup line picks items up when the player asks */
    public void method_6988() {
    }
}
