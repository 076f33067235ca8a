package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

/** Stand-in for Minecraft's Registry: ids to values, in registration order. */
public class class_2378<T> {
    private final Map<class_2960, Entry<T>> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new java.util.IdentityHashMap<>();

    /** register(registry, key, value): a second value under one id is refused, as the game does. */
    public static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T value) {
        return registry.add(key.method_29177(), value);
    }

    <E extends T> E add(class_2960 id, E value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration: " + id);
        }
        byId.put(id, new Entry<>(id, value));
        ids.put(value, id);
        return value;
    }

    /** getId: null for a value that was never registered. */
    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    /** getEntry */
    public Optional<class_6880<T>> method_10223(class_2960 id) {
        return Optional.ofNullable(byId.get(id));
    }

    /** streamEntries */
    public Stream<class_6880<T>> method_42017() {
        return byId.values().stream().map(entry -> entry);
    }

    private record Entry<T>(class_2960 id, T value) implements class_6880<T> {
        @Override
        public T comp_349() {
            return value;
        }

        @Override
        public String method_55840() {
            return id.toString();
        }
    }
}
