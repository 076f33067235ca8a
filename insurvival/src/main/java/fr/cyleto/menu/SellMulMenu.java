/*
 * Builds a six-row, view-only menu that lists 25 sell-multiplier tiers against the economy's
 * current level and count of items sold. The provider makes a new 54-slot container each time the
 * menu opens and hands it to the constructor. The constructor first swaps the container's slots
 * for locked copies and then fills them through refresh. refresh reads the economy only once, when
 * the menu is built, and gets each tier icon from buildTierStack, which uses tierIndexToLevel.
 * Clicks do nothing except close the menu from the close slot.
 */
package fr.cyleto.menu;

import fr.cyleto.InSurvival;
import fr.cyleto.economy.EconomyManager;
import fr.cyleto.util.MenuItems;
import fr.cyleto.util.MoneyFormatter;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_3917;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Read-only menu showing the sell multiplier tiers.
 * Tier progression is based on the number of items sold.
 */
public final class SellMulMenu extends class_1707 {

    /**
     * Tiers fill container slots 0 to 24 and filler fills 25 to 44. The bottom row, 45 to 53,
     * holds the close button, the status item and a second kind of filler.
     */
    private static final int TIER_COUNT = 25;
    private static final int TIERS_START = 0;
    private static final int TIERS_END = 44;
    private static final int STATUS_SLOT = 49;
    private static final int CLOSE_SLOT = 47;

    private final class_1277 container;
    /**
     * May be null; refresh then leaves the container empty and clicks are ignored.
     */
    private final EconomyManager economy;

    private SellMulMenu(int syncId, class_1661 inventory,
                        class_1277 container, EconomyManager economy) {
        super(class_3917.field_17327, syncId, inventory, container, 6);
        if (container == null) throw new IllegalArgumentException("container must not be null");
        this.container = container;
        this.economy = economy;
        // Locking runs before refresh so the rebuilt slots are the ones that show the stacks. A
        // failure in either step is swallowed so the menu still opens.
        try { lockAllSlots(); } catch (Exception e) { /* ignore */ }
        try { refresh(); } catch (Exception e) { /* ignore */ }
    }

    public static class_3908 provider(EconomyManager economy) {
        return new class_3908() {
            @Override
            public class_2561 method_5476() {
                return class_2561.method_43470("Paliers de vente")
                        .method_27692(class_124.field_1075);
            }

            @Override
            public SellMulMenu createMenu(int syncId, class_1661 inventory, class_1657 player) {
                // 54 slots match the six rows passed to the superclass.
                class_1277 container = new class_1277(54);
                return new SellMulMenu(syncId, inventory, container, economy);
            }
        };
    }

    /**
     * Replaces each slot backed by this container with a copy at the same index and position. The
     * copy's two overridden checks return false for any stack and any player. Slots that do not
     * belong to the container are left untouched.
     */
    private void lockAllSlots() {
        if (this.field_7761 == null) return;
        for (int i = 0; i < this.field_7761.size(); i++) {
            try {
                class_1735 slot = this.field_7761.get(i);
                if (slot == null || slot.field_7871 != this.container) continue;
                int containerIndex = slot.method_34266();
                int x = slot.field_7873;
                int y = slot.field_7872;
                this.field_7761.set(i, new class_1735(this.container, containerIndex, x, y) {
                    @Override public boolean method_7680(class_1799 stack) { return false; }
                    @Override public boolean method_7674(class_1657 player) { return false; }
                });
            } catch (Exception e) { /* ignore */ }
        }
    }

    /**
     * Returns the field_8037 constant for any index and changes no slot.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        return class_1799.field_8037;
    }

    /**
     * Never calls the superclass. Only a class_3222 player clicking the container slot at
     * CLOSE_SLOT has an effect, which is a call to method_7346. Ids outside the slot list fall
     * through and do nothing, and a null economy blocks even closing.
     */
    @Override
    public void method_7593(int slotId, int button, class_1713 actionType, class_1657 player) {
        if (player == null) return;
        if (slotId >= 0 && slotId < this.field_7761.size()) {
            if (this.economy == null) return;
            try {
                class_1735 slot = this.field_7761.get(slotId);
                if (slot == null || slot.field_7871 != this.container) return;
                int containerSlot = slot.method_34266();
                if (containerSlot == CLOSE_SLOT && player instanceof class_3222 sp) sp.method_7346();
            } catch (Exception e) {
                // ignore
            }
            return;
        }
    }

    /**
     * Rebuilds the whole container, copies the first 54 container stacks into their slots, then
     * calls method_7623. Any failure is logged and keeps whatever was already written.
     */
    private void refresh() {
        try {
            // Clearing first means a null economy shows an empty grid rather than old items.
            this.container.method_5448();
            if (this.economy == null) return;
            // A negative level counts as 0, and a multiplier below 1.0 counts as 1.0.
            int level = Math.max(0, economy.multiplierLevel());
            double multiplier = Math.max(1.0, economy.sellMultiplier());
            // nextTier is the first tier whose level is above the current level. Tier t has level
            // t+1, so level 3 gives nextTier 3 (level 4). At level 25 or more no tier qualifies,
            // so nextTier stays 25 and no tier is marked next.
            int nextTier = TIER_COUNT;
            for (int tier = 0; tier < TIER_COUNT; tier++) {
                if (level < tierIndexToLevel(tier)) { nextTier = tier; break; }
            }

            for (int tier = 0; tier < TIER_COUNT && tier < this.container.method_5439(); tier++) {
                this.container.method_5447(TIERS_START + tier, buildTierStack(tier, level, nextTier));
            }
            int containerSize = this.container.method_5439();
            for (int i = TIERS_START + TIER_COUNT; i <= TIERS_END && i < containerSize; i++) {
                this.container.method_5447(i, MenuItems.named(class_1802.field_8871, "", class_124.field_1063));
            }
            this.container.method_5447(CLOSE_SLOT, MenuItems.named(class_1802.field_8077, "Fermer", class_124.field_1061));

            class_1799 status = new class_1799(class_1802.field_8137);
            status.method_57379(class_9334.field_49631,
                    class_2561.method_43470("Palier actuel : " + level + "/25 (x" + String.format(Locale.ROOT, "%.2f", multiplier) + ")")
                            .method_27692(class_124.field_1065));
            status.method_57379(class_9334.field_49632, new class_9290(List.of(
                    class_2561.method_43470("Multiplicateur lineaire 1.00 → 2.00")
                            .method_27692(class_124.field_1075),
                    class_2561.method_43470("Progression basee sur les items vendus")
                            .method_27692(class_124.field_1080),
                    class_2561.method_43470("Debute a 25K items vendus")
                            .method_27692(class_124.field_1080),
                    class_2561.method_43470("Vendus: " + MoneyFormatter.compact(Math.max(0L, economy.totalItemsSold())) + " / " + MoneyFormatter.compact(2000000000L))
                            .method_27692(class_124.field_1068)
            )));
            this.container.method_5447(STATUS_SLOT, status);
            // Runs after the close and status items are placed, so only the bottom-row slots that
            // are still empty get this filler.
            for (int i = 45; i < 54 && i < containerSize; i++) {
                if (this.container.method_5438(i).method_7960())
                    this.container.method_5447(i, MenuItems.named(class_1802.field_8240, "", class_124.field_1063));
            }
            for (int i = 0; i < 54 && i < this.field_7761.size(); i++) {
                this.field_7761.get(i).method_7673(this.container.method_5438(i));
            }
            this.method_7623();
        } catch (Exception e) {
            InSurvival.LOGGER.warn("Failed to refresh SellMulMenu", e);
        }
    }

    /**
     * A tier is unlocked once the current level reaches the tier's level. It is next when its
     * index equals nextTier, and locked otherwise. Example: at level 3, tier 3 has level 4, so it
     * is not unlocked but is next, and it shows PROCHAIN. A null economy or any exception gives
     * field_8037.
     */
    private class_1799 buildTierStack(int tier, int level, int nextTier) {
        if (this.economy == null) return class_1799.field_8037;
        try {
            int tierLevel = Math.max(0, tierIndexToLevel(Math.max(0, tier)));
            double mult = EconomyManager.multiplierForLevel(tierLevel);
            long required = EconomyManager.itemsRequiredForLevel(tierLevel);
            boolean isUnlocked = level >= tierLevel;
            boolean isNext = tier == nextTier;
            class_1792 icon; class_124 col;
            if (isUnlocked) { icon = class_1802.field_8695; col = class_124.field_1060; }
            else if (isNext) { icon = class_1802.field_8687; col = class_124.field_1054; }
            else { icon = class_1802.field_8620; col = class_124.field_1080; }

            class_1799 stack = new class_1799(icon);
            stack.method_57379(class_9334.field_49631,
                    class_2561.method_43470("Palier " + (tier + 1) + " — x" + String.format(Locale.ROOT, "%.2f", mult)).method_27692(col));
            stack.method_57379(class_9334.field_49632, new class_9290(List.of(
                    class_2561.method_43470("Items requis: " + MoneyFormatter.compact(Math.max(0L, required))).method_27692(class_124.field_1065),
                    class_2561.method_43470(isUnlocked ? "DEBLOQUE" : (isNext ? "PROCHAIN" : "Verrouille"))
                            .method_27692(isUnlocked ? class_124.field_1060 : (isNext ? class_124.field_1054 : class_124.field_1063))
            )));
            return stack;
        } catch (Exception e) {
            return class_1799.field_8037;
        }
    }

    /**
     * Spreads indexes 0 to 24 evenly over levels 1 to 25. The step is 24/24, so tier t maps to
     * level t+1. Indexes below 0 become level 1, and indexes at or above TIER_COUNT become level
     * 25.
     */
    private static int tierIndexToLevel(int tierIndex) {
        final int firstLevel = 1;
        final int lastLevel = 25;
        if (tierIndex < 0) return firstLevel;
        if (tierIndex >= TIER_COUNT) return lastLevel;
        return firstLevel + (tierIndex * (lastLevel - firstLevel)) / (TIER_COUNT - 1);
    }
}
