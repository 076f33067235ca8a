package net.minecraft;

import com.mojang.serialization.Codec;

/** Stand-in for Minecraft's Identifier: a namespace and a path, written "namespace:path". */
public final class class_2960 {
    /**
     * Decoding text that is not an identifier throws IllegalArgumentException here, where the real
     * codec returns an error result.
     */
    public static final Codec<class_2960> field_25139 = Codec.STRING.xmap(class_2960::parse, class_2960::toString);

    private final String namespace;
    private final String path;

    private class_2960(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    /** of(namespace, path); throws on characters an identifier cannot hold. */
    public static class_2960 method_60655(String namespace, String path) {
        if (!valid(namespace, false) || !valid(path, true)) {
            // The real Identifier throws InvalidIdentifierException, a plain RuntimeException,
            // instead.
            throw new IllegalArgumentException("Invalid identifier: " + namespace + ":" + path);
        }
        return new class_2960(namespace, path);
    }

    /** tryParse: "path" means "minecraft:path"; null when the text is not an identifier. */
    public static class_2960 method_12829(String text) {
        try {
            return parse(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static class_2960 parse(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? method_60655("minecraft", text) : method_60655(text.substring(0, colon), text.substring(colon + 1));
    }

    private static boolean valid(String part, boolean slashAllowed) {
        if (part == null || part.isEmpty()) {
            return false;
        }
        for (char c : part.toCharArray()) {
            boolean ok = (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '_' || c == '-' || c == '.'
                    || (slashAllowed && c == '/');
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    public String getNamespace() {
        return namespace;
    }

    /** getPath */
    public String method_12832() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 other && namespace.equals(other.namespace) && path.equals(other.path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
