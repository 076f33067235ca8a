package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's LootWorldContext: the parameters a drop is computed from. */
public final class class_8567 {
    private final class_10352 parameters;

    private class_8567(class_10352 parameters) {
        this.parameters = parameters;
    }

    /** getParameters */
    public class_10352 method_65014() {
        return parameters;
    }

    /** Stand-in for LootWorldContext.Builder. */
    public static final class class_8568 {
        private final Map<class_169<?>, Object> values = new HashMap<>();

        /** add: a null value leaves the parameter out */
        public <T> class_8568 method_51874(class_169<T> parameter, T value) {
            if (value != null) {
                values.put(parameter, value);
            }
            return this;
        }

        /** build: this stand-in has no loot tables, so the type checks nothing */
        public class_8567 method_51875(class_176 type) {
            return new class_8567(new class_10352(values));
        }
    }
}
