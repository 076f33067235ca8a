package net.minecraft;

/** Stand-in for Minecraft's BlockEntity: data kept at one block position. */
public abstract class class_2586 {
    private final class_2591<?> type;
    private final class_2338 pos;
    private class_1937 world;

    protected class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
        this.type = type;
        this.pos = pos;
    }

    /** getWorld */
    public class_1937 method_10997() {
        return world;
    }

    /** setWorld */
    public void method_31662(class_1937 world) {
        this.world = world;
    }

    /** getPos */
    public class_2338 method_11016() {
        return pos;
    }

    /** getType */
    public class_2591<?> method_11017() {
        return type;
    }

    /** markDirty: this stand-in's world keeps its blocks in memory only, so there is nothing to flag */
    public void method_5431() {
    }

    /** readData */
    protected void method_11014(class_11368 view) {
    }

    /** writeData */
    protected void method_11007(class_11372 view) {
    }
}
