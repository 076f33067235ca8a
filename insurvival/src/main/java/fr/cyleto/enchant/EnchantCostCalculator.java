/*
 * Prices enchantment upgrades in coins, lapis, XP levels and books. costForLevel prices one level,
 * and totalCost adds up the levels between a current and a target level. sumCosts does that for
 * each selected enchantment against its existing level, then caps the combined lapis, XP and
 * books. TotalCost accumulates the results through its add methods, and no state is shared between
 * calls.
 */
package fr.cyleto.enchant;

import java.util.Map;

import net.minecraft.class_1887;
import net.minecraft.class_6880;

public final class EnchantCostCalculator {

    /**
     * Coins for level 1 when the value from method_8183 is 1; each further level doubles it.
     */
    private static final long BASE_COINS = 2_500L;

    private static final int BASE_LAPIS = 1;

    private static final int BASE_XP = 3;

    private static final int BASE_BOOKS = 1;

    public static final int MAX_LAPIS_PER_ENCHANT = 64;

    public static final int MAX_BOOKS_PER_ENCHANT = 64;

    public static final int MAX_XP_PER_ITEM = 10;

    /**
     * Ceiling for one level's coins at half the long range, so the sum of two capped levels still
     * fits in a long.
     */
    private static final long MAX_COINS = Long.MAX_VALUE / 2L;

    private EnchantCostCalculator() {
    }

    /**
     * Returns an all-zero cost for a non-positive level or a missing enchantment. Example for
     * level 3: multiplier 4, lapis 4, XP min(10, 12) = 10, books (3 + 1) / 2 = 2.
     */
    public static LevelCost costForLevel(class_6880<class_1887> enchantment, int targetLevel) {
        if (targetLevel <= 0 || enchantment == null || enchantment.comp_349() == null) {
            return new LevelCost(0L, 0, 0, 0);
        }

        // Cost doubles with each level; the shift is capped to stay within int range
        int level = Math.max(0, Math.min(targetLevel - 1, 30));
        int levelMultiplier = 1 << level;
        // Floored at 1 so this factor never zeroes the coin product.
        int maxLevel = Math.max(1, enchantment.comp_349().method_8183());

        // BASE_COINS is a long, so the product is computed in long. Example: level 3 with
        // maxLevel 2 gives 2500 * 4 * 2 = 20000 coins.
        long coins = Math.min(MAX_COINS, BASE_COINS * levelMultiplier * maxLevel);
        int lapis = Math.min(MAX_LAPIS_PER_ENCHANT, BASE_LAPIS * levelMultiplier);
        int xp = Math.min(MAX_XP_PER_ITEM, BASE_XP * levelMultiplier);
        // Books rise every second level: levels 1 and 2 need 1, and levels 3 and 4 need 2.
        int books = Math.min(MAX_BOOKS_PER_ENCHANT, BASE_BOOKS * Math.max(1, (targetLevel + 1) / 2));

        return new LevelCost(coins, lapis, xp, books);
    }

    /**
     * Sums levels currentLevel + 1 through targetLevel, treating a negative current level as 0 and
     * capping the target at 255. Example: current 1 and target 3 add levels 2 and 3; a target at
     * or below the current level returns the empty total.
     */
    public static TotalCost totalCost(int currentLevel, int targetLevel, class_6880<class_1887> enchantment) {
        TotalCost result = TotalCost.empty();
        if (enchantment == null || enchantment.comp_349() == null) {
            return result;
        }

        int start = Math.max(0, currentLevel) + 1;
        int end = Math.min(targetLevel, 255);
        for (int level = start; level <= end; level++) {
            result = result.add(costForLevel(enchantment, level));
        }
        return result;
    }

    public static TotalCost sumCosts(Map<class_6880<class_1887>, Integer> selectedLevels,
                                     Map<class_6880<class_1887>, Integer> existingLevels) {
        TotalCost result = TotalCost.empty();
        if (selectedLevels == null || selectedLevels.isEmpty()) {
            return result;
        }

        Map<class_6880<class_1887>, Integer> safeExisting = existingLevels != null ? existingLevels : Map.of();
        for (Map.Entry<class_6880<class_1887>, Integer> entry : selectedLevels.entrySet()) {
            if (entry.getKey() == null) {
                continue;
            }
            int targetLevel = Math.max(0, entry.getValue());
            if (targetLevel <= 0) {
                continue;
            }
            int currentLevel = Math.max(0, safeExisting.getOrDefault(entry.getKey(), 0));
            result = result.add(totalCost(currentLevel, targetLevel, entry.getKey()));
        }

        // Coins stay uncapped while the other three are clamped after summing, so two enchantments
        // needing 40 lapis each cost 64, not 80.
        return new TotalCost(
                result.coins(),
                Math.min(MAX_LAPIS_PER_ENCHANT, Math.max(0, result.lapis())),
                Math.min(MAX_XP_PER_ITEM, Math.max(0, result.xpLevels())),
                Math.min(MAX_BOOKS_PER_ENCHANT, Math.max(0, result.books()))
        );
    }

    public record LevelCost(long coins, int lapis, int xpLevels, int books) {
    }

    public record TotalCost(long coins, int lapis, int xpLevels, int books) {
        public static TotalCost empty() {
            return new TotalCost(0L, 0, 0, 0);
        }

        public TotalCost add(TotalCost other) {
            return new TotalCost(
                    coins + other.coins,
                    lapis + other.lapis,
                    xpLevels + other.xpLevels,
                    books + other.books
            );
        }

        public TotalCost add(LevelCost cost) {
            return new TotalCost(
                    coins + cost.coins,
                    lapis + cost.lapis,
                    xpLevels + cost.xpLevels,
                    books + cost.books
            );
        }
    }
}
