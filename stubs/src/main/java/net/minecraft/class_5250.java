package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's MutableText: literal text and the formattings applied to it. */
public final class class_5250 implements class_2561 {
    private final String text;
    private final List<class_124> formatting = new ArrayList<>();

    class_5250(String text) {
        this.text = text == null ? "" : text;
    }

    /** formatted */
    public class_5250 method_27692(class_124 format) {
        // Formattings pile up in a list, so repeats and order affect equals; Minecraft merges them
        // into one style.
        formatting.add(format);
        return this;
    }

    /** formatted */
    public class_5250 method_27695(class_124... formats) {
        formatting.addAll(List.of(formats));
        return this;
    }

    @Override
    public String getString() {
        return text;
    }

    public List<class_124> formatting() {
        return List.copyOf(formatting);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 other && text.equals(other.text) && formatting.equals(other.formatting);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
