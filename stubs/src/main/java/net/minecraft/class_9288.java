package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ContainerComponent: the stacks a shulker box holds. */
public final class class_9288 {
    public static final class_9288 field_49334 = new class_9288(List.of());

    private final List<class_1799> stacks;

    private class_9288(List<class_1799> stacks) {
        this.stacks = stacks;
    }

    /** fromStacks */
    public static class_9288 method_57493(List<class_1799> stacks) {
        List<class_1799> copies = new ArrayList<>();
        for (class_1799 stack : stacks) {
            copies.add(stack.method_7972());
        }
        return new class_9288(List.copyOf(copies));
    }

    /** iterateNonEmptyCopy */
    public Iterable<class_1799> method_59715() {
        List<class_1799> result = new ArrayList<>();
        for (class_1799 stack : stacks) {
            if (!stack.method_7960()) {
                result.add(stack.method_7972());
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof class_9288 other) || other.stacks.size() != stacks.size()) {
            return false;
        }
        for (int i = 0; i < stacks.size(); i++) {
            class_1799 a = stacks.get(i);
            class_1799 b = other.stacks.get(i);
            if (a.method_7947() != b.method_7947() || !class_1799.method_31577(a, b)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes only the list size; Minecraft's component hashes the stacks themselves.
        return stacks.size();
    }

    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        for (class_1799 stack : method_59715()) {
            parts.add(stack.method_7947() + " " + stack.method_7909());
        }
        return "[" + String.join(", ", parts) + "]";
    }
}
