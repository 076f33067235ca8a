package net.minecraft;

import java.util.UUID;

/** Stand-in for Minecraft's LivingEntity: an entity with two hands. */
public abstract class class_1309 extends class_1297 {
    protected class_1309(class_1937 world, UUID uuid) {
        super(world, uuid);
    }

    /** getMainHandStack */
    public abstract class_1799 method_6047();

    /** getOffHandStack */
    public abstract class_1799 method_6079();
}
