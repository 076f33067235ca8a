package net.minecraft;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's ServerWorld. Particles are drawn by clients, which are not rendered here. */
public class class_3218 extends class_1937 {
    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(server, key);
    }

    /** spawnParticles(viewer, ...): true when the viewer is in this world */
    public boolean method_14166(class_3222 viewer, class_2394 particle, boolean force, boolean important, double x, double y,
            double z, int count, double deltaX, double deltaY, double deltaZ, double speed) {
        return viewer.method_73183() == this;
    }

    /** spawnParticles(...): the number of players in this world who would see them */
    public int method_65096(class_2394 particle, double x, double y, double z, int count, double deltaX, double deltaY,
            double deltaZ, double speed) {
        return (int) method_8503().method_3760().method_14571().stream().filter(p -> p.method_73183() == this).count();
    }
}
