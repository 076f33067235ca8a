package net.minecraft;

/** Stand-in for Minecraft's Element: something on a screen that takes input. */
public interface class_364 {
    /** keyPressed */
    default boolean method_25404(class_11908 input) {
        return false;
    }

    /** charTyped */
    default boolean method_25400(char chr) {
        return false;
    }

    /** mouseClicked, in GUI coordinates */
    default boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    /** setFocused */
    default void method_25365(boolean focused) {
    }
}
