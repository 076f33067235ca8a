package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Stand-in for Minecraft's DrawContext: nothing is rasterised; the text and items drawn are
 * recorded with their on-screen position, after the pose stack's transform.
 */
public class class_332 {
    private final class_327 textRenderer;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    private final List<String> drawn = new ArrayList<>();

    public class_332(class_327 textRenderer) {
        this.textRenderer = textRenderer;
    }

    /** What was drawn, one line each: "x,y text" or "x,y [item id]". */
    public List<String> drawn() {
        return List.copyOf(drawn);
    }

    /** getMatrices */
    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }

    /** fillGradient */
    public void method_25296(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
    }

    /** drawStrokedRectangle */
    public void method_73198(int x, int y, int width, int height, int color) {
    }

    /** drawText(renderer, string, ...): returns the x after the text */
    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        record(x, y, text);
        return x + renderer.method_1727(text);
    }

    /** drawText(renderer, text, ...) */
    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(renderer, text.getString(), x, y, color, shadow);
    }

    /** drawItemWithoutEntity */
    public void method_51445(class_1799 stack, int x, int y) {
        record(x, y, "[" + stack.method_7909() + "]");
    }

    private void record(int x, int y, String what) {
        Vector2f at = matrices.transformPosition(new Vector2f(x, y));
        drawn.add(Math.round(at.x) + "," + Math.round(at.y) + " " + what);
    }
}
