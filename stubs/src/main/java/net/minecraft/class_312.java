package net.minecraft;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's Mouse: the cursor in window pixels, its buttons and whether it is locked. */
public class class_312 {
    private final class_1041 window;
    private double x;
    private double y;

    class_312(class_1041 window) {
        this.window = window;
    }

    /** getX */
    public double method_1603() {
        return x;
    }

    /** getY */
    public double method_1604() {
        return y;
    }

    /** Moves the cursor to a point given in GUI (scaled) coordinates. */
    public void moveTo(double guiX, double guiY) {
        this.x = guiX * window.method_4495();
        this.y = guiY * window.method_4495();
    }

    /** Presses or releases a button, as the window reports it. */
    public void setButton(int button, boolean down) {
        GLFW.setMouseButton(button, down);
    }

    /** unlockCursor: the launcher moves the cursor itself, locked or not */
    public void method_1610() {
    }

    /** lockCursor */
    public void method_1612() {
    }
}
