package net.minecraft;

/** Stand-in for Minecraft's ScreenHandlerContext: the block a menu was opened at. */
public final class class_3914 {
    private final class_1937 world;
    private final class_2338 pos;

    private class_3914(class_1937 world, class_2338 pos) {
        this.world = world;
        this.pos = pos;
    }

    /** create */
    public static class_3914 method_17392(class_1937 world, class_2338 pos) {
        return new class_3914(world, pos);
    }

    public class_1937 world() {
        return world;
    }

    public class_2338 pos() {
        return pos;
    }
}
