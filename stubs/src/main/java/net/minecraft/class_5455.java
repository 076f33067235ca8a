package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's DynamicRegistryManager: the registries a world loads from its data. */
public final class class_5455 {
    private final Map<class_5321<?>, class_2378<?>> registries = new HashMap<>();

    public <T> void add(class_5321<class_2378<T>> key, class_2378<T> registry) {
        registries.put(key, registry);
    }

    /** get: null when this world has no such registry */
    @SuppressWarnings("unchecked")
    public <T> class_2378<T> method_30530(class_5321<? extends class_2378<? extends T>> key) {
        return (class_2378<T>) registries.get(key);
    }
}
