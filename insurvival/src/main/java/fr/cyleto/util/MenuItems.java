package fr.cyleto.util;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/** Usine à ItemStack personnalisés pour les menus. */
public final class MenuItems {

    private MenuItems() {}

    /** Nombre maximum d'items affichable dans une slot. */
    public static final int MAX_DISPLAY_COUNT = 99;

    /** Crée un {@link class_1799} avec un nom couleur par défaut. */
    public static class_1799 named(class_1792 item, String name, class_124 color) {
        // Any failure while building the stack ends in the shared empty constant, never null or an
        // exception.
        try {
            if (item == null) {
                return class_1799.field_8037;
            }

            class_1799 stack = new class_1799(item);

            // Verifie que le stack a ete cree correctement
            if (stack.method_7960()) {
                return class_1799.field_8037;
            }

            // A null or empty name leaves the item's default name; a null color falls back to
            // field_1068.
            if (name != null && !name.isEmpty()) {
                class_124 safeColor = (color == null) ? class_124.field_1068 : color;
                stack.method_57379(class_9334.field_49631, class_2561.method_43470(name).method_27692(safeColor));
            }
            return stack;
        } catch (Exception e) {
            // En cas d'erreur, retourne un stack vide
            return class_1799.field_8037;
        }
    }

    /** Crée un {@link class_1799} nommé et stacké. */
    public static class_1799 named(class_1792 item, int count, String name, class_124 color) {
        try {
            class_1799 stack = named(item, name, color);
            // An empty result is returned as it is, so the count is only set on a freshly built
            // stack.
            if (stack.method_7960()) {
                return stack;
            }

            // Clamp la quantite entre 1 et MAX_DISPLAY_COUNT
            int safeCount = Math.max(1, Math.min(MAX_DISPLAY_COUNT, Math.max(1, count)));
            // The count always ends up in 1..MAX_DISPLAY_COUNT: 0 or -5 gives 1, and 150 gives 99.
            stack.method_7939(safeCount);

            return stack;
        } catch (Exception e) {
            return class_1799.field_8037;
        }
    }

    /** Crée un {@link class_1799} nommé avec un sous-texte lore. */
    public static class_1799 namedWithLore(class_1792 item, String name, class_124 color, String lore) {
        class_1799 stack = named(item, name, color);
        // Lore is only added to a non-empty stack with non-empty text. If setting it fails, the
        // named stack is still returned.
        if (stack.method_7960() || lore == null || lore.isEmpty()) {
            return stack;
        }
        try {
            stack.method_57379(
                class_9334.field_49632,
                new class_9290(List.of(
                    class_2561.method_43470(lore).method_27692(class_124.field_1080)
                ))
            );
        } catch (Exception ignored) {
            // lore sets are optional; skip quietly on error
        }
        return stack;
    }

    /** Slot du menu
     * Retourne un {@link class_1799} vide pour les slots non utilises. */
    public static class_1799 emptySlot() {
        // This is the same constant the factories return on failure.
        return class_1799.field_8037;
    }
}
