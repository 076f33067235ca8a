package net.minecraft;

/**
 * Stand-in for Minecraft's PlayerInventory: 36 main slots (0-8 the hotbar) and the off hand
 * (slot 36).
 */
public class class_1661 extends class_1277 {
    public static final int MAIN_SIZE = 36;
    public static final int OFF_HAND = 36;

    public final class_1657 field_7546;
    public int selectedSlot;

    public class_1661(class_1657 player) {
        super(MAIN_SIZE + 1);
        this.field_7546 = player;
    }

    /** getMainHandStack */
    public class_1799 method_7391() {
        return method_5438(selectedSlot);
    }

    /**
     * insertStack: tops up stacks of the same item, then fills empty main slots. The stack shrinks
     * by what went in; true when all of it went in.
     */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) {
            return false;
        }
        for (int slot = 0; slot < MAIN_SIZE && !stack.method_7960(); slot++) {
            class_1799 present = method_5438(slot);
            if (!present.method_7960() && class_1799.method_31577(present, stack)) {
                int moved = Math.min(stack.method_7947(), present.method_7914() - present.method_7947());
                if (moved > 0) {
                    present.method_7933(moved);
                    stack.method_7934(moved);
                }
            }
        }
        for (int slot = 0; slot < MAIN_SIZE && !stack.method_7960(); slot++) {
            if (method_5438(slot).method_7960()) {
                method_5447(slot, stack.method_7971(Math.min(stack.method_7947(), stack.method_7914())));
            }
        }
        method_5431();
        return stack.method_7960();
    }

    /** offerOrDrop: what does not fit is dropped at the player's feet */
    public void method_7398(class_1799 stack) {
        if (!method_7394(stack)) {
            field_7546.method_7328(stack, false);
        }
    }
}
