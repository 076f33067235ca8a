/*
 * Server-side shop actions: look up a catalog entry by query, buy a quantity of an item, buy a
 * full shulker of it, and record purchases in ShopPopularityState. Both buy paths follow the same
 * order. They check the player and the economy, compute the price, withdraw it, resolve the item
 * and refund if it cannot be resolved, record the counts, and then give the items, dropping any
 * the inventory rejects. buy prices each unit from DynamicPriceManager; buyShulker uses the
 * entry's shopPrice through shulkerPrice. Totals stop at Long.MAX_VALUE instead of wrapping.
 */
package fr.cyleto.shop;

import fr.cyleto.InSurvival;
import fr.cyleto.economy.DynamicPriceManager;
import fr.cyleto.economy.EconomyManager;
import fr.cyleto.economy.ItemTradeState;
import fr.cyleto.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_9288;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public final class ShopService {
    /** Items dans une shulker (27 slots pleins). */
    public static final long SHULKER_ITEM_COUNT = 27L * 64L;

    /**
     * Equal to Integer.MAX_VALUE, so the upper clamp in buy never lowers an int quantity.
     */
    private static final int MAX_QUANTITY = Integer.MAX_VALUE;
    private static final int SHULKER_SLOTS = 27;
    private static final int MAX_STACK_SIZE = 64;

    private ShopService() {}

    public static Optional<ShopEntry> find(String query) {
        if (query == null || query.isBlank()) {
            return Optional.empty();
        }
        // Only the first search result is used.
        List<ShopEntry> results = InSurvival.SHOP_CATALOG.search(query, 1);
        if (results == null || results.isEmpty()) {
            return Optional.empty();
        }
        // If that first element is null, the result is empty.
        return Optional.ofNullable(results.getFirst());
    }

    public static boolean buy(class_3222 player, ShopEntry entry, int quantity) {
        if (player == null || entry == null) {
            return false;
        }
        MinecraftServer server = player.method_51469().method_8503();
        if (server == null) return false;
        EconomyManager economy = EconomyManager.get(server);
        if (economy == null) {
            return false;
        }
        if (!economy.enabled()) {
            player.method_64398(class_2561.method_43470("InSurvival est desactive sur ce monde.")
                    .method_27692(class_124.field_1054));
            return false;
        }
        // Example: 0 or -7 becomes 1; 64 stays 64.
        int safeQuantity = Math.max(1, Math.min(MAX_QUANTITY, Math.max(1, quantity)));
        DynamicPriceManager priceManager = DynamicPriceManager.getServerState(server);
        if (priceManager == null) {
            return false;
        }
        double dynamicPrice = priceManager.getPrixEffectif(entry.itemId().toString(), entry.shopPrice());
        // A zero or negative dynamic price falls back to the entry's fixed shop price.
        if (dynamicPrice <= 0.0) {
            dynamicPrice = entry.shopPrice();
        }
        // The unit price is rounded before multiplying: 12.6 rounds to 13, and 10 units cost 130.
        long price = multiplyPrice(Math.round(dynamicPrice), safeQuantity);
        // A total of 0 (a shop price of 0, or a unit price that rounds to 0) ends the purchase
        // with no withdrawal and no message.
        if (price <= 0L) {
            return false;
        }
        if (!economy.withdraw(price)) {
            player.method_64398(class_2561.method_43470("Solde insuffisant: " + MoneyFormatter.dollars(price))
                    .method_27692(class_124.field_1061));
            return false;
        }

        class_1792 item = ShopCatalog.resolveItem(entry.itemId());
        if (item == null || item == class_1802.field_8162) {
            // Puts the withdrawn amount back, because no item can be given.
            economy.addMoney(price);
            player.method_64398(class_2561.method_43470("Erreur: item introuvable dans le catalogue.")
                    .method_27692(class_124.field_1061));
            return false;
        }
        // Counts are recorded only after the item resolves, so a refunded purchase is never
        // counted.
        incrementBuyCount(server, entry.itemId().toString(), safeQuantity);
        // Any exception from the trade state is swallowed, so a purchase that has already been
        // paid still delivers its items.
        try {
            ItemTradeState trade = ItemTradeState.get(server);
            if (trade != null) {
                trade.addBuy(entry.itemId().toString(), safeQuantity);
            }
        } catch (Exception ignored) {}

        // Given in stacks no larger than the item allows. What the inventory cannot take is
        // dropped at the player.
        int maxCount = new class_1799(item).method_7914();
        // Example: 150 items with a limit of 64 are given as stacks of 64, 64 and 22.
        for (int left = safeQuantity; left > 0; left -= maxCount) {
            class_1799 stack = new class_1799(item, Math.min(left, maxCount));
            if (!player.method_31548().method_7394(stack)) {
                player.method_7329(stack, false, false);
            }
        }

        player.method_64398(class_2561.method_43470("Achat: " + safeQuantity + "x " + entry.displayName()
                + " pour " + MoneyFormatter.dollars(price)).method_27692(class_124.field_1060));

        return true;
    }

    public static boolean buyShulker(class_3222 player, ShopEntry entry) {
        if (player == null || entry == null) {
            return false;
        }
        MinecraftServer server = player.method_51469().method_8503();
        if (server == null) return false;
        EconomyManager economy = EconomyManager.get(server);
        if (economy == null) {
            return false;
        }
        if (!economy.enabled()) {
            player.method_64398(class_2561.method_43470("InSurvival est desactive sur ce monde.")
                    .method_27692(class_124.field_1054));
            return false;
        }
        // Uses the fixed shopPrice, not the dynamic price that buy applies.
        long price = shulkerPrice(entry);
        // Happens when shopPrice is 0, so free items cannot be bought as a shulker.
        if (price <= 0L) {
            player.method_64398(class_2561.method_43470("Impossible de calculer le prix.")
                    .method_27692(class_124.field_1061));
            return false;
        }
        if (!economy.withdraw(price)) {
            player.method_64398(class_2561.method_43470("Solde insuffisant pour une shulker complete: "
                    + MoneyFormatter.dollars(price)).method_27692(class_124.field_1061));
            return false;
        }

        class_1792 item = ShopCatalog.resolveItem(entry.itemId());
        if (item == null || item == class_1802.field_8162) {
            economy.addMoney(price);
            player.method_64398(class_2561.method_43470("Erreur: item introuvable dans le catalogue.")
                    .method_27692(class_124.field_1061));
            return false;
        }

        // Clamp du stack size (ne doit pas être <= 0 ou > 64)
        int stackSize = Math.max(1, Math.min(MAX_STACK_SIZE, Math.max(1, entry.stackSize())));
        // Recorded only after the item resolves, so a refunded shulker is never counted. The box
        // holds 27 stacks of stackSize.
        incrementBuyCount(server, entry.itemId().toString(), SHULKER_SLOTS * stackSize);

        class_1799 shulker = new class_1799(class_1802.field_8545);
        List<class_1799> contents = new ArrayList<>(SHULKER_SLOTS);
        // Fills all 27 slots with identical stacks of the clamped stack size.
        for (int i = 0; i < SHULKER_SLOTS; i++) {
            contents.add(new class_1799(item, stackSize));
        }
        // Stores the 27-stack list and the display text "Shulker <name>" as components on the
        // stack.
        shulker.method_57379(class_9334.field_49622, class_9288.method_57493(contents));
        shulker.method_57379(class_9334.field_49631, class_2561.method_43470("Shulker " + entry.displayName())
                .method_27692(class_124.field_1076));

        // If the inventory rejects the whole box, it is dropped at the player.
        if (!player.method_31548().method_7394(shulker)) {
            player.method_7329(shulker, false, false);
        }

        player.method_64398(class_2561.method_43470("Shulker achetee: " + entry.displayName() + " pour "
                + MoneyFormatter.dollars(price)).method_27692(class_124.field_1060));
        return true;
    }

    public static long shulkerPrice(ShopEntry entry) {
        if (entry == null) return 0L;
        // Clamp du stack size (ne doit pas être <= 0 ou > 64)
        int stackSize = Math.max(1, Math.min(MAX_STACK_SIZE, entry.stackSize()));
        // The cast to long happens before multiplying. Example: a stack size of 16 gives 432
        // items, and a shop price of 5 gives a total of 2160.
        long itemCount = SHULKER_SLOTS * (long) stackSize;
        return multiplyPrice(entry.shopPrice(), itemCount);
    }

    public static void incrementBuyCount(MinecraftServer server, String itemId, int quantity) {
        if (server == null || itemId == null || itemId.isBlank() || quantity <= 0) {
            return;
        }
        // Each call loads the state through getServerState, so the counter saves to this server.
        ShopPopularityState popularity = ShopPopularityState.getServerState(server);
        if (popularity != null) {
            popularity.increment(itemId, quantity);
        }
    }

    /**
     * Multiplie prix unitaire par quantité en vérifiant overflow.
     * Si le résultat dépasse Long.MAX_VALUE, retourne Long.MAX_VALUE.
     */
    private static long multiplyPrice(long unitPrice, long quantity) {
        // A zero result tells the callers to refuse the purchase.
        if (unitPrice <= 0 || quantity <= 0) return 0L;
        // Checks by division before multiplying. Example: a unit price of 1e12 and quantity
        // 2_147_483_647 give Long.MAX_VALUE / quantity of about 4.29e9, which is below 1e12, so
        // the result is Long.MAX_VALUE.
        if (unitPrice > Long.MAX_VALUE / quantity) {
            return Long.MAX_VALUE;
        }
        return unitPrice * quantity;
    }
}
