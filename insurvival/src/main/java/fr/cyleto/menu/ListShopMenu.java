/*
 * Runs the shop's browse and quantity flow to build a material list instead of buying. Each
 * confirmed quantity goes into a pending entry list, merged by item id, and nothing is charged.
 * The pending entries live only in this menu until slot 52 saves them to the player's stored lists
 * under the list name, then returns to the edit menu or the list menu. Slot 51 drops the last
 * entry and slot 50 shows the count. If the menu closes during a quantity prompt, it reopens with
 * the same pending entries.
 */
package fr.cyleto.menu;

import fr.cyleto.list.MaterialList;
import fr.cyleto.list.MaterialListEntry;
import fr.cyleto.list.MaterialListState;
import fr.cyleto.shop.ShopCatalog;
import fr.cyleto.shop.ShopEntry;
import fr.cyleto.util.MenuItems;
import fr.cyleto.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * Shop menu operating in "list creation" mode.
 * Items picked here are stored in a list instead of added to the player inventory.
 */
public final class ListShopMenu extends ShopMenu {
    private final String listName;
    /**
     * Mutable working copy of the entries, made by the provider, so the caller's list is never
     * changed.
     */
    private final List<MaterialListEntry> pendingEntries;
    /**
     * Whether the list came from the edit menu. It decides where validation returns to and is kept
     * when the menu reopens.
     */
    private final boolean editing;

    private ListShopMenu(
            final int syncId,
            final class_1661 playerInventory,
            final class_1277 container,
            final List<ShopEntry> entries,
            final String query,
            final int page,
            final int totalPages,
            final int totalEntries,
            final String listName,
            final List<MaterialListEntry> pendingEntries,
            final boolean editing) {
        super(syncId, playerInventory, container, entries, query, page, totalPages, totalEntries);
        this.listName = listName;
        this.pendingEntries = pendingEntries;
        this.editing = editing;
        // Redrawn here, after the list fields are set, so the extra controls show the pending
        // count.
        this.refreshBrowse();
    }

    public static class_3908 provider(
            final class_3222 player,
            final String listName,
            final List<MaterialListEntry> initialEntries) {
        // Opens on the first page with an empty search, in create mode rather than edit mode.
        return provider(player, listName, initialEntries, "", 0, false);
    }

    public static class_3908 provider(
            final class_3222 player,
            final String listName,
            final List<MaterialListEntry> initialEntries,
            final String query,
            final int page,
            final boolean editing) {
        return new class_3908() {
            @Override
            public class_2561 method_5476() {
                return class_2561.method_43470("Liste: " + listName).method_27692(class_124.field_1065);
            }

            @Override
            public ListShopMenu createMenu(final int syncId, final class_1661 inventory, final class_1657 menuPlayer) {
                final String effectiveQuery = query == null ? "" : query;
                final List<ShopEntry> all = ShopMenu.sortedEntriesFor(menuPlayer, effectiveQuery);
                final int totalEntries = all.size();
                // The page count is the rounded-up quotient and at least 1, and the requested page
                // is clamped into range: with 3 pages, 7 becomes 2 and -1 becomes 0.
                final int totalPages = Math.max(1, (totalEntries + PAGE_SIZE - 1) / PAGE_SIZE);
                final int pageIndex = Math.max(0, Math.min(page, totalPages - 1));
                final List<ShopEntry> entries = ShopMenu.pageSlice(all, pageIndex);
                final class_1277 container = new class_1277(54);
                // Copies the initial entries so that adding and removing entries works on this
                // menu's own list.
                return new ListShopMenu(syncId, inventory, container, entries, effectiveQuery, pageIndex, totalPages, totalEntries, listName, new ArrayList<>(initialEntries), editing);
            }
        };
    }

    @Override
    public void method_7595(final class_1657 player) {
        // If the menu closes while a buy entry is in progress, and not through an explicit close,
        // the server reopens the same list menu. It keeps the saved query, page, pending entries
        // and editing flag. The buy entry is cleared before the base close handling runs.
        if (this.buyEntry != null && !this.closing && player instanceof class_3222 serverPlayer) {
            final String savedQuery = this.query;
            final int savedPage = this.page;
            final MinecraftServer server = serverPlayer.method_51469().method_8503();
            if (server != null) {
                server.execute(() -> {
                    serverPlayer.method_17355(ListShopMenu.provider(serverPlayer, listName, pendingEntries, savedQuery, savedPage, editing));
                });
            }
            this.buyEntry = null;
        }
        super.method_7595(player);
    }

    @Override
    protected void onBuyConfirm(final class_3222 player, final ShopEntry entry, final int quantity) {
        if (player == null || entry == null || entry.itemId() == null) {
            return;
        }
        // Quantities below 1 count as 1. An item already in the list has its quantity added to
        // that entry: 60 stone plus 10 becomes one entry of 70.
        final int safeQuantity = Math.max(1, quantity);
        // Merge same item entries to keep list compact.
        for (int i = 0; i < this.pendingEntries.size(); i++) {
            final MaterialListEntry existing = this.pendingEntries.get(i);
            if (existing != null && entry.itemId().equals(existing.itemId())) {
                // Summed as a long and capped, so 2,147,483,000 plus 1,000 gives Integer.MAX_VALUE
                // instead of wrapping negative.
                final long merged = (long) existing.quantity() + (long) safeQuantity;
                this.pendingEntries.set(i, new MaterialListEntry(entry.itemId(), (int) Math.min(Integer.MAX_VALUE, merged)));
                player.method_64398(class_2561.method_43470("Ajoute: " + safeQuantity + "x " + entry.displayName() + " (total " + this.pendingEntries.get(i).quantity() + ")").method_27692(class_124.field_1060));
                this.refresh();
                return;
            }
        }
        // An item not yet listed is appended at the end, so entries stay in the order their items
        // were first added.
        this.pendingEntries.add(new MaterialListEntry(entry.itemId(), safeQuantity));
        player.method_64398(class_2561.method_43470("Ajoute: " + safeQuantity + "x " + entry.displayName()).method_27692(class_124.field_1060));
        this.refresh();
    }

    @Override
    protected boolean allowShulkerBuy() {
        return false;
    }

    @Override
    protected String buyConfirmLabel(final int quantity) {
        return "Ajouter " + quantity;
    }

    @Override
    protected boolean useClientQuantityInput() {
        return true;
    }

    @Override
    protected boolean handleCustomClick(final class_3222 player, final int slotId) {
        if (player == null) {
            return false;
        }
        // Validation stores a list with this name and the pending entries, sends a confirmation
        // even when no state is found, and opens the edit menu or the list menu. It returns false
        // only when the server is missing.
        if (slotId == 52) {
            final MinecraftServer server = player.method_51469().method_8503();
            if (server == null) {
                return false;
            }
            final MaterialList list = new MaterialList(listName, this.pendingEntries != null ? this.pendingEntries : List.of());
            final MaterialListState state = MaterialListState.get(server);
            if (state != null) {
                state.saveList(player.method_5667(), list);
            }
            player.method_64398(class_2561.method_43470("Liste enregistree: " + listName + " (" + (this.pendingEntries != null ? this.pendingEntries.size() : 0) + " entrees)").method_27692(class_124.field_1060));
            player.method_17355(editing ? ListEditMenu.provider(player, listName, this.pendingEntries != null ? this.pendingEntries : List.of()) : ListMenu.provider(player));
            return true;
        }
        // Removes the last entry whole, including any merged quantity: an entry of 60 + 10 stone
        // goes as 70. The click counts as handled even when there is nothing to remove.
        if (slotId == 51) {
            if (this.pendingEntries != null && !this.pendingEntries.isEmpty()) {
                final MaterialListEntry removed = this.pendingEntries.remove(this.pendingEntries.size() - 1);
                if (removed != null) {
                    player.method_64398(class_2561.method_43470("Retire: " + removed.quantity() + "x " + removed.itemId()).method_27692(class_124.field_1054));
                }
                this.refreshBrowse();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void populateExtraControls(final class_1277 container) {
        if (container == null) {
            return;
        }
        // Slots 50 to 52 hold the pending count, the remove button and the validate button.
        final int size = this.pendingEntries != null ? this.pendingEntries.size() : 0;
        container.method_5447(51, MenuItems.named(class_1802.field_8077, "Retirer dernier", class_124.field_1054));
        container.method_5447(52, MenuItems.named(class_1802.field_8674, "Valider la liste", class_124.field_1060));
        container.method_5447(50, MenuItems.named(class_1802.field_8106, "En attente: " + size + " entree(s)", class_124.field_1075));
    }

    @Override
    protected void fillBrowseItem(final class_1277 container, final int slot, final ShopEntry entry) {
        if (container == null || entry == null) {
            return;
        }
        // An entry whose item id resolves to nothing leaves its slot untouched. The tile's name
        // shows the buy price and, when it is positive, the sell price.
        final class_1792 item = ShopCatalog.resolveItem(entry.itemId());
        if (item == null) {
            return;
        }
        final class_1799 stack = new class_1799(item);
        String text = entry.displayName() + " | Buy " + MoneyFormatter.dollars(entry.shopPrice());
        if (entry.sellPrice() > 0L) {
            text += " | Sell " + MoneyFormatter.dollars(entry.sellPrice());
        }
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(text).method_27692(class_124.field_1075));
        container.method_5447(slot, stack);
    }
}
