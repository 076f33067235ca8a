package net.minecraft;

/** Stand-in for Minecraft's NbtComponent: custom data on a stack. */
public final class class_9279 {
    public static final class_9279 field_49302 = new class_9279(new class_2487());

    private final class_2487 nbt;

    private class_9279(class_2487 nbt) {
        this.nbt = nbt;
    }

    /** set(type, stack, nbt): an empty compound removes the component */
    public static void method_57453(class_9331<class_9279> type, class_1799 stack, class_2487 nbt) {
        stack.method_57379(type, nbt.method_33133() ? null : new class_9279(nbt.method_10553()));
    }

    /** copyNbt */
    public class_2487 method_57461() {
        return nbt.method_10553();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9279 other && nbt.equals(other.nbt);
    }

    @Override
    public int hashCode() {
        return nbt.hashCode();
    }

    @Override
    public String toString() {
        return nbt.toString();
    }
}
