/*
 * Prices and delivers a MaterialList bought from the shop catalogue. totalPrice charges each
 * catalogued entry's shop price times its quantity, plus one shulker price per shulker counted by
 * shulkerCount. buy checks the economy and withdraws that price, and only then builds the shulkers
 * with packIntoShulkers and hands them to the player. Both the count and the packing look items up
 * through findShopEntry and group them by shulkerFor at 27 slots per shulker. All price arithmetic
 * saturates at Long.MAX_VALUE instead of wrapping.
 */
package fr.cyleto.list;

import fr.cyleto.InSurvival;
import fr.cyleto.economy.EconomyManager;
import fr.cyleto.shop.ShopCatalog;
import fr.cyleto.shop.ShopEntry;
import fr.cyleto.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_9288;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public final class ListBuyService {

    private static final int SHULKER_SLOT_COUNT = 27;

    private ListBuyService() {
    }

    /**
     * Entries missing from InSurvival.SHOP_CATALOG add nothing, and they add no shulkers either.
     * Example: 100 items at price 10 with stack size 64 give 1000, plus one shulker for their 2
     * slots.
     */
    public static long totalPrice(MaterialList list) {
        if (list == null || list.entries() == null) {
            return 0L;
        }
        long total = 0L;
        for (MaterialListEntry entry : list.entries()) {
            if (entry == null) {
                continue;
            }
            Optional<ShopEntry> shopEntry = findShopEntry(entry);
            if (shopEntry.isEmpty()) {
                continue;
            }
            total = saturatingAdd(total, multiplyPrice(shopEntry.get().shopPrice(), entry.quantity()));
        }
        return saturatingAdd(total, multiplyPrice(shulkerUnitPrice(), shulkerCount(list)));
    }

    /**
     * Returns true only after the price is withdrawn and the shulkers handed over. The checks run
     * before withdraw, so a refused purchase takes no money.
     */
    public static boolean buy(class_3222 player, MaterialList list) {
        if (player == null || list == null) {
            return false;
        }
        try {
            if (list.entries() == null || list.entries().isEmpty()) {
                player.method_64398(class_2561.method_43470("La liste est vide.").method_27692(class_124.field_1061));
                return false;
            }

            MinecraftServer server = player.method_51469().method_8503();
            if (server == null) {
                return false;
            }

            EconomyManager economy = EconomyManager.get(server);
            if (economy == null) {
                return false;
            }
            if (!economy.enabled()) {
                player.method_64398(class_2561.method_43470("InSurvival est desactive sur ce monde.").method_27692(class_124.field_1054));
                return false;
            }

            long price = totalPrice(list);
            // A list whose items are all missing from the catalogue prices at 0 and is refused
            // here.
            if (price <= 0L) {
                player.method_64398(class_2561.method_43470("Impossible de calculer le prix.").method_27692(class_124.field_1061));
                return false;
            }
            // A false result from withdraw ends the purchase before anything is packed.
            if (!economy.withdraw(price)) {
                player.method_64398(class_2561.method_43470("Solde insuffisant: " + MoneyFormatter.dollars(price)).method_27692(class_124.field_1061));
                return false;
            }

            List<class_1799> shulkers = packIntoShulkers(list);
            for (class_1799 shulker : shulkers) {
                if (shulker == null || shulker.method_7960()) {
                    continue;
                }
                // A shulker the inventory call does not accept goes to method_7329 instead, so
                // every packed shulker leaves through one of the two calls.
                if (!player.method_31548().method_7394(shulker)) {
                    player.method_7329(shulker, false, false);
                }
            }

            player.method_64398(class_2561.method_43470(
                            "Liste \"" + list.name() + "\" achetee pour " + MoneyFormatter.dollars(price)
                                    + " (" + shulkers.size() + " shulker(s))")
                    .method_27692(class_124.field_1060));
            return true;
        } catch (Exception e) {
            InSurvival.LOGGER.warn("Failed to buy list", e);
            return false;
        }
    }

    /**
     * Sorts entries by the shulker item's method_7876 value and then by item id text. The
     * LinkedHashMap keeps that order, so each shulker colour forms one group whose entries share
     * shulkers. Each entry is split into stacks of its catalogue stackSize: 1000 items at 64 per
     * stack fill 15 slots with 64 and one slot with 40.
     */
    private static List<class_1799> packIntoShulkers(MaterialList list) {
        List<class_1799> shulkers = new ArrayList<>();
        if (list == null || list.entries() == null) {
            return shulkers;
        }

        Map<class_1792, List<MaterialListEntry>> grouped = new LinkedHashMap<>();
        list.entries().stream()
                .filter(entry -> entry != null && entry.itemId() != null)
                .sorted(Comparator
                        .comparing((MaterialListEntry entry) -> shulkerFor(entry.itemId()).method_7876())
                        .thenComparing(entry -> entry.itemId().toString()))
                .forEach(entry -> grouped
                        .computeIfAbsent(shulkerFor(entry.itemId()), ignored -> new ArrayList<>())
                        .add(entry));

        for (Map.Entry<class_1792, List<MaterialListEntry>> group : grouped.entrySet()) {
            class_1799 current = newShulker(group.getKey(), list.name());
            List<class_1799> slots = new ArrayList<>(SHULKER_SLOT_COUNT);

            for (MaterialListEntry entry : group.getValue()) {
                Optional<ShopEntry> shopEntry = findShopEntry(entry);
                if (shopEntry.isEmpty()) {
                    continue;
                }
                class_1792 item = ShopCatalog.resolveItem(entry.itemId());
                // Ids that do not resolve, or that resolve to class_1802.field_8162, take no
                // slots.
                if (item == null || item == class_1802.field_8162) {
                    continue;
                }
                int stackSize = Math.max(1, shopEntry.get().stackSize());
                int remaining = entry.quantity();
                while (remaining > 0) {
                    int slotSize = Math.min(stackSize, remaining);
                    class_1799 stack = new class_1799(item, slotSize);
                    // Checked before adding, so a shulker is sealed only when another stack needs
                    // room; a group of exactly 27 stacks yields one shulker, not a second empty
                    // one.
                    if (slots.size() >= SHULKER_SLOT_COUNT) {
                        finishShulker(current, slots);
                        shulkers.add(current);
                        current = newShulker(group.getKey(), list.name());
                        slots.clear();
                    }
                    slots.add(stack);
                    remaining -= slotSize;
                }
            }

            // Seals the last partly filled shulker; a group with no packable entries yields none.
            if (!slots.isEmpty()) {
                finishShulker(current, slots);
                shulkers.add(current);
            }
        }

        return shulkers;
    }

    /**
     * Pads the slots with class_1799.field_8037 so class_9288.method_57493 always receives 27
     * entries.
     */
    private static void finishShulker(class_1799 shulker, List<class_1799> slots) {
        if (shulker == null || slots == null) {
            return;
        }
        while (slots.size() < SHULKER_SLOT_COUNT) {
            slots.add(class_1799.field_8037);
        }
        shulker.method_57379(class_9334.field_49622, class_9288.method_57493(slots));
    }

    /**
     * A null shulker item falls back to class_1802.field_8545, and a null list name gives the
     * label "Liste: ".
     */
    private static class_1799 newShulker(class_1792 shulkerItem, String listName) {
        class_1799 shulker = new class_1799(shulkerItem != null ? shulkerItem : class_1802.field_8545);
        String safeName = listName == null ? "" : listName;
        shulker.method_57379(class_9334.field_49631, class_2561.method_43470("Liste: " + safeName).method_27692(class_124.field_1076));
        return shulker;
    }

    // Picks a shulker colour by item category, based on the item path
    private static class_1792 shulkerFor(class_2960 itemId) {
        if (itemId == null) {
            return class_1802.field_8545;
        }
        // Substring checks run in order and the first match wins. "sandstone" contains "stone" and
        // lands in the third group before the sand check is reached, and "redstone_ore" hits the
        // first group.
        String path = itemId.method_12832();
        if (path.contains("redstone") || path.contains("repeater") || path.contains("comparator")
                || path.contains("piston") || path.contains("observer") || path.contains("dispenser")
                || path.contains("dropper") || path.contains("hopper")) {
            return class_1802.field_8676;
        }
        if (path.contains("log") || path.contains("wood") || path.contains("planks") || path.contains("stick")) {
            return class_1802.field_8584;
        }
        if (path.contains("stone") || path.contains("deepslate") || path.contains("andesite")
                || path.contains("granite") || path.contains("diorite")) {
            return class_1802.field_8451;
        }
        if (path.contains("dirt") || path.contains("grass") || path.contains("mud") || path.contains("sand")) {
            return class_1802.field_8461;
        }
        return class_1802.field_8545;
    }

    /**
     * Linear scan of the catalogue for the first entry with an equal item id; totalPrice,
     * shulkerCount and packIntoShulkers each run it once per list entry.
     */
    private static Optional<ShopEntry> findShopEntry(MaterialListEntry entry) {
        if (entry == null || entry.itemId() == null) {
            return Optional.empty();
        }
        return InSurvival.SHOP_CATALOG.entries().stream()
                .filter(shopEntry -> shopEntry != null && shopEntry.itemId() != null && shopEntry.itemId().equals(entry.itemId()))
                .findFirst();
    }

    /**
     * Counts the shulkers packIntoShulkers fills: slots per catalogued entry are ceil(quantity /
     * stackSize), added up per shulker group, and each group needs ceil(slots / 27). Example: 30
     * slots of one group need 2 shulkers; uncatalogued entries need none.
     */
    private static int shulkerCount(MaterialList list) {
        if (list == null || list.entries() == null) {
            return 0;
        }
        Map<class_1792, Long> slotsNeeded = new LinkedHashMap<>();
        for (MaterialListEntry entry : list.entries()) {
            Optional<ShopEntry> shopEntry = findShopEntry(entry);
            if (shopEntry.isEmpty()) {
                continue;
            }
            int stackSize = Math.max(1, shopEntry.get().stackSize());
            // Ceiling division is done in long, since quantity + stackSize - 1 can pass
            // Integer.MAX_VALUE.
            slotsNeeded.merge(shulkerFor(entry.itemId()), ((long) entry.quantity() + stackSize - 1L) / stackSize, Long::sum);
        }
        long shulkers = slotsNeeded.values().stream().mapToLong(slots -> (slots + SHULKER_SLOT_COUNT - 1L) / SHULKER_SLOT_COUNT).sum();
        return (int) Math.min(Integer.MAX_VALUE, shulkers);
    }

    /**
     * Price of one shulker: the catalogue price of class_1802.field_8545, or 25000 when the
     * catalogue has no such entry.
     */
    private static long shulkerUnitPrice() {
        return InSurvival.SHOP_CATALOG.findByItem(class_1802.field_8545)
                .map(ShopEntry::shopPrice)
                .orElse(50L * 500L);
    }

    /**
     * Non-positive inputs price at 0, which also keeps the division check below from dividing by
     * zero. Example: Long.MAX_VALUE times 2 wraps, and dividing back does not give the unit price,
     * so the result is Long.MAX_VALUE.
     */
    private static long multiplyPrice(long unitPrice, long quantity) {
        if (unitPrice <= 0L || quantity <= 0L) {
            return 0L;
        }
        long result = unitPrice * quantity;
        // Saturate on overflow
        if (result / quantity != unitPrice) {
            return Long.MAX_VALUE;
        }
        return result;
    }

    /**
     * With a negative operand the plain sum is floored at 0. With both operands non-negative, a
     * wrapped negative sum means overflow and becomes Long.MAX_VALUE, as with Long.MAX_VALUE + 1.
     */
    private static long saturatingAdd(long left, long right) {
        if (left < 0L || right < 0L) {
            return Math.max(0L, left + right);
        }
        long result = left + right;
        return result < 0L ? Long.MAX_VALUE : result;
    }
}
