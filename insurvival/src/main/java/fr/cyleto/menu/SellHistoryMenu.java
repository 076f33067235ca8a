/*
 * Builds two server-side menus over the stored sale history: a 27-slot list with one entry per
 * sale, and a 54-slot retrieval view opened from one of those entries. provider captures the
 * EconomyManager, and its createMenu reads economy.saleHistory() up to a cap set by difficulty,
 * fills the container, and hands the same list to HistoryMenu so that a clicked slot index is also
 * a record index. A click on a record with items left over, when the estimated cost is affordable,
 * opens RetrievalMenu.provider for that record. RetrievalMenu saves each stack it places in
 * originalContents. On method_7595 it compares the slots against those saved stacks, writes the
 * lowered remaining counts back through updateRemainingItems, and then charges removeMoney.
 */
package fr.cyleto.menu;

import fr.cyleto.InSurvival;
import fr.cyleto.economy.EconomyManager;
import fr.cyleto.shop.ShopEntry;
import fr.cyleto.util.MenuItems;
import fr.cyleto.util.MoneyFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1267;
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
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_3917;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

public final class SellHistoryMenu {
    private SellHistoryMenu() {}

    /**
     * When economy is null, createMenu leaves the container unfilled and passes a null economy to
     * HistoryMenu, whose click handler then returns at once.
     */
    public static class_3908 provider(EconomyManager economy) {
        return new class_3908() {
            @Override public class_2561 method_5476() {
                return class_2561.method_43470("Historique des ventes").method_27692(class_124.field_1078);
            }

            // Any exception while filling is logged and a menu is still returned. records keeps
            // whatever was last assigned: the full capped list if the failure came inside the
            // loop, or the empty List.of() if it came earlier.
            @Override public class_1707 createMenu(int syncId, class_1661 inventory, class_1657 player) {
                class_1277 container = new class_1277(27);
                List<EconomyManager.SaleRecord> records = List.of();

                try {
                    if (economy != null && player != null) {
                        class_1267 difficulty = player.method_73183().method_8407();
                        int maxEntries = getMaxHistoryEntries(difficulty);
                        
                        // Math.max(0, ...) keeps limit from throwing on a negative cap.
                        // getMaxHistoryEntries yields 4 to 27, so the kept records never outnumber
                        // the 27 slots; with field_5807 only the first 4 records of saleHistory()
                        // are shown.
                        records = economy.saleHistory().stream()
                            .limit(Math.max(0, maxEntries))
                            .toList();

                        int slot = 0;
                        for (EconomyManager.SaleRecord record : records) {
                            if (record == null) continue;
                            
                            // The count sums the values of getRemainingItems, skipping nulls and
                            // treating negatives as 0: {a=10, b=-2, c=null} gives 10.
                            Map<String, Long> remaining = economy.getRemainingItems(record.timeMillis(), record.soldItems());
                            long remainingCount = 0L;
                            
                            if (remaining != null) {
                                for (Long val : remaining.values()) {
                                    if (val != null) {
                                        remainingCount += Math.max(0L, val);
                                    }
                                }
                            }
                            
                            // The label reads preview | remaining/sold items | paid value, for
                            // example 5/10 when five of ten sold items can still be recovered. A
                            // null preview falls back to "Vente", and negative counts or values
                            // show as 0.
                            container.method_5447(slot, MenuItems.named(
                                class_1802.field_8687,
                                (record.preview() != null ? record.preview() : "Vente")
                                    + " | " + remainingCount + "/" + Math.max(0L, record.itemCount())
                                    + " items | " + MoneyFormatter.dollars(Math.max(0L, record.paidValue())),
                                class_124.field_1060
                            ));
                            slot++;
                        }
                        
                        // Slot 13 is the centre of the 3x9 grid (row 2, column 5). The placeholder
                        // appears only when economy and player were both non-null and the capped
                        // list came out empty.
                        if (records.isEmpty()) {
                            container.method_5447(13, MenuItems.named(
                                class_1802.field_8407,
                                "Aucune vente recente",
                                class_124.field_1054
                            ));
                        }
                    }
                } catch (Exception e) {
                    InSurvival.LOGGER.warn("Failed to create history menu", e);
                }

                return new HistoryMenu(syncId, inventory, container, economy, records);
            }
        };
    }

    /**
     * Holds the records shown so that method_7593 can map a clicked container slot straight to
     * records.get(slotId).
     */
    private static final class HistoryMenu extends class_1707 {
        private final EconomyManager economy;
        private final List<EconomyManager.SaleRecord> records;

        private HistoryMenu(
            int syncId,
            class_1661 inventory,
            class_1263 container,
            EconomyManager economy,
            List<EconomyManager.SaleRecord> records
        ) {
            // With 3 rows, the 27 container slots come first in field_7761 and the inventory slots
            // follow. lockHistorySlots and the slotId-as-record-index lookup both depend on that
            // order.
            super(class_3917.field_17326, syncId, inventory, container, 3);
            this.economy = economy;
            // A null list becomes empty, so the size check in method_7593 rejects every index
            // instead of throwing.
            this.records = records != null ? records : List.of();
            lockHistorySlots();
        }

        /**
         * Each of the first 27 slots is swapped for one with the same container, index and
         * position, whose method_7680 and method_7674 return false for any stack and any player.
         */
        private void lockHistorySlots() {
            int maxSlots = Math.min(27, this.field_7761.size());
            for (int index = 0; index < maxSlots; index++) {
                class_1735 original = this.field_7761.get(index);
                this.field_7761.set(index, new class_1735(original.field_7871, original.method_34266(), original.field_7873, original.field_7872) {
                    @Override public boolean method_7680(class_1799 stack) {
                        return false;
                    }

                    @Override public boolean method_7674(class_1657 player) {
                        return false;
                    }
                });
            }
        }

        @Override public void method_7593(int slotId, int button, class_1713 clickType, class_1657 player) {
            // Only class_3222 players are served, and ids at or past the end of field_7761 are
            // ignored before any lookup.
            if (!(player instanceof class_3222 sp) || slotId >= this.field_7761.size()) {
                return;
            }

            if (economy == null) {
                return;
            }

            class_1735 slot = slotId < 0 ? null : this.field_7761.get(slotId);
            // Slots whose source is not method_7629() keep the default behaviour, as do negative ids:
            // a click outside the window, a drag's start and end.
            if (slot == null || slot.field_7871 != this.method_7629()) {
                super.method_7593(slotId, button, clickType, player);
                return;
            }

            // The slot id equals the record index because container slots precede the inventory
            // slots; ids with no record, such as the placeholder at 13, stop here.
            int recordIndex = slotId;
            if (recordIndex < 0 || recordIndex >= records.size()) {
                return;
            }

            EconomyManager.SaleRecord record = records.get(recordIndex);
            if (record == null) {
                return;
            }

            Map<String, Long> remaining = economy.getRemainingItems(record.timeMillis(), record.soldItems());
            
            long remainingCount = 0L;
            for (Long val : remaining.values()) {
                if (val != null) {
                    remainingCount += Math.max(0L, val);
                }
            }
            
            // A sale with nothing left only gets a message and never opens the retrieval menu.
            if (remainingCount <= 0L) {
                sp.method_64398(class_2561.method_43470("Aucun item restant a recuperer pour cette vente.")
                    .method_27692(class_124.field_1054));
                return;
            }

            // This affordability check uses only an estimate for the whole record. The real charge
            // is computed item by item in RetrievalMenu.method_7595 from what was taken.
            long approxCost = economy.estimateRetrievalCost(record);
            if (economy.canAfford(approxCost)) {
                sp.method_17355(RetrievalMenu.provider(record, economy));
                return;
            }

            sp.method_64398(class_2561.method_43470(
                "Solde insuffisant pour recuperer ces items (cout approx: " + MoneyFormatter.dollars(approxCost) + ")"
            ).method_27692(class_124.field_1061));
        }
    }

    /**
     * The switch covers all four class_1267 constants, so it needs no default; 27 fills the whole
     * history container.
     */
    private static int getMaxHistoryEntries(class_1267 difficulty) {
        return switch (difficulty) {
            case field_5801 -> 27;
            case field_5805 -> 14;
            case field_5802 -> 8;
            case field_5807 -> 4;
        };
    }

    /**
     * 54 fills every row of the 6-row retrieval container, and 4 shows at most four stacks; items
     * beyond the cap stay in the remaining counts but are not shown.
     */
    private static int getMaxRetrievalSlots(class_1267 difficulty) {
        return switch (difficulty) {
            case field_5801 -> 54;
            case field_5805 -> 27;
            case field_5802 -> 8;
            case field_5807 -> 4;
        };
    }

    private static final class RetrievalMenu extends class_1707 {
        /**
         * Indexed by container slot, holding null where nothing was placed, and filled only
         * through setOriginal during createMenu.
         */
        private final class_1799[] originalContents = new class_1799[54];
        private final EconomyManager economy;
        private final long recordTime;

        private RetrievalMenu(int syncId, class_1661 inventory, class_1263 container, EconomyManager economy, long recordTime) {
            super(class_3917.field_17327, syncId, inventory, container, 6);
            this.economy = economy;
            this.recordTime = recordTime;
            lockChestSlots();
        }

        /**
         * super runs first, then only a class_3222 gets charged. The copy is adjusted and written
         * back before any money is removed, so the stored counts change even when nothing priced
         * was taken.
         */
        @Override public void method_7595(class_1657 player) {
            super.method_7595(player);
            if (!(player instanceof class_3222 sp)) {
                return;
            }
            
            // Work on a copy of the stored remaining counts
            Map<String, Long> remaining = new HashMap<>(economy.getRemainingItemsOrEmpty(recordTime));
            long totalDeduction = collectTakenFromSlots(remaining);
            
            economy.updateRemainingItems(recordTime, remaining);
            
            if (totalDeduction > 0L) {
                // Example: 40 taken at sell price with sellMultiplier 0.75 costs Math.round(30.0)
                // = 30.
                long cost = Math.round(totalDeduction * economy.sellMultiplier());
                economy.removeMoney(cost);
                sp.method_64398(class_2561.method_43470("Recuperation: -" + MoneyFormatter.dollars(cost))
                    .method_27692(class_124.field_1061));
            }
        }

        /**
         * For each saved slot, taken = saved count minus current count, so 64 placed and 20 left
         * gives 44. A slot that now holds more than was saved yields a negative value, which
         * applyTaken treats as 0.
         */
        private long collectTakenFromSlots(Map<String, Long> remaining) {
            long totalDeduction = 0L;

            for (int i = 0; i < 54; i++) {
                class_1799 original = originalContents[i];
                if (original == null || original.method_7960() || i >= this.field_7761.size()) {
                    continue;
                }

                class_1799 current = this.field_7761.get(i).method_7677();
                int taken = original.method_7947() - (current == null || current.method_7960() ? 0 : current.method_7947());
                totalDeduction = saturatingAdd(totalDeduction, applyTaken(remaining, original.method_7909(), taken));
            }

            return totalDeduction;
        }

        /**
         * For an id already in the map, the new count is clamped at 0 (10 remaining, 44 taken
         * gives 0). The return value is sellPrice times taken, or 0 for items the catalog does not
         * list.
         */
        private long applyTaken(Map<String, Long> remaining, class_1792 item, int taken) {
            if (taken <= 0 || item == null) {
                return 0L;
            }

            class_2960 id = class_7923.field_41178.method_10221(item);
            if (id != null) {
                remaining.merge(id.toString(), -(long) taken, (old, delta) -> Math.max(0L, old + delta));
            }

            Optional<ShopEntry> entry = InSurvival.SHOP_CATALOG.findByItem(item);
            if (entry.isEmpty()) {
                return 0L;
            }

            try {
                // A product too large for a long becomes Long.MAX_VALUE, which saturatingAdd then
                // carries through unchanged.
                return Math.multiplyExact(entry.get().sellPrice(), taken);
            } catch (ArithmeticException e) {
                return Long.MAX_VALUE;
            }
        }

        /**
         * Adds without wrapping: a non-positive left is replaced by right clamped at 0, a
         * non-positive right is ignored, and a sum past the long range becomes Long.MAX_VALUE
         * (Long.MAX_VALUE - 1 plus 5 gives Long.MAX_VALUE).
         */
        private static long saturatingAdd(long left, long right) {
            if (left <= 0) {
                return Math.max(0L, right);
            }

            if (right <= 0) {
                return left;
            }

            long result = left + right;
            return result < 0 ? Long.MAX_VALUE : result;
        }

        /**
         * Only the 54 container slots are passed to super; any index from the player's part and
         * any slot failing method_7681 return class_1799.field_8037.
         */
        @Override public class_1799 method_7601(class_1657 player, int slotIndex) {
            if (slotIndex < 0 || slotIndex >= this.field_7761.size()) {
                return class_1799.field_8037;
            }

            class_1735 slot = this.field_7761.get(slotIndex);
            if (!slot.method_7681()) {
                return class_1799.field_8037;
            }

            if (slotIndex < 54) {
                return super.method_7601(player, slotIndex);
            }

            return class_1799.field_8037;
        }

        /**
         * Rebuilds each of the 54 container slots with the same source, index and position. Stacks
         * can never be put in, and a stack can be taken when one unit is free or one unit is
         * affordable.
         */
        private void lockChestSlots() {
            for (int index = 0; index < 54 && index < this.field_7761.size(); index++) {
                class_1735 original = this.field_7761.get(index);
                int containerSlot = original.method_34266();
                
                this.field_7761.set(index, new class_1735(original.field_7871, containerSlot, original.field_7873, original.field_7872) {
                    @Override public boolean method_7680(class_1799 stack) {
                        return false;
                    }

                    @Override public boolean method_7674(class_1657 player) {
                        if (economy == null) return false;
                        
                        class_1799 stack = this.method_7677();
                        if (stack == null || stack.method_7960()) {
                            return false;
                        }

                        // The check prices a single item (sellPrice 5 with multiplier 0.8 costs
                        // 4). The balance is only checked here; money is removed in method_7595.
                        long unitCost = retrievalCost(new class_1799(stack.method_7909(), 1));
                        return unitCost <= 0L || economy.canAfford(unitCost);
                    }
                });
            }
        }

        /**
         * Cost is sellPrice times count times max(0, sellMultiplier), or times 1 without an
         * economy. Unlisted items, non-positive prices and a rounded result below 0 map to 0, 0, 0
         * and Long.MAX_VALUE respectively.
         */
        private long retrievalCost(class_1799 stack) {
            if (stack == null || stack.method_7960()) {
                return 0L;
            }

            Optional<ShopEntry> entry = InSurvival.SHOP_CATALOG.findByItem(stack.method_7909());
            if (entry.isEmpty()) {
                return 0L;
            }

            long raw;
            try {
                raw = Math.multiplyExact(entry.get().sellPrice(), stack.method_7947());
            } catch (ArithmeticException e) {
                raw = Long.MAX_VALUE;
            }

            if (raw <= 0L) {
                return 0L;
            }

            double multiplier = economy != null ? Math.max(0D, economy.sellMultiplier()) : 1D;
            long cost = Math.round(raw * multiplier);
            return cost < 0L ? Long.MAX_VALUE : cost;
        }

        private void setOriginal(int slot, class_1799 stack) {
            // The saved stack is the reference collectTakenFromSlots measures against when the
            // menu closes.
            this.originalContents[slot] = stack.method_7972();
        }

        public static class_3908 provider(EconomyManager.SaleRecord record, EconomyManager economy) {
            return new class_3908() {
                @Override public class_2561 method_5476() {
                    return class_2561.method_43470("Recuperation d'items").method_27692(class_124.field_1065);
                }

                @Override public RetrievalMenu createMenu(int syncId, class_1661 inventory, class_1657 player) {
                    class_1277 container = new class_1277(54);
                    // The menu exists before the container is filled so that setOriginal can save
                    // each stack as it is placed.
                    RetrievalMenu menu = new RetrievalMenu(syncId, inventory, container, economy, record.timeMillis());
                    
                    Map<String, Long> remaining = economy.getRemainingItems(record.timeMillis(), record.soldItems());
                    class_1267 difficulty = player.method_73183().method_8407();
                    int maxSlots = getMaxRetrievalSlots(difficulty);

                    int slot = 0;
                    for (Map.Entry<String, Long> entry : remaining.entrySet()) {
                        long count = entry.getValue();
                        if (count <= 0L) {
                            continue;
                        }

                        String itemId = entry.getKey();
                        // Ids split at the first colon: "minecraft:stone" gives minecraft and
                        // stone, a bare "stone" defaults to minecraft, and "a:b:c" gives a and
                        // "b:c".
                        String[] parts = itemId.split(":", 2);
                        String namespace = parts.length > 1 ? parts[0] : "minecraft";
                        String path = parts.length > 1 ? parts[1] : parts[0];
                        class_2960 id = class_2960.method_60655(namespace, path);
                        
                        class_1792 item = class_7923.field_41178.method_10223(id)
                            .map(class_6880::comp_349)
                            .orElse(null);
                        
                        // Ids missing from class_7923.field_41178 are skipped, and their counts
                        // are left untouched in storage.
                        if (item == null) {
                            continue;
                        }

                        // Counts are split into stacks of at most method_7914: 150 with a limit of
                        // 64 fills three slots with 64, 64 and 22, stopping early once slot
                        // reaches maxSlots.
                        int maxStackSize = new class_1799(item).method_7914();
                        while (count > 0L && slot < maxSlots) {
                            int stackSize = (int) Math.min(count, maxStackSize);
                            class_1799 stack = new class_1799(item, stackSize);
                            count -= stackSize;
                            container.method_5447(slot, stack);
                            menu.setOriginal(slot, stack);
                            slot++;
                        }
                    }

                    return menu;
                }
            };
        }
    }
}
