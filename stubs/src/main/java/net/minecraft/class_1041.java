package net.minecraft;

/** Stand-in for Minecraft's Window: a 1920x1080 window at GUI scale 2. */
public class class_1041 {
    private static final int WIDTH = 1920;
    private static final int HEIGHT = 1080;
    private static final int SCALE = 2;

    /** getWidth */
    public int method_4480() {
        return WIDTH;
    }

    /** getHeight */
    public int method_4507() {
        return HEIGHT;
    }

    /** getScaledWidth */
    public int method_4486() {
        return WIDTH / SCALE;
    }

    /** getScaledHeight */
    public int method_4502() {
        return HEIGHT / SCALE;
    }

    /** getScaleFactor */
    public double method_4495() {
        return SCALE;
    }
}
