package net.minecraft;

import java.util.List;
import java.util.Set;

/**
 * Stand-in for Minecraft's Enchantment: its max level, the items it accepts (by the end of their
 * id) and the enchantments it cannot be combined with.
 */
public final class class_1887 {
    private static final List<String> SWORDS = List.of("_sword");
    private static final List<String> TOOLS = List.of("_pickaxe", "_axe", "_shovel", "_hoe");
    private static final List<String> ARMOR = List.of("_helmet", "_chestplate", "_leggings", "_boots");
    private static final List<String> DAMAGEABLE = List.of("_sword", "_pickaxe", "_axe", "_shovel", "_hoe", "_helmet",
            "_chestplate", "_leggings", "_boots", "bow", "shield", "elytra");

    private final int maxLevel;
    private final List<String> acceptedSuffixes;
    private final Set<String> exclusiveWith;

    private class_1887(int maxLevel, List<String> acceptedSuffixes, Set<String> exclusiveWith) {
        this.maxLevel = maxLevel;
        this.acceptedSuffixes = acceptedSuffixes;
        this.exclusiveWith = exclusiveWith;
    }

    /** A few vanilla enchantments, as a world loads them from its data. */
    public static class_2378<class_1887> vanillaRegistry() {
        class_2378<class_1887> registry = new class_2378<>();
        add(registry, "sharpness", new class_1887(5, List.of("_sword", "_axe"), Set.of("smite", "bane_of_arthropods")));
        add(registry, "smite", new class_1887(5, List.of("_sword", "_axe"), Set.of("sharpness", "bane_of_arthropods")));
        add(registry, "bane_of_arthropods", new class_1887(5, List.of("_sword", "_axe"), Set.of("sharpness", "smite")));
        add(registry, "looting", new class_1887(3, SWORDS, Set.of()));
        add(registry, "efficiency", new class_1887(5, TOOLS, Set.of()));
        add(registry, "fortune", new class_1887(3, TOOLS, Set.of("silk_touch")));
        add(registry, "silk_touch", new class_1887(1, TOOLS, Set.of("fortune")));
        add(registry, "protection", new class_1887(4, ARMOR, Set.of()));
        add(registry, "unbreaking", new class_1887(3, DAMAGEABLE, Set.of()));
        add(registry, "mending", new class_1887(1, DAMAGEABLE, Set.of()));
        return registry;
    }

    private static void add(class_2378<class_1887> registry, String path, class_1887 enchantment) {
        registry.add(class_2960.method_60655("minecraft", path), enchantment);
    }

    /** getMaxLevel */
    public int method_8183() {
        return maxLevel;
    }

    /** isAcceptableItem */
    public boolean method_8192(class_1799 stack) {
        String path = class_7923.field_41178.method_10221(stack.method_7909()).method_12832();
        return acceptedSuffixes.stream().anyMatch(path::endsWith);
    }

    /** canBeCombined: two different enchantments that do not exclude each other */
    public static boolean method_60033(class_6880<class_1887> first, class_6880<class_1887> second) {
        return !first.equals(second) && !first.comp_349().exclusiveWith.contains(path(second))
                && !second.comp_349().exclusiveWith.contains(path(first));
    }

    private static String path(class_6880<class_1887> entry) {
        return entry.method_55840().substring(entry.method_55840().indexOf(':') + 1);
    }
}
