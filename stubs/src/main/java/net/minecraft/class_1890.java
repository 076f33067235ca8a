package net.minecraft;

import java.util.function.Consumer;

/** Stand-in for Minecraft's EnchantmentHelper. */
public final class class_1890 {
    private class_1890() {
    }

    /** apply: edits the stack's enchantments through a builder and stores the result on it */
    public static class_9304 method_57531(class_1799 stack, Consumer<class_9304.class_9305> applier) {
        class_9304.class_9305 builder = new class_9304.class_9305(stack.method_58695(class_9334.field_49633, class_9304.field_49385));
        applier.accept(builder);
        class_9304 result = builder.method_57552();
        stack.method_57379(class_9334.field_49633, result);
        return result;
    }
}
