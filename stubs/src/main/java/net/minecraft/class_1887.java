/*
 * In Minecraft, enchantments are data-driven and pick their items through item tags. Here, an
 * enchantment accepts an item when the item's id ends with one of its listed suffixes.
 */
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
    /**
     * Trident, fishing rod and mace are not in this list, so unbreaking and mending reject them
     * here, although Minecraft accepts them. Crossbow still gets in, because it ends with bow.
     */
    private static final List<String> DAMAGEABLE = List.of("_sword", "_pickaxe", "_axe", "_shovel", "_hoe", "_helmet",
            "_chestplate", "_leggings", "_boots", "bow", "shield", "elytra");
    private static final Set<String> DAMAGE = Set.of("sharpness", "smite", "bane_of_arthropods", "impaling", "density",
            "breach");
    private static final Set<String> PROTECTIONS = Set.of("protection", "fire_protection", "blast_protection",
            "projectile_protection");

    private final int maxLevel;
    private final List<String> acceptedSuffixes;
    private final Set<String> exclusiveWith;

    private class_1887(int maxLevel, List<String> acceptedSuffixes, Set<String> exclusiveWith) {
        this.maxLevel = maxLevel;
        this.acceptedSuffixes = acceptedSuffixes;
        this.exclusiveWith = exclusiveWith;
    }

    /** The vanilla enchantments, as a world loads them from its data. */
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
        add(registry, "aqua_affinity", new class_1887(1, List.of("_helmet"), Set.of()));
        add(registry, "binding_curse", new class_1887(1, List.of("_helmet", "_chestplate", "_leggings", "_boots", "elytra"),
                Set.of()));
        add(registry, "blast_protection", new class_1887(4, ARMOR, PROTECTIONS));
        add(registry, "breach", new class_1887(4, List.of("mace"), DAMAGE));
        add(registry, "channeling", new class_1887(1, List.of("trident"), Set.of()));
        add(registry, "density", new class_1887(5, List.of("mace"), DAMAGE));
        add(registry, "depth_strider", new class_1887(3, List.of("_boots"), Set.of("frost_walker")));
        add(registry, "feather_falling", new class_1887(4, List.of("_boots"), Set.of()));
        add(registry, "fire_aspect", new class_1887(2, List.of("_sword", "mace"), Set.of()));
        add(registry, "fire_protection", new class_1887(4, ARMOR, PROTECTIONS));
        // Suffix matching means crossbow ends with bow. So flame, power, punch and infinity accept
        // a crossbow here, unlike Minecraft, where they fit bows only.
        add(registry, "flame", new class_1887(1, List.of("bow"), Set.of()));
        add(registry, "frost_walker", new class_1887(2, List.of("_boots"), Set.of("depth_strider")));
        add(registry, "impaling", new class_1887(5, List.of("trident"), DAMAGE));
        add(registry, "infinity", new class_1887(1, List.of("bow"), Set.of("mending")));
        add(registry, "knockback", new class_1887(2, SWORDS, Set.of()));
        add(registry, "loyalty", new class_1887(3, List.of("trident"), Set.of("riptide")));
        add(registry, "luck_of_the_sea", new class_1887(3, List.of("fishing_rod"), Set.of()));
        add(registry, "lure", new class_1887(3, List.of("fishing_rod"), Set.of()));
        add(registry, "multishot", new class_1887(1, List.of("crossbow"), Set.of("piercing")));
        add(registry, "piercing", new class_1887(4, List.of("crossbow"), Set.of("multishot")));
        add(registry, "power", new class_1887(5, List.of("bow"), Set.of()));
        add(registry, "projectile_protection", new class_1887(4, ARMOR, PROTECTIONS));
        add(registry, "punch", new class_1887(2, List.of("bow"), Set.of()));
        add(registry, "quick_charge", new class_1887(3, List.of("crossbow"), Set.of()));
        add(registry, "respiration", new class_1887(3, List.of("_helmet"), Set.of()));
        add(registry, "riptide", new class_1887(3, List.of("trident"), Set.of("loyalty", "channeling")));
        add(registry, "soul_speed", new class_1887(3, List.of("_boots"), Set.of()));
        add(registry, "sweeping_edge", new class_1887(3, SWORDS, Set.of()));
        add(registry, "swift_sneak", new class_1887(3, List.of("_leggings"), Set.of()));
        add(registry, "thorns", new class_1887(3, ARMOR, Set.of()));
        add(registry, "vanishing_curse", new class_1887(1, DAMAGEABLE, Set.of()));
        add(registry, "wind_burst", new class_1887(3, List.of("mace"), Set.of()));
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
