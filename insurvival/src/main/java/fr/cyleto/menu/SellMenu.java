/*
 * Runs a 54-slot selling menu: slots 0 to 52 take items, and slot 53 holds a locked button item
 * showing the item total, the payout and the multiplier. Any other click goes to the default
 * handler and then rebuilds the button. A click on slot 53, or closing the menu, runs processSale.
 * processSale prices each stack through SHOP_CATALOG, clears the slots, records the sale in
 * EconomyManager and ItemTradeState, and gives unpriced stacks to the player. updateSellButton and
 * processSale share processStack and accumulateSale, where the button runs them as a dry run on
 * copies with returnUnsellable false. Shulker boxes are opened so their contents are priced one by
 * one, along with the box itself.
 */
package fr.cyleto.menu;

import fr.cyleto.InSurvival;
import fr.cyleto.economy.EconomyManager;
import fr.cyleto.economy.ItemTradeState;
import fr.cyleto.shop.ShopEntry;
import fr.cyleto.util.MoneyFormatter;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2480;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_3917;
import net.minecraft.class_9288;
import net.minecraft.class_9290;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public final class SellMenu extends class_1707 {
    private final class_1263 sellContainer;
    /**
     * Set while updateSellButton runs, so a nested call returns at once instead of rebuilding the
     * button again.
     */
    private boolean updatingButton;

    private SellMenu(int syncId, class_1661 playerInventory, class_1263 sellContainer) {
        super(class_3917.field_17327, syncId, playerInventory, sellContainer, 6);
        this.sellContainer = sellContainer;
        
        try {
            // Slot 53 is the last container slot of the six rows; its replacement refuses every
            // insert and every take, so the button can only be clicked.
            if (this.field_7761 != null && this.field_7761.size() > 53) {
                class_1735 original = this.field_7761.get(53);
                if (original != null) {
                    this.field_7761.set(53, new class_1735(original.field_7871, original.method_34266(), original.field_7873, original.field_7872) {
                        @Override public boolean method_7680(class_1799 stack) {
                            return false;
                        }

                        @Override public boolean method_7674(class_1657 player) {
                            return false;
                        }
                    });
                }
            }
        } catch (Exception ignored) {
        }
        
        try {
            // Built in the constructor so the button is present, with zero totals, before the
            // first click.
            updateSellButton();
        } catch (Exception ignored) {
        }
    }

    public static class_3908 provider() {
        return new class_3908() {
            @Override public class_2561 method_5476() {
                return class_2561.method_43470("Vente InSurvival").method_27692(class_124.field_1060);
            }

            @Override public SellMenu createMenu(int syncId, class_1661 inventory, class_1657 player) {
                return new SellMenu(syncId, inventory, new class_1277(54));
            }
        };
    }

    @Override public void method_7593(int slotId, int button, class_1713 clickType, class_1657 player) {
        try {
            // Slot 53 never reaches the default handler. A server player sells and gets a fresh
            // button, and any other player's click there does nothing.
            if (slotId == 53) {
                if (player instanceof class_3222 sp) {
                    processSale(sp);
                    updateSellButton();
                }
                return;
            }

            super.method_7593(slotId, button, clickType, player);
            updateSellButton();
        } catch (Exception ignored) {
        }
    }

    /**
     * Closing sells whatever is still in slots 0 to 52, and each step swallows its own exceptions.
     */
    @Override public void method_7595(class_1657 player) {
        try {
            super.method_7595(player);
        } catch (Exception ignored) {
        }
        
        if (player instanceof class_3222 serverPlayer) {
            try {
                processSale(serverPlayer);
            } catch (Exception ignored) {
            }
        }
    }

    private void updateSellButton() {
        if (updatingButton) {
            return;
        }

        updatingButton = true;
        try {
            SaleAccumulator sale = new SaleAccumulator();
            // The dry run prices copies with a null player and returnUnsellable false, so nothing
            // is handed back or changed in the container.
            for (int i = 0; i < 53; i++) {
                class_1799 stack = this.sellContainer.method_5438(i);
                if (stack != null && !stack.method_7960()) {
                    processStack(null, stack.method_7972(), sale, false);
                }
            }

            double multiplier = 1.0D;
            // The multiplier comes from the first slot backed by a class_1661 whose field_7546 is
            // set, and the loop stops there even if no economy is found; otherwise it stays at
            // 1.0.
            for (class_1735 slot : this.field_7761) {
                if (slot.field_7871 instanceof class_1661 inv && inv.field_7546 != null) {
                    MinecraftServer server = inv.field_7546.method_73183().method_8503();
                    if (server != null) {
                        EconomyManager economy = EconomyManager.get(server);
                        if (economy != null) {
                            multiplier = economy.sellMultiplier();
                        }
                    }
                    break;
                }
            }

            // Example: rawValue 30 with multiplier 1.5 shows 45; a zero or negative raw value
            // shows 0, and a negative product is saturated to Long.MAX_VALUE.
            long payout = sale.rawValue > 0L ? Math.round(sale.rawValue * multiplier) : 0L;
            if (payout < 0L) {
                payout = Long.MAX_VALUE;
            }

            class_1799 button = new class_1799(class_1802.field_8581);
            button.method_57379(class_9334.field_49631, class_2561.method_43470("§a§lVendre")
                .method_27692(class_124.field_1060));

            button.method_57379(class_9334.field_49632, new class_9290(List.of(
                class_2561.method_43470("§7Total: §e" + sale.itemCount + " items"),
                class_2561.method_43470("§7Valeur: §6" + MoneyFormatter.dollars(payout)),
                class_2561.method_43470("§7Multiplicateur: §fx" + String.format(Locale.ROOT, "%.2f", multiplier)),
                class_2561.method_43470(""),
                class_2561.method_43470("§7§oCliquez pour vendre")
            )));

            this.sellContainer.method_5447(53, button);
            this.method_7623();
        } catch (Exception e) {
            InSurvival.LOGGER.warn("Failed to update sell button", e);
        } finally {
            updatingButton = false;
        }
    }

    private void processSale(class_3222 player) {
        if (player == null) {
            return;
        }

        try {
            MinecraftServer server = player.method_51469().method_8503();
            if (server == null) {
                return;
            }

            EconomyManager economy = EconomyManager.get(server);
            if (economy == null) {
                return;
            }

            // While disabled, every deposited stack goes back through returnItems and no sale is
            // recorded.
            if (!economy.enabled()) {
                returnItems(player);
                player.method_64398(class_2561.method_43470("InSurvival est desactive sur ce monde.")
                    .method_27692(class_124.field_1054));
                return;
            }

            SaleAccumulator sale = new SaleAccumulator();
            // Every non-empty slot is processed and then cleared, priced or not. Unpriced stacks
            // have already been given back inside accumulateSale, so clearing does not lose them.
            for (int slot = 0; slot < 53; slot++) {
                class_1799 stack = this.sellContainer.method_5438(slot);
                if (stack == null || stack.method_7960()) {
                    continue;
                }

                try {
                    processStack(player, stack, sale, true);
                } catch (Exception ignored) {
                }

                this.sellContainer.method_5447(slot, class_1799.field_8037);
            }

            // By this point the slots are already empty, so a deposit of only unpriced items ends
            // with just the message.
            if (sale.itemCount <= 0L) {
                player.method_64398(class_2561.method_43470("Aucun item vendable depose.")
                    .method_27692(class_124.field_1054));
                return;
            }

            // The amount announced is what recordSale returns, not sale.rawValue, so any
            // multiplier or adjustment comes from EconomyManager.
            long paid = economy.recordSale(sale.itemCount, sale.rawValue, sale.previewText(), sale.soldItems);

            // Track sold items globally
            try {
                // Global counts are updated after the sale is recorded, and a failure here is
                // swallowed without undoing that sale.
                ItemTradeState trade = ItemTradeState.get(server);
                if (trade != null) {
                    sale.soldItems.forEach((itemId, count) -> {
                        if (itemId != null && count != null && count > 0L) {
                            trade.addSell(itemId, count);
                        }
                    });
                }
            } catch (Exception ignored) {
            }

            player.method_64398(class_2561.method_43470("Vente: " + sale.itemCount + " items -> " + MoneyFormatter.dollars(paid))
                .method_27692(class_124.field_1060));
        } catch (Exception e) {
            InSurvival.LOGGER.warn("Failed to process sale", e);
        }
    }

    private void processStack(class_3222 player, class_1799 stack, SaleAccumulator sale, boolean returnUnsellable) {
        try {
            if (stack == null || sale == null) {
                return;
            }

            // A shulker box counts each stack inside it, then a new stack of the same item and
            // count, at least 1, without the contents. A priced box holding 32 wheat adds 32 wheat
            // plus the box.
            if (isShulkerBox(stack)) {
                class_9288 contents = stack.method_58695(class_9334.field_49622, class_9288.field_49334);
                if (contents != null) {
                    for (class_1799 inner : contents.method_59715()) {
                        if (inner != null) {
                            accumulateSale(inner, sale, player, returnUnsellable);
                        }
                    }
                }

                class_1799 emptyShulker = new class_1799(stack.method_7909(), Math.max(1, stack.method_7947()));
                accumulateSale(emptyShulker, sale, player, returnUnsellable);
                return;
            }

            accumulateSale(stack, sale, player, returnUnsellable);
        } catch (Exception e) {
            InSurvival.LOGGER.warn("Failed to process stack for sale", e);
        }
    }

    /**
     * Listed items add their count to itemCount and sellPrice times count to rawValue (price 3
     * times 10 items adds 30). They are also merged into preview by display name and into
     * soldItems by item id string, with totals that go negative clamped to Long.MAX_VALUE.
     */
    private void accumulateSale(class_1799 stack, SaleAccumulator sale, class_3222 player, boolean returnUnsellable) {
        if (stack == null || stack.method_7960() || sale == null) {
            return;
        }

        try {
            Optional<ShopEntry> entry = InSurvival.SHOP_CATALOG.findByItem(stack.method_7909());
            if (entry.isPresent()) {
                long count = stack.method_7947();
                sale.itemCount += count;
                if (sale.itemCount < 0L) sale.itemCount = Long.MAX_VALUE; // Overflow protection
                
                sale.rawValue += entry.get().sellPrice() * count;
                if (sale.rawValue < 0L) sale.rawValue = Long.MAX_VALUE; // Overflow protection
                
                sale.preview.merge(entry.get().displayName(), count, Long::sum);
                String itemId = entry.get().itemId().toString();
                sale.soldItems.merge(itemId, count, Long::sum);
                return;
            }

            // Unlisted stacks go to the player's inventory only during a real sale with a player;
            // in the dry run they are simply skipped.
            if (returnUnsellable && player != null && !stack.method_7960()) {
                player.method_31548().method_7398(stack.method_7972());
            }
        } catch (Exception e) {
            InSurvival.LOGGER.warn("Failed to accumulate sale", e);
        }
    }

    private static boolean isShulkerBox(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }
        // A stack counts as a shulker box when its item is a class_1747 whose method_7711 is a
        // class_2480.
        return stack.method_7909() instanceof class_1747 blockItem && blockItem.method_7711() instanceof class_2480;
    }

    private void returnItems(class_3222 player) {
        if (player == null) {
            return;
        }
        
        try {
            // Only slots 0 to 52 are returned and cleared, so the button in slot 53 stays in
            // place.
            for (int slot = 0; slot < 53; slot++) {
                class_1799 stack = this.sellContainer.method_5438(slot);
                if (stack != null && !stack.method_7960()) {
                    player.method_31548().method_7398(stack.method_7972());
                    this.sellContainer.method_5447(slot, class_1799.field_8037);
                }
            }
        } catch (Exception e) {
            InSurvival.LOGGER.warn("Failed to return items", e);
        }
    }

    /**
     * Totals for one pass over the container. preview is keyed by display name for the sale label,
     * and soldItems by item id for recordSale and ItemTradeState.
     */
    private static final class SaleAccumulator {
        private static final int MAX_PREVIEW_ENTRIES = 6;
        private long rawValue;
        private long itemCount;
        private final Map<String, Long> preview = new HashMap<>();
        private final Map<String, Long> soldItems = new HashMap<>();

        /**
         * Joins at most 6 preview entries in HashMap order, such as "10x Ble, 4x Pain", and falls
         * back to "Vente" when nothing was priced or the stream fails.
         */
        private String previewText() {
            try {
                return preview.entrySet().stream()
                    .limit(MAX_PREVIEW_ENTRIES)
                    .map(e -> e.getValue() + "x " + e.getKey())
                    .reduce((a, b) -> a + ", " + b)
                    .orElse("Vente");
            } catch (Exception e) {
                return "Vente";
            }
        }
    }
}
