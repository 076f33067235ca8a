package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Minecraft's NbtCompound: named values. */
public final class class_2487 {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** putString */
    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    /** putInt */
    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    /** getString(key, fallback) */
    public String method_68564(String key, String fallback) {
        return values.get(key) instanceof String s ? s : fallback;
    }

    /** isEmpty */
    public boolean method_33133() {
        return values.isEmpty();
    }

    /** copy */
    public class_2487 method_10553() {
        class_2487 copy = new class_2487();
        copy.values.putAll(values);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2487 other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        // Prints the map as {key=value}, not the SNBT text the real NbtCompound gives.
        return values.toString();
    }
}
