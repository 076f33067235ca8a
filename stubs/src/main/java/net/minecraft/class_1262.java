package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's Inventories: helpers over a list of stacks. */
public final class class_1262 {
    private class_1262() {
    }

    /** splitStack: takes up to amount items out of a slot */
    public static class_1799 method_5430(List<class_1799> stacks, int slot, int amount) {
        if (slot < 0 || slot >= stacks.size() || stacks.get(slot).method_7960() || amount <= 0) {
            return class_1799.field_8037;
        }
        return stacks.get(slot).method_7971(amount);
    }

    /** removeStack: empties a slot and returns what it held */
    public static class_1799 method_5428(List<class_1799> stacks, int slot) {
        if (slot < 0 || slot >= stacks.size()) {
            return class_1799.field_8037;
        }
        return stacks.set(slot, class_1799.field_8037);
    }

    /** readData: fills the list from the saved non-empty stacks */
    public static void method_5429(class_11368 view, class_2371<class_1799> stacks) {
        for (SlotStack saved : view.readStacks("Items")) {
            if (saved.slot() >= 0 && saved.slot() < stacks.size()) {
                stacks.set(saved.slot(), saved.stack());
            }
        }
    }

    /** writeData: saves the non-empty stacks with their slots */
    public static void method_5426(class_11372 view, class_2371<class_1799> stacks) {
        List<SlotStack> saved = new ArrayList<>();
        for (int slot = 0; slot < stacks.size(); slot++) {
            if (!stacks.get(slot).method_7960()) {
                saved.add(new SlotStack(slot, stacks.get(slot).method_7972()));
            }
        }
        view.writeStacks("Items", saved);
    }

    public record SlotStack(int slot, class_1799 stack) {
    }
}
