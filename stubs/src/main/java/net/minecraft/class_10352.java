package net.minecraft;

import java.util.Map;

/** Stand-in for Minecraft's ContextParameterMap: the parameters a loot context was built with. */
public final class class_10352 {
    private final Map<class_169<?>, Object> values;

    class_10352(Map<class_169<?>, Object> values) {
        this.values = Map.copyOf(values);
    }

    /** getNullable */
    @SuppressWarnings("unchecked")
    public <T> T method_64968(class_169<T> parameter) {
        return (T) values.get(parameter);
    }
}
