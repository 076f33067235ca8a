package org.lwjgl.glfw;

/** Stand-in for LWJGL's GLFW: one window whose mouse buttons the launcher presses and releases. */
public final class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;

    private static final long WINDOW = 1L;
    private static final boolean[] BUTTONS = new boolean[8];

    private GLFW() {
    }

    public static long glfwGetCurrentContext() {
        return WINDOW;
    }

    public static int glfwGetMouseButton(long window, int button) {
        return window == WINDOW && BUTTONS[button] ? GLFW_PRESS : GLFW_RELEASE;
    }

    /** What the window system would report after a press or release. */
    public static void setMouseButton(int button, boolean down) {
        BUTTONS[button] = down;
    }
}
