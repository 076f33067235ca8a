package net.minecraft;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;

import java.util.Set;

/** Stand-in for Minecraft's ItemEnchantmentsComponent: enchantments and their levels. */
public final class class_9304 {
    public static final class_9304 field_49385 = new class_9304(new Object2IntLinkedOpenHashMap<>());

    private final Object2IntLinkedOpenHashMap<class_6880<class_1887>> levels;

    private class_9304(Object2IntLinkedOpenHashMap<class_6880<class_1887>> levels) {
        this.levels = levels;
    }

    /** getEnchantmentEntries */
    public Set<Object2IntMap.Entry<class_6880<class_1887>>> method_57539() {
        return Object2IntMaps.unmodifiable(levels).object2IntEntrySet();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_9304 other && levels.equals(other.levels);
    }

    @Override
    public int hashCode() {
        return levels.hashCode();
    }

    @Override
    public String toString() {
        // Prints entries in insertion order as "{minecraft:sharpness 5, minecraft:unbreaking 3}",
        // a comma only after the first; Minecraft's component instead prints its class name around
        // the raw map.
        StringBuilder text = new StringBuilder("{");
        levels.object2IntEntrySet().forEach(e -> text.append(text.length() > 1 ? ", " : "").append(e.getKey().method_55840())
                .append(' ').append(e.getIntValue()));
        return text.append('}').toString();
    }

    /** Stand-in for ItemEnchantmentsComponent.Builder. */
    public static final class class_9305 {
        private final Object2IntLinkedOpenHashMap<class_6880<class_1887>> levels;

        public class_9305(class_9304 from) {
            this.levels = new Object2IntLinkedOpenHashMap<>(from.levels);
        }

        /** set: a level of 0 or less removes the enchantment */
        public void method_57547(class_6880<class_1887> enchantment, int level) {
            if (level <= 0) {
                levels.removeInt(enchantment);
            } else {
                levels.put(enchantment, Math.min(level, 255));
            }
        }

        /** build */
        public class_9304 method_57552() {
            return new class_9304(new Object2IntLinkedOpenHashMap<>(levels));
        }
    }
}
