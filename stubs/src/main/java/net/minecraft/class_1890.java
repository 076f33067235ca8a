package net.minecraft;

import java.util.function.Consumer;

/** Stand-in for Minecraft's EnchantmentHelper. */
public final class class_1890 {
    private class_1890() {
    }

    /**
     * apply: edits the stack's enchantments through a builder and stores the result on it; an
     * enchanted book keeps them as stored enchantments
     */
    public static class_9304 method_57531(class_1799 stack, Consumer<class_9304.class_9305> applier) {
        class_9331<class_9304> type = stack.method_31574(class_1802.field_8598) ? class_9334.field_49643 : class_9334.field_49633;
        class_9304.class_9305 builder = new class_9304.class_9305(stack.method_58695(type, class_9304.field_49385));
        applier.accept(builder);
        class_9304 result = builder.method_57552();
        stack.method_57379(type, result);
        return result;
    }
}
