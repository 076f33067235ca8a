package net.minecraft;

/** Stand-in for Minecraft's ItemPlacementContext: who places which stack where. */
public class class_1750 {
    private final class_1937 world;
    private final class_1657 player;
    private final class_1799 stack;
    private final class_3965 hit;

    public class_1750(class_1937 world, class_1657 player, class_1799 stack, class_3965 hit) {
        this.world = world;
        this.player = player;
        this.stack = stack;
        this.hit = hit;
    }

    /** getWorld */
    public class_1937 method_8045() {
        return world;
    }

    /** getBlockPos */
    public class_2338 method_8037() {
        // This is the hit block itself, while Minecraft steps past the hit face unless that block
        // is replaceable.
        return hit.method_17777();
    }

    /** getPlayer */
    public class_1657 method_8036() {
        return player;
    }

    /** getStack */
    public class_1799 method_8041() {
        return stack;
    }
}
