/*
 * Edits a working copy of a material list in a six-row chest menu, 45 entries per page. Clicking
 * an entry changes its quantity: button 1 lowers it and removes the entry at one, and any other
 * button raises it. Edits stay in the menu's own list until Save writes a new MaterialList to
 * MaterialListState and reopens the list menu. Back reopens that menu without saving, and Add
 * passes a copy of the entries to the shop menu. After each edit the page is clamped and refresh
 * redraws everything.
 */
package fr.cyleto.menu;

import fr.cyleto.InSurvival;
import fr.cyleto.list.MaterialList;
import fr.cyleto.list.MaterialListEntry;
import fr.cyleto.list.MaterialListState;
import fr.cyleto.shop.ShopCatalog;
import fr.cyleto.util.MenuItems;

import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * Paginated editor for shopping list entries.
 */
public final class ListEditMenu extends class_1707 {
    /**
     * Entries fill slots 0 to 44, so PAGE_SIZE is also the first control slot. Slot 48 holds an
     * info label, and 51 and 52 get filler.
     */
    private static final int PAGE_SIZE = 45;
    private static final int PREVIOUS_PAGE = 45;
    private static final int PAGE_LABEL = 46;
    private static final int NEXT_PAGE = 47;
    private static final int ADD_MORE = 49;
    private static final int SAVE = 50;
    private static final int BACK = 53;

    private final class_1277 container;
    private final String listName;
    /**
     * The menu's own list with nulls dropped; edits change only this list until Save.
     */
    private final List<MaterialListEntry> entries;
    private int page;

    /**
     * Private, so menus come from provider, which passes a fresh 54-stack inventory and a copied
     * entry list.
     */
    private ListEditMenu(int syncId, class_1661 playerInventory, class_1277 container, String listName, List<MaterialListEntry> entries) {
        super(class_3917.field_17327, syncId, playerInventory, container, 6);
        if (container == null) throw new IllegalArgumentException("container must not be null");
        this.container = container;
        // The container only shows entries: its slots take no stack and give none up, so neither a
        // drag nor a double-click from the inventory reaches them.
        for (int i = 0; i < 54; i++) {
            class_1735 slot = this.field_7761.get(i);
            // Each replacement keeps index i and the old slot's screen position.
            this.field_7761.set(i, new class_1735(container, i, slot.field_7873, slot.field_7872) {
                @Override public boolean method_7680(class_1799 stack) { return false; }
                @Override public boolean method_7674(class_1657 player) { return false; }
            });
        }
        // A null name becomes empty, which is also the name Save stores.
        this.listName = listName != null ? listName : "";
        this.entries = new ArrayList<>();
        if (entries != null) {
            for (MaterialListEntry e : entries) if (e != null) this.entries.add(e);
        }
        // Errors while drawing are swallowed so construction still finishes.
        try {
            this.refresh();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Each open copies the entries again, and the constructor copies once more, so two menus never
     * share one list.
     */
    public static class_3908 provider(final class_3222 player, final String listName, final List<MaterialListEntry> entries) {
        return new class_3908() {
            public class_2561 method_5476() {
                String safeName = listName != null ? listName : "";
                return class_2561.method_43470("Edition: " + safeName).method_27692(class_124.field_1075);
            }

            public ListEditMenu createMenu(int syncId, class_1661 inventory, class_1657 menuPlayer) {
                List<MaterialListEntry> safeEntries = entries != null ? entries : List.of();
                return new ListEditMenu(syncId, inventory, new class_1277(54), listName, new ArrayList<>(safeEntries));
            }
        };
    }

    /**
     * A shift-click moves nothing: the container's slots only show entries.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        return class_1799.field_8037;
    }

    @Override
    public void method_7593(int slotId, int button, class_1713 actionType, class_1657 player) {
        if (player == null) return;
        if (!(player instanceof class_3222)) return;
        final class_3222 serverPlayer = (class_3222) player;

        try {
            // Slots 54 and above are the player inventory, and negative ids are clicks outside the
            // window or a drag's start and end. They get default handling, and any failure there is
            // swallowed.
            if (slotId < 0 || slotId >= 54) {
                try { super.method_7593(slotId, button, actionType, player); } catch (Exception ignored) {}
                return;
            }

            // This check precedes every action, so without a server no page change, save or edit
            // happens.
            MinecraftServer server = serverPlayer.method_51469().method_8503();
            if (server == null) return;

            if (slotId == PREVIOUS_PAGE) {
                if (this.page > 0) {
                    --this.page;
                    this.refresh();
                }
                return;
            }
            if (slotId == NEXT_PAGE) {
                // Example: 45 entries give last page 0 and 46 give 1; an empty list gives -1 / 45,
                // which truncates to 0.
                int lastPage = Math.max(0, (entries.size() - 1) / PAGE_SIZE);
                if (this.page < lastPage) {
                    ++this.page;
                    this.refresh();
                }
                return;
            }

            if (slotId == ADD_MORE) {
                String savedName = listName != null ? listName : "";
                // The shop menu gets a snapshot taken now, so later changes to entries don't reach
                // it.
                List<MaterialListEntry> savedEntries = new ArrayList<>(entries);
                server.execute(() -> {
                    try {
                        serverPlayer.method_17355(ListShopMenu.provider(serverPlayer, savedName, savedEntries, "", 0, true));
                    } catch (Exception ignored) {}
                });
                return;
            }

            if (slotId == SAVE) {
                MaterialListState materialState = MaterialListState.get(server);
                if (materialState != null) {
                    // The entries are stored under the player's UUID with the current name. The
                    // confirmation is sent whether or not a state was found.
                    materialState.saveList(serverPlayer.method_5667(), new MaterialList(listName, entries));
                }
                serverPlayer.method_64398(class_2561.method_43470("Liste sauvegardee.").method_27692(class_124.field_1060));
                server.execute(() -> {
                    try {
                        serverPlayer.method_17355(ListMenu.provider(serverPlayer));
                    } catch (Exception ignored) {}
                });
                return;
            }
            if (slotId == BACK) {
                // Reopens the list menu without saving, so edits held only in this menu are
                // dropped.
                server.execute(() -> {
                    try {
                        serverPlayer.method_17355(ListMenu.provider(serverPlayer));
                    } catch (Exception ignored) {}
                });
                return;
            }
            // Example: page 1, slot 2 gives entry 47. The label and filler slots 46, 48, 51 and 52
            // reach this point and are dropped by the bound below.
            int entryIndex = this.page * PAGE_SIZE + slotId;
            if (slotId >= PAGE_SIZE || entryIndex >= entries.size()) return;
            MaterialListEntry entry = entries.get(entryIndex);
            if (entry == null || entry.itemId() == null) return;

            // Removing an entry shifts every later entry up one slot.
            if (button == 1) {
                if (entry.quantity() <= 1) {
                    entries.remove(entryIndex);
                    serverPlayer.method_64398(class_2561.method_43470("Retire: " + entry.itemId()).method_27692(class_124.field_1054));
                } else {
                    entries.set(entryIndex, new MaterialListEntry(entry.itemId(), entry.quantity() - 1));
                }
            } else {
                // Computed as a long so Integer.MAX_VALUE + 1 = 2147483648 clamps back to
                // 2147483647 instead of wrapping. The lower bound lifts a zero or negative
                // quantity to 1.
                long newQty = (long) entry.quantity() + 1;
                entries.set(entryIndex, new MaterialListEntry(entry.itemId(), (int) Math.min(Integer.MAX_VALUE, Math.max(1, newQty))));
            }

            // A removal can empty the last page: with 46 entries on page 1, removing one leaves
            // 45, last page 0, so the page steps back.
            int lastPage = Math.max(0, (entries.size() - 1) / PAGE_SIZE);
            if (this.page > lastPage) this.page = lastPage;
            this.refresh();
        } catch (Exception e) {
            InSurvival.LOGGER.warn("Failed to handle click in ListEditMenu", e);
        }
    }

    /**
     * Draws one stack per entry on the current page, named with its item id and quantity. Entries
     * whose id is null or unresolved are skipped, so their slot stays blank while still using a
     * position. It then writes the control row and pads any empty slot from 45 to 53 with filler.
     */
    private void refresh() {
        this.container.method_5448();
        int from = this.page * PAGE_SIZE;
        for (int index = 0; index < PAGE_SIZE && from + index < entries.size(); ++index) {
            MaterialListEntry entry = entries.get(from + index);
            if (entry == null || entry.itemId() == null) continue;
            class_1792 item = ShopCatalog.resolveItem(entry.itemId());
            if (item == null) continue;
            // The stack count is always 1; the quantity shows only in the name.
            class_1799 stack = new class_1799(item, 1);
            stack.method_57379(class_9334.field_49631, class_2561.method_43470(entry.itemId().toString() + " x" + entry.quantity()).method_27692(class_124.field_1068));
            this.container.method_5447(index, stack);
        }

        // Ceiling division: 0 and 45 entries give 1 page, and 46 give 2, matching lastPage in the
        // click handler.
        int totalPages = Math.max(1, (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        this.container.method_5447(PREVIOUS_PAGE, page > 0 ? MenuItems.named(class_1802.field_8107, "Page precedente", class_124.field_1054) : MenuItems.named(class_1802.field_8871, "Page precedente", class_124.field_1063));
        this.container.method_5447(PAGE_LABEL, MenuItems.named(class_1802.field_8407, "Page " + (this.page + 1) + " / " + totalPages, class_124.field_1075));
        this.container.method_5447(NEXT_PAGE, page < totalPages - 1 ? MenuItems.named(class_1802.field_8107, "Page suivante", class_124.field_1054) : MenuItems.named(class_1802.field_8871, "Page suivante", class_124.field_1063));
        this.container.method_5447(ADD_MORE, MenuItems.named(class_1802.field_8788, "Ajouter des items", class_124.field_1065));
        this.container.method_5447(SAVE, MenuItems.named(class_1802.field_8674, "Sauvegarder", class_124.field_1060));
        this.container.method_5447(BACK, MenuItems.named(class_1802.field_8691, "Retour", class_124.field_1054));
        this.container.method_5447(48, MenuItems.named(class_1802.field_8407, entries.size() + " entree(s) | Clic gauche +1 | clic droit -1", class_124.field_1080));
        // Only the control row is padded, so entry slots left blank stay empty.
        for (int slot = PREVIOUS_PAGE; slot < 54; ++slot) {
            if (container.method_5438(slot).method_7960()) {
                container.method_5447(slot, MenuItems.named(class_1802.field_8871, "", class_124.field_1063));
            }
        }
        this.method_7623();
    }
}
