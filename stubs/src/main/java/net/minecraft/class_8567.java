package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's LootWorldContext: the world and parameters a drop is computed from. */
public final class class_8567 {
    private final class_1937 world;
    private final class_10352 parameters;
    private final class_176 type;

    private class_8567(class_1937 world, class_10352 parameters, class_176 type) {
        this.world = world;
        this.parameters = parameters;
        this.type = type;
    }

    /** getParameters */
    public class_10352 method_65014() {
        return parameters;
    }

    /** getWorld */
    public class_1937 method_51863() {
        return world;
    }

    /** Stand-in for LootWorldContext.Builder. */
    public static final class class_8568 {
        private final class_1937 world;
        private final Map<class_169<?>, Object> values = new HashMap<>();

        public class_8568(class_1937 world) {
            this.world = world;
        }

        /** add: a null value leaves the parameter out */
        public <T> class_8568 method_51874(class_169<T> parameter, T value) {
            if (value != null) {
                values.put(parameter, value);
            }
            return this;
        }

        /** build */
        public class_8567 method_51875(class_176 type) {
            return new class_8567(world, new class_10352(values), type);
        }
    }
}
