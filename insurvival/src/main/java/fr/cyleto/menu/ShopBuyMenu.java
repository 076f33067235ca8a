/*
 * Shows a three-row purchase screen for one shop entry, where a server-side player picks a
 * quantity from 1 to the entry's stack size. The provider builds a 27-slot container and passes
 * the entry and starting quantity to the constructor, which clamps the quantity and draws the
 * screen with populate. Each quantity button changes the quantity field and redraws through
 * populate. The buy buttons hand the purchase to ShopService, and other clicks may go to the
 * superclass.
 */
package fr.cyleto.menu;

import fr.cyleto.shop.ShopCatalog;
import fr.cyleto.shop.ShopEntry;
import fr.cyleto.shop.ShopService;
import fr.cyleto.util.MenuItems;
import fr.cyleto.util.MoneyFormatter;

import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_3917;
import net.minecraft.class_9334;

/**
 * Purchase confirmation menu with quantity controls.
 */
public final class ShopBuyMenu extends class_1707 {

    private static final int DISPLAY_SLOT = 13;
    private static final int QUANTITY_SLOT = 4;
    private static final int PRICE_SLOT = 22;
    private static final int BUTTON_MINUS = 10;
    private static final int BUTTON_PLUS = 12;
    private static final int BUTTON_MAX = 14;
    private static final int BUTTON_RESET = 16;
    private static final int BUTTON_BUY = 18;
    private static final int BUTTON_SHULKER = 20;
    private static final int BUTTON_CLOSE = 26;

    private final ShopEntry entry;
    private final class_1263 container;
    private int quantity;
    private final int maxQuantity;

    private ShopBuyMenu(int syncId, class_1661 playerInventory,
                        class_1263 container, ShopEntry entry, int quantity) {
        super(class_3917.field_17326, syncId, playerInventory, container, 3);
        if (container == null) throw new IllegalArgumentException("container must not be null");
        this.container = container;
        this.entry = entry;
        // A null entry falls back to 64, and a stack size below 1 becomes 1. Example: stack size
        // 16 with a starting quantity of 100 gives 16, and a starting quantity of 0 gives 1.
        this.maxQuantity = entry != null ? Math.max(1, entry.stackSize()) : 64;
        this.quantity = Math.max(1, Math.min(Math.max(1, quantity), maxQuantity));
        // If populate fails, the error is swallowed and the menu still opens, possibly only partly
        // drawn.
        try { populate(container, this.quantity); } catch (Exception e) { /* ignore */ }
    }

    public static class_3908 provider(ShopEntry entry, int initialQuantity) {
        return new class_3908() {
            @Override
            public class_2561 method_5476() {
                String name = (entry != null && entry.displayName() != null) ? entry.displayName() : "?";
                return class_2561.method_43470("Achat: " + name)
                        .method_27692(class_124.field_1065);
            }

            @Override
            public ShopBuyMenu createMenu(int syncId, class_1661 inventory, class_1657 player) {
                class_1263 container;
                try {
                    container = new class_1277(27);
                } catch (Exception e) {
                    container = new class_1277(27); // retry fallback
                }
                return new ShopBuyMenu(syncId, inventory, container, entry, initialQuantity);
            }
        };
    }

    /**
     * Only class_3222 players reach the button logic; other players go straight to the superclass.
     * Top slots 0 to 26 are handled here and never passed to the superclass. Any other id,
     * including the player's own inventory slots, goes to the superclass.
     */
    @Override
    public void method_7593(int slotId, int button, class_1713 actionType, class_1657 player) {
        if (player == null) return;
        if (!(player instanceof class_3222 serverPlayer)) {
            try {
                super.method_7593(slotId, button, actionType, player);
            } catch (Exception e) { /* ignore */ }
            return;
        }
        if (slotId >= 0 && slotId < 27) {
            // Without an entry, every top-slot click is ignored, even the close button.
            if (entry == null) return;
            try {
                if (slotId == BUTTON_CLOSE) { serverPlayer.method_7346(); return; }
                if (slotId == BUTTON_MINUS) {
                    // Minus stops at 1 and plus stops at maxQuantity. Each change redraws so the
                    // labels and total price match the new quantity.
                    quantity = Math.max(1, quantity - 1);
                    populate(container, quantity);
                    return;
                }
                if (slotId == BUTTON_PLUS) {
                    quantity = Math.min(maxQuantity, quantity + 1);
                    populate(container, quantity);
                    return;
                }
                if (slotId == BUTTON_MAX) { quantity = maxQuantity; populate(container, quantity); return; }
                if (slotId == BUTTON_RESET) { quantity = 1; populate(container, quantity); return; }
                if (slotId == BUTTON_BUY) { ShopService.buy(serverPlayer, entry, quantity); return; }
                // The shulker button passes only the entry and ignores the chosen quantity.
                if (slotId == BUTTON_SHULKER) { ShopService.buyShulker(serverPlayer, entry); return; }
            } catch (Exception e) {
                // ignore
            }
            return;
        }
        try {
            super.method_7593(slotId, button, actionType, player);
        } catch (Exception e) { /* ignore */ }
    }

    /**
     * Does nothing if the entry, its item id or its resolved item is missing. Filler goes in last
     * and only into slots that are still empty, so it never covers a button.
     */
    private void populate(class_1263 container, int qty) {
        if (container == null || entry == null || entry.itemId() == null) return;
        class_1792 item = ShopCatalog.resolveItem(entry.itemId());
        if (item == null) return;
        class_1799 preview = new class_1799(item);
        // The preview count is qty, at least 1 and at most the smaller of the item's method_7882
        // value and MAX_DISPLAY_COUNT. Example: qty 40 on an item whose value is 16 shows 16,
        // while the label still reads x40.
        int displayCount = Math.max(1, Math.min(qty, Math.min(item.method_7882(), MenuItems.MAX_DISPLAY_COUNT)));
        preview.method_7939(displayCount);
        preview.method_57379(class_9334.field_49631,
                class_2561.method_43470(entry.displayName() + " x" + qty).method_27692(class_124.field_1075));
        container.method_5447(DISPLAY_SLOT, preview);
        container.method_5447(QUANTITY_SLOT, MenuItems.named(class_1802.field_8407,
                "Quantite: " + qty + " (stack max " + entry.stackSize() + ")", class_124.field_1068));

        // A product that comes out negative, for example one that wraps past the long range, is
        // shown as Long.MAX_VALUE.
        long totalPrice = entry.shopPrice() * qty;
        if (totalPrice < 0) totalPrice = Long.MAX_VALUE;
        container.method_5447(PRICE_SLOT, MenuItems.named(class_1802.field_8695,
                "Prix total: " + MoneyFormatter.dollars(totalPrice), class_124.field_1065));

        container.method_5447(BUTTON_MINUS, MenuItems.named(class_1802.field_8725, "-1", class_124.field_1061));
        container.method_5447(BUTTON_PLUS, MenuItems.named(class_1802.field_8530, "+1", class_124.field_1060));
        container.method_5447(BUTTON_MAX, MenuItems.named(class_1802.field_8477, "Max", class_124.field_1075));
        container.method_5447(BUTTON_RESET, MenuItems.named(class_1802.field_8077, "Reset", class_124.field_1080));
        container.method_5447(BUTTON_BUY, MenuItems.named(class_1802.field_8687, "Acheter " + qty, class_124.field_1060));
        container.method_5447(BUTTON_SHULKER, MenuItems.named(class_1802.field_8545, "Acheter Shulker", class_124.field_1076));
        container.method_5447(BUTTON_CLOSE, MenuItems.named(class_1802.field_8691, "Fermer", class_124.field_1061));
        for (int i = 0; i < 27; i++) {
            if (container.method_5438(i).method_7960())
                container.method_5447(i, MenuItems.named(class_1802.field_8871, "", class_124.field_1063));
        }
    }
}
