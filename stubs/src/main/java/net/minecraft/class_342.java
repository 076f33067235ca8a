package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Predicate;

/** Stand-in for Minecraft's TextFieldWidget: typed text, checked by a predicate and a length limit. */
public class class_342 extends class_339 {
    private static final int KEY_BACKSPACE = 259;

    private final class_327 textRenderer;
    private String text = "";
    private int maxLength = 32;
    private Predicate<String> predicate = text -> true;
    private Consumer<String> changedListener;

    public class_342(class_327 textRenderer, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
        this.textRenderer = textRenderer;
    }

    /** setText: refused when the predicate rejects it; cut to the length limit */
    public void method_1852(String text) {
        if (predicate.test(text)) {
            this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
            changed();
        }
    }

    /** getText */
    public String method_1882() {
        return text;
    }

    /** write: typed text goes at the end, if the result is allowed */
    public void method_1867(String typed) {
        // Text always goes at the end; the real field inserts at its cursor and replaces any
        // selection.
        String next = text + typed;
        if (next.length() > maxLength) {
            next = next.substring(0, maxLength);
        }
        if (!next.equals(text) && predicate.test(next)) {
            text = next;
            changed();
        }
    }

    /** setMaxLength */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) {
            text = text.substring(0, maxLength);
            changed();
        }
    }

    /** setChangedListener */
    public void method_1863(Consumer<String> listener) {
        this.changedListener = listener;
    }

    /** setTextPredicate */
    public void method_1890(Predicate<String> predicate) {
        this.predicate = predicate;
    }

    /** setVisible */
    public void method_1862(boolean visible) {
        this.field_22764 = visible;
    }

    /** isVisible */
    public boolean method_1885() {
        return field_22764;
    }

    private void changed() {
        if (changedListener != null) {
            changedListener.accept(text);
        }
    }

    /** Backspace deletes the last character; other keys are not the field's. */
    @Override
    public boolean method_25404(class_11908 input) {
        if (!method_1885() || !method_25370()) {
            return false;
        }
        // Only backspace is handled; the real field also handles delete, arrows, home, end,
        // select-all, copy and paste.
        if (input.comp_4795() == KEY_BACKSPACE && !text.isEmpty()) {
            String next = text.substring(0, text.length() - 1);
            if (predicate.test(next)) {
                text = next;
                changed();
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25400(char chr) {
        if (!method_1885() || !method_25370()) {
            return false;
        }
        method_1867(String.valueOf(chr));
        return true;
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        method_25365(true);
    }

    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Draws bracketed text and an underscore when focused, not the real field's box and
        // cursor.
        context.method_51433(textRenderer, "[" + text + "]" + (method_25370() ? "_" : ""), method_46426(), method_46427(),
                0xE0E0E0, true);
    }
}
