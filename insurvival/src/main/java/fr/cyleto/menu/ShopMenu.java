/*
 * Builds a paged 54-slot shop chest that lists catalog entries matching a search text, ranked by
 * match quality, then by server-wide purchase count, then by name. Clicking an entry switches the
 * same menu into a quantity picker. The provider computes the full sorted list, cuts out the
 * requested page with pageSlice and passes that slice to the constructor; page and search changes
 * rebuild it through reloadPage. Every redraw goes through refresh, which clears the container and
 * fills it in buy mode or browse mode depending on buyEntry. Protected hooks let subclasses change
 * selection, confirmation, labels and extra controls.
 */
package fr.cyleto.menu;

import fr.cyleto.InSurvival;
import fr.cyleto.shop.ShopCatalog;
import fr.cyleto.shop.ShopEntry;
import fr.cyleto.shop.ShopPopularityState;
import fr.cyleto.shop.ShopService;
import fr.cyleto.util.MenuItems;
import fr.cyleto.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_1263;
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
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public class ShopMenu extends class_1707 {
    /**
     * Equals ITEM_SLOTS.length (44), so each page slice fills the listing slots exactly; changing
     * one without the other leaves entries unshown or slots unused.
     */
    public static final int PAGE_SIZE = 44;
    // Slot 40 is left out: it holds the search help item.
    public static final int[] ITEM_SLOTS = {
            0, 1, 2, 3, 4, 5, 6, 7, 8,
            9, 10, 11, 12, 13, 14, 15, 16, 17,
            18, 19, 20, 21, 22, 23, 24, 25, 26,
            27, 28, 29, 30, 31, 32, 33, 34, 35,
            36, 37, 38, 39,        41, 42, 43, 44
    };
    /**
     * Controls sit in the bottom row (45 to 53), and populateBrowseControls pads its unused slots
     * with blank filler items.
     */
    public static final int PREVIOUS_PAGE_SLOT = 45;
    public static final int PAGE_LABEL_SLOT = 46;
    public static final int NEXT_PAGE_SLOT = 47;
    public static final int SEARCH_HELP_SLOT = 40;
    public static final int CLOSE_SLOT = 53;
    /**
     * Buy-mode slots overlap the browse grid; this works because refresh clears the container
     * before drawing either mode, and clicks are routed by buyEntry rather than by slot alone.
     */
    private static final int BUY_DISPLAY_SLOT = 13;
    private static final int BUY_QUANTITY_SLOT = 4;
    private static final int BUY_PRICE_SLOT = 22;
    private static final int BUY_MINUS = 10;
    private static final int BUY_PLUS = 12;
    private static final int BUY_MAX = 14;
    private static final int BUY_RESET = 16;
    private static final int BUY_CONFIRM = 18;
    private static final int BUY_SHULKER = 20;
    private static final int BUY_BACK = 26;
    /**
     * Kept non-null here because populateBrowseControls calls isBlank on it; sortedEntriesFor
     * lowercases and trims it each time it runs.
     */
    protected String query;
    /**
     * Fixed when the menu is built; reloadPage recomputes totalPages but not this count.
     */
    protected final int totalEntries;
    protected int page;
    private int totalPages;
    /**
     * Holds only the current page's slice, where index i is drawn in ITEM_SLOTS[i].
     */
    private List<ShopEntry> entries;
    /**
     * The constructor casts its container argument to this type, so callers must pass one.
     */
    private final class_1277 container;
    /**
     * Non-null means buy mode for that entry and null means browsing; refresh, click routing and
     * the close hook all branch on it.
     */
    protected ShopEntry buyEntry;
    /**
     * The buttons keep this between 1 and the entry's stackSize; processBuy enforces only the
     * lower bound.
     */
    protected int buyQuantity;
    /**
     * Set only by the close button, so the close hook can tell a deliberate close from one that
     * should bring the shop back.
     */
    protected boolean closing;

    protected ShopMenu(int syncId, class_1661 playerInventory, class_1263 container, List<ShopEntry> entries, String query, int page, int totalPages, int totalEntries) {
        super(class_3917.field_17327, syncId, playerInventory, container, 6);
        this.container = (class_1277) container;
        this.entries = entries;
        this.query = query;
        this.page = page;
        this.totalPages = totalPages;
        this.totalEntries = totalEntries;
        // The superclass constructor has already created the slots, so refresh can copy stacks
        // into them straight away.
        refresh();
    }

    private void sortEntriesByPopularity() {
        if (buyEntry != null) return;
        
        class_3222 serverPlayer = getPlayerFromSlots();
        if (serverPlayer == null) return;
        
        MinecraftServer server = serverPlayer.method_51469().method_8503();
        if (server == null) return;
        
        ShopPopularityState popularity = ShopPopularityState.getServerState(server);
        entries.sort(Comparator.comparingInt(e -> -popularity.getCount(e.itemId().toString())));
    }

    /**
     * Recovers the viewing server player by scanning the slots for the player inventory the
     * superclass added, because the menu keeps no player reference. Returns null for a client-side
     * player or when no such slot exists.
     */
    private class_3222 getPlayerFromSlots() {
        if (this.field_7761.isEmpty()) return null;
        for (class_1735 slot : this.field_7761) {
            if (slot.field_7871 instanceof class_1661 inv) {
                if (inv.field_7546 instanceof class_3222 sp) {
                    return sp;
                }
            }
        }
        return null;
    }

    public static class_3908 provider(String query) {
        return provider(query, 0);
    }

    public static class_3908 provider(String query, int page) {
        return new class_3908() {
            @Override
            public class_2561 method_5476() {
                // A null or blank query gives the generic title; otherwise the query is echoed in
                // it.
                return class_2561.method_43470(query == null || query.isBlank() ? "InSurvival Shop" : "Shop: " + query).method_27692(class_124.field_1065);
            }

            @Override
            public ShopMenu createMenu(int syncId, class_1661 inventory, class_1657 player) {
                String effectiveQuery = query == null ? "" : query;
                List<ShopEntry> allEntries = ShopMenu.sortedEntriesFor(player, effectiveQuery);
                int totalEntries = allEntries.size();
                // Ceiling division with a floor of one page: 0 entries gives 1 page, 44 gives 1,
                // and 45 gives 2.
                int totalPages = Math.max(1, (totalEntries + PAGE_SIZE - 1) / PAGE_SIZE);
                // Clamps the requested page into range, so a stale page number from a reopened
                // shop lands on the last page instead of an empty one.
                int pageIndex = Math.max(0, Math.min(page, totalPages - 1));
                List<ShopEntry> entries = pageSlice(allEntries, pageIndex);
                class_1277 container = new class_1277(54);
                return new ShopMenu(syncId, inventory, container, entries, effectiveQuery, pageIndex, totalPages, totalEntries);
            }
        };
    }

    public String getSearchQuery() {
        return query;
    }

    public int getPage() {
        return page;
    }

    /**
     * Goes back to page 0, since the old page index means nothing for a different result list.
     */
    public void updateSearch(String newQuery) {
        query = newQuery == null ? "" : newQuery.trim();
        page = 0;
        reloadPage();
    }

    @Override
    public void method_7595(class_1657 player) {
        // Closing from buy mode without the close button reopens the shop on the same query and
        // page. The values are captured first, and server.execute defers the reopen so it runs
        // after this close completes rather than inside it.
        if (buyEntry != null && !closing && player instanceof class_3222 serverPlayer) {
            String savedQuery = query;
            int savedPage = page;
            MinecraftServer server = serverPlayer.method_51469().method_8503();
            if (server != null) {
                server.execute(() -> serverPlayer.method_17355(provider(savedQuery, savedPage)));
            }
        }
        super.method_7595(player);
    }

    @Override
    public void method_7593(int slotId, int button, class_1713 clickType, class_1657 player) {
        // Ignores client-side players and clicks outside the 54 menu slots, including the player's
        // own inventory; super is not called here, so no stack is moved by these clicks.
        if (!(player instanceof class_3222 serverPlayer) || slotId < 0 || slotId >= 54) {
            return;
        }
        // Buy mode takes every click in the menu, so browse controls don't react while the picker
        // is shown.
        if (buyEntry != null) {
            handleBuyClick(serverPlayer, slotId);
            return;
        }
        // Lets a subclass claim a slot before the built-in browse controls see it.
        if (handleCustomClick(serverPlayer, slotId)) {
            return;
        }
        if (slotId == PREVIOUS_PAGE_SLOT) {
            if (page > 0) {
                page--;
                reloadPage();
            }
            return;
        }
        if (slotId == NEXT_PAGE_SLOT) {
            if (page < totalPages - 1) {
                page++;
                reloadPage();
            }
            return;
        }
        if (slotId == PAGE_LABEL_SLOT || slotId == SEARCH_HELP_SLOT) {
            return;
        }
        if (slotId == CLOSE_SLOT) {
            // Flagged before closing so the close hook does not reopen the shop.
            closing = true;
            serverPlayer.method_7346();
            return;
        }

        // Returns -1 for control slots and the skipped slot 40, and an index past the slice end
        // for empty slots on a short last page; the bounds check covers both cases.
        int entryIndex = entryIndexForSlot(slotId);
        if (entryIndex >= 0 && entryIndex < entries.size()) {
            ShopEntry entry = entries.get(entryIndex);
            onItemSelected(serverPlayer, entry);
        }
    }

    protected void onItemSelected(class_3222 player, ShopEntry entry) {
        buyEntry = entry;
        buyQuantity = 1;
        refresh();
    }

    protected boolean handleCustomClick(class_3222 player, int slotId) {
        return false;
    }

    protected void handleBuyClick(class_3222 player, int slotId) {
        // The cap is the entry's stackSize. For example, with stackSize 16, PLUS at 16 stays at
        // 16, MINUS at 1 stays at 1, and MAX jumps to 16.
        int maxQuantity = buyEntry.stackSize();
        if (slotId == BUY_BACK) {
            buyEntry = null;
            refresh();
        } else if (slotId == BUY_MINUS) {
            buyQuantity = Math.max(1, buyQuantity - 1);
            refresh();
        } else if (slotId == BUY_PLUS) {
            buyQuantity = Math.min(maxQuantity, buyQuantity + 1);
            refresh();
        } else if (slotId == BUY_MAX) {
            buyQuantity = maxQuantity;
            refresh();
        } else if (slotId == BUY_RESET) {
            buyQuantity = 1;
            refresh();
        } else if (slotId == BUY_CONFIRM) {
            // Buy mode stays open after confirming, so the same quantity can be bought again.
            onBuyConfirm(player, buyEntry, buyQuantity);
        } else if (slotId == BUY_SHULKER && allowShulkerBuy()) {
            ShopService.buyShulker(player, buyEntry);
        }
    }

    /**
     * Takes a quantity typed outside the grid. Values below 1 become 1, and the call does nothing
     * while browsing.
     */
    public void processBuy(class_3222 player, int quantity) {
        if (buyEntry != null) {
            onBuyConfirm(player, buyEntry, Math.max(1, quantity));
        }
    }

    protected void onBuyConfirm(class_3222 player, ShopEntry entry, int quantity) {
        ShopService.buy(player, entry, quantity);
        refresh();
    }

    protected boolean allowShulkerBuy() {
        return true;
    }

    protected String buyConfirmLabel(int quantity) {
        return "Acheter " + quantity;
    }

    protected boolean useClientQuantityInput() {
        return false;
    }

    /**
     * Recomputes the full sorted list for the current query and re-clamps the page, so the page
     * number shrinks if there are fewer matches.
     */
    private void reloadPage() {
        class_3222 player = getPlayerFromSlots();
        List<ShopEntry> allEntries = sortedEntriesFor(player, query);
        totalPages = Math.max(1, (allEntries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        page = Math.max(0, Math.min(page, totalPages - 1));
        entries = pageSlice(allEntries, page);
        refresh();
    }

    /**
     * Leaves buy mode and redraws the current slice without querying the catalog again.
     */
    protected final void refreshBrowse() {
        buyEntry = null;
        refresh();
    }

    protected void refresh() {
        // Clearing first keeps slots that the new mode leaves unfilled from showing stacks from
        // the previous mode.
        container.method_5448();
        if (buyEntry != null) {
            fillBuy(container, buyEntry, buyQuantity, buyConfirmLabel(buyQuantity), allowShulkerBuy());
        } else {
            fillBrowse(container, entries, page, totalPages, query);
        }
        // Copies each container stack into the menu slot with the same index.
        for (int slot = 0; slot < 54; slot++) {
            this.field_7761.get(slot).method_7673(container.method_5438(slot));
        }
        method_7623();
    }

    private void fillBrowse(class_1277 container, List<ShopEntry> entries, int page, int totalPages, String query) {
        // A slice shorter than ITEM_SLOTS leaves the remaining listing slots empty.
        for (int index = 0; index < ITEM_SLOTS.length; index++) {
            if (index < entries.size()) {
                fillBrowseItem(container, ITEM_SLOTS[index], entries.get(index));
            }
        }
        populateBrowseControls(container, page, totalPages, query);
        populateExtraControls(container);
    }

    protected void fillBrowseItem(class_1277 container, int slot, ShopEntry entry) {
        if (container == null || entry == null) return;
        // An id the catalog can't resolve leaves the slot empty, but the entry still holds its
        // index, so clicking that slot still selects it.
        class_1792 item = ShopCatalog.resolveItem(entry.itemId());
        if (item == null) return;
        class_1799 stack = new class_1799(item);

        String text = entry.displayName() + " | Buy " + MoneyFormatter.dollars(entry.shopPrice());
        // The sell price is shown only when it is positive.
        if (entry.sellPrice() > 0L) {
            text += " | Sell " + MoneyFormatter.dollars(entry.sellPrice());
        }
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(text).method_27692(class_124.field_1075));
        container.method_5447(slot, stack);
    }

    protected void fillBuy(class_1277 container, ShopEntry entry, int quantity, String confirmLabel, boolean showShulker) {
        if (container == null || entry == null) return;
        class_1792 item = ShopCatalog.resolveItem(entry.itemId());
        if (item == null) return;
        class_1799 display = new class_1799(item);
        // The shown stack size is clamped to between 1 and the smaller of the item's method_7882
        // value and MenuItems.MAX_DISPLAY_COUNT, while the name carries the real quantity. For
        // example, quantity 100 with a limit of 64 shows 64 items named "x100".
        int visibleCount = Math.max(1, Math.min(quantity, Math.min(item.method_7882(), MenuItems.MAX_DISPLAY_COUNT)));
        display.method_7939(visibleCount);
        display.method_57379(class_9334.field_49631, class_2561.method_43470(entry.displayName() + " x" + quantity).method_27692(class_124.field_1075));
        container.method_5447(BUY_DISPLAY_SLOT, display);
        long totalPrice = entry.shopPrice() * quantity;
        // A product that wraps negative is shown as Long.MAX_VALUE.
        if (totalPrice < 0L) totalPrice = Long.MAX_VALUE;
        container.method_5447(BUY_PRICE_SLOT, MenuItems.named(class_1802.field_8695, "Prix: " + MoneyFormatter.dollars(totalPrice), class_124.field_1065));
        container.method_5447(BUY_BACK, MenuItems.named(class_1802.field_8691, "Retour au shop", class_124.field_1054));

        // In client-input mode only the quantity label is drawn, so the step, max, reset, confirm
        // and shulker slots end up as filler.
        if (useClientQuantityInput()) {
            container.method_5447(BUY_QUANTITY_SLOT, MenuItems.named(class_1802.field_8407, "Quantite: " + quantity + " (rentrez la valeur dans le champ a droite)", class_124.field_1068));
        } else {
            container.method_5447(BUY_QUANTITY_SLOT, MenuItems.named(class_1802.field_8407, "Quantite: " + quantity, class_124.field_1068));
            container.method_5447(BUY_MINUS, MenuItems.named(class_1802.field_8879, "-1", class_124.field_1061));
            container.method_5447(BUY_PLUS, MenuItems.named(class_1802.field_8581, "+1", class_124.field_1060));
            int maxBuy = entry.stackSize();
            container.method_5447(BUY_MAX, MenuItems.named(class_1802.field_8137, "MAX (" + maxBuy + ")", class_124.field_1076));
            container.method_5447(BUY_RESET, MenuItems.named(class_1802.field_8077, "RESET", class_124.field_1054));
            container.method_5447(BUY_CONFIRM, MenuItems.named(class_1802.field_8687, confirmLabel, class_124.field_1060));
            if (showShulker) {
                container.method_5447(BUY_SHULKER, MenuItems.named(class_1802.field_8545, "SHULKER", class_124.field_1065));
            }
        }
        // Pads every slot still empty with a blank filler, so the picker shows no gaps.
        for (int slot = 0; slot < 54; slot++) {
            if (container.method_5438(slot).method_7960()) {
                container.method_5447(slot, MenuItems.named(class_1802.field_8871, "", class_124.field_1063));
            }
        }
    }

    /**
     * Runs after the browse controls are drawn, so a subclass may overwrite any slot.
     */
    protected void populateExtraControls(class_1277 container) {
    }

    private static void populateBrowseControls(class_1277 container, int page, int totalPages, String query) {
        // Disabled page buttons are still drawn, as grey filler-style items, so the row layout
        // stays the same on the first and last page.
        container.method_5447(PREVIOUS_PAGE_SLOT, page > 0 ? MenuItems.named(class_1802.field_8107, "Page precedente", class_124.field_1054) : MenuItems.named(class_1802.field_8871, "Page precedente", class_124.field_1063));
        container.method_5447(PAGE_LABEL_SLOT, MenuItems.named(class_1802.field_8407, "Page " + (page + 1) + " / " + totalPages, class_124.field_1075));
        container.method_5447(NEXT_PAGE_SLOT, page < totalPages - 1 ? MenuItems.named(class_1802.field_8107, "Page suivante", class_124.field_1054) : MenuItems.named(class_1802.field_8871, "Page suivante", class_124.field_1063));
        container.method_5447(SEARCH_HELP_SLOT, MenuItems.named(class_1802.field_8251, query.isBlank() ? "Recherche en direct (barre en haut)" : "Recherche: " + query, class_124.field_1060));
        container.method_5447(CLOSE_SLOT, MenuItems.named(class_1802.field_8691, "Fermer", class_124.field_1061));
        // Only the bottom row is padded; empty listing slots on a short page stay empty.
        for (int slot = PREVIOUS_PAGE_SLOT; slot < 54; slot++) {
            if (container.method_5438(slot).method_7960()) {
                container.method_5447(slot, MenuItems.named(class_1802.field_8871, "", class_124.field_1063));
            }
        }
    }

    private static int entryIndexForSlot(int slot) {
        for (int index = 0; index < ITEM_SLOTS.length; index++) {
            if (ITEM_SLOTS[index] == slot) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Asks the catalog for every match (no limit, offset 0), then sorts by relevance bucket, then
     * by descending purchase count, then by normalized name. Without a server player, or without a
     * server, the catalog's own order is kept.
     */
    protected static List<ShopEntry> sortedEntriesFor(class_1657 player, String query) {
        String normalizedQuery = query == null ? "" : query.toLowerCase(Locale.ROOT).trim();
        List<ShopEntry> allEntries = new ArrayList<>(InSurvival.SHOP_CATALOG.search(normalizedQuery, Integer.MAX_VALUE, 0));
        if (player instanceof class_3222 serverPlayer && serverPlayer.method_51469().method_8503() != null) {
            ShopPopularityState popularity = ShopPopularityState.getServerState(serverPlayer.method_51469().method_8503());
            allEntries.sort(Comparator
                    .comparingInt((ShopEntry e) -> relevanceBucket(e, normalizedQuery))
                    .thenComparingInt(e -> -popularity.getCount(e.itemId().toString()))
                    .thenComparing(ShopEntry::normalizedDisplayName));
        }
        return allEntries;
    }

    /**
     * Returns a copy rather than a subList view. Out-of-range pages give an empty list: with 50
     * entries, page 1 gives indexes 44 to 50, and page 2 gives 50 to 50.
     */
    protected static List<ShopEntry> pageSlice(List<ShopEntry> allEntries, int pageIndex) {
        if (allEntries == null || allEntries.isEmpty()) {
            return List.of();
        }
        int from = Math.max(0, Math.min(allEntries.size(), pageIndex * PAGE_SIZE));
        int to = Math.max(from, Math.min(allEntries.size(), from + PAGE_SIZE));
        return new ArrayList<>(allEntries.subList(from, to));
    }

    /**
     * Bucket 0 is a name prefix or an item-id path match, bucket 1 is a substring anywhere, and
     * bucket 2 is anything else. A blank query puts every entry in bucket 0, so popularity decides
     * the order. For example, query "iron" puts an entry with id minecraft:raw_iron in bucket 1
     * unless its normalized name starts with "iron".
     */
    private static int relevanceBucket(ShopEntry entry, String query) {
        if (entry == null) return 2;
        if (query == null || query.isBlank()) return 0;
        String displayName = entry.normalizedDisplayName();
        String itemId = entry.itemId().toString();
        if (displayName.startsWith(query) || itemId.contains("/" + query) || itemId.endsWith(":" + query)) {
            return 0;
        }
        if (displayName.contains(query) || itemId.contains(query)) {
            return 1;
        }
        return 2;
    }
}
