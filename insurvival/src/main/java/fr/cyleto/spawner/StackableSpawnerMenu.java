/*
 * Presents a stackable spawner's stored items as a paged 54-slot menu: slots 0–44 show a 45-item
 * window of the spawner's inventory, and slots 45–53 hold the navigation, sell, collect and info
 * controls. The inner page view maps each menu slot to a global inventory index using its current
 * page. It answers control slots with items that controlItem builds fresh on every read. Clicks on
 * controls change the page or call the spawner's sell and transfer methods, then refreshPage
 * copies the view into the slots. The menu and its page view each keep a page number, and every
 * page change sets both.
 */
package fr.cyleto.spawner;

import fr.cyleto.InSurvival;
import fr.cyleto.util.MenuItems;
import fr.cyleto.util.MoneyFormatter;

import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_1263;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3914;
import net.minecraft.class_3917;

public final class StackableSpawnerMenu extends class_1707
{
    /**
     * Number of items per page, and also the first control slot id, so any slot id below it is
     * storage.
     */
    public static final int STORAGE_SLOTS = 45;
    private static final int PREVIOUS_PAGE_SLOT = 45;
    private static final int PAGE_LABEL_SLOT = 46;
    private static final int NEXT_PAGE_SLOT = 47;
    private static final int SELL_PAGE_SLOT = 48;
    private static final int DROP_INV_SLOT = 49;
    private static final int DROP_GROUND_SLOT = 50;
    private static final int SPAWNER_INFO_SLOT = 51;

    private final StackableSpawnerBlockEntity spawnerEntity;
    private final SpawnerInventoryPage pageContainer;
    /**
     * Zero-based page on show; slot reads go through pageContainer's own copy, so the two must
     * stay equal.
     */
    private int page;

    public StackableSpawnerMenu(int syncId, class_1661 playerInventory,
                                StackableSpawnerBlockEntity spawnerEntity)
    {
        // The page view starts on page 0 and becomes the menu's container, which the cast below
        // reads back through method_7629.
        super(class_3917.field_17327, syncId, playerInventory,
              new SpawnerInventoryPage(spawnerEntity, 0), 6);
        if (spawnerEntity == null)
            throw new IllegalArgumentException("spawnerEntity must not be null");

        this.spawnerEntity = spawnerEntity;
        this.pageContainer = (SpawnerInventoryPage) method_7629();
        this.page = 0;
        // A slot takes a stack only where the spawner's inventory backs it: writes to the controls,
        // the filler and the padding past the inventory's end on the last page are ignored.
        for (int slot = 0; slot < 54; slot++)
        {
            // Only the first 54 slots, the spawner grid, are replaced; the player inventory slots
            // after them keep their default behaviour.
            class_1735 original = this.field_7761.get(slot);
            this.field_7761.set(slot, new class_1735(pageContainer, slot, original.field_7873, original.field_7872)
            {
                @Override
                public boolean method_7680(class_1799 stack)
                {
                    // Example: on page 2, slot 10 maps to index 2 * 45 + 10 = 100, so with an
                    // inventory of 95 nothing can be placed there; control slots map to -1.
                    int index = pageContainer.toSlotIndex(method_34266());
                    return index >= 0 && index < spawnerEntity.getInventorySize();
                }
            });
        }

        // A failure while filling page 0 is swallowed instead of aborting construction.
        try { refreshPage(); } catch (Exception ignored) {}
    }

    @Override
    public boolean method_7597(class_1657 player)
    {
        if (player == null) return false;
        // The menu stays valid only while the spawner has a world and a position and the player
        // passes method_17695's check for InSurvival.STACKABLE_SPAWNER_BLOCK there; any exception
        // counts as invalid.
        if (spawnerEntity == null || spawnerEntity.method_10997() == null
            || spawnerEntity.method_11016() == null) return false;

        try
        {
            return method_17695(
                class_3914.method_17392(spawnerEntity.method_10997(),
                                        spawnerEntity.method_11016()),
                player, InSurvival.STACKABLE_SPAWNER_BLOCK);
        }
        catch (Exception e) { return false; }
    }

    @Override
    public void method_7593(int slotId, int button, class_1713 clickType, class_1657 player)
    {
        if (player == null || spawnerEntity == null) return;

        try
        {
            // Clicks on 45–53 never reach super, so button items cannot be picked up. An arrow at
            // its limit (previous on page 0, next on the last page) falls through to the checks
            // below, matches none of them and is swallowed.
            if (isControlSlot(slotId))
            {
                if (slotId == PREVIOUS_PAGE_SLOT && page > 0)
                {
                    // Both page numbers move together, because the slot reads in refreshPage use
                    // the view's copy.
                    page--;
                    pageContainer.setPage(page);
                    refreshPage();
                    return;
                }
                if (slotId == NEXT_PAGE_SLOT && page < maxPageIndex())
                {
                    page++;
                    pageContainer.setPage(page);
                    refreshPage();
                    return;
                }

                // Sell and transfer run only for a server player; for any other player these
                // control clicks do nothing.
                if (player instanceof class_3222 serverPlayer)
                {
                    if (slotId == SELL_PAGE_SLOT)
                    {
                        // Returns the amount paid, and zero or less selects the second message;
                        // refreshPage then shows the emptied slots.
                        long paid = spawnerEntity.sellPage(serverPlayer, page, STORAGE_SLOTS);
                        serverPlayer.method_64398(
                            class_2561.method_43470(paid > 0
                                ? "Page vendue: " + MoneyFormatter.dollars(paid)
                                : "Rien a vendre sur cette page.")
                                .method_27692(paid > 0 ? class_124.field_1060 : class_124.field_1054));
                        refreshPage();
                        return;
                    }
                    if (slotId == DROP_INV_SLOT)
                    {
                        // The final false is the only difference from the DROP_GROUND_SLOT branch
                        // below, which passes true.
                        int moved = spawnerEntity.transferPageToPlayer(
                            serverPlayer, page, STORAGE_SLOTS, false);
                        serverPlayer.method_64398(
                            class_2561.method_43470(moved > 0
                                ? "Items recuperes: " + moved
                                : "Inventaire plein ou page vide.")
                                .method_27692(moved > 0 ? class_124.field_1060 : class_124.field_1054));
                        refreshPage();
                        return;
                    }
                    if (slotId == DROP_GROUND_SLOT)
                    {
                        int moved = spawnerEntity.transferPageToPlayer(
                            serverPlayer, page, STORAGE_SLOTS, true);
                        serverPlayer.method_64398(
                            class_2561.method_43470(moved > 0
                                ? "Items droppes: " + moved
                                : "Page vide.")
                                .method_27692(moved > 0 ? class_124.field_1065 : class_124.field_1054));
                        refreshPage();
                        return;
                    }
                }
                // The page label, the info slot, the fillers and arrows at their limits all end
                // here without effect.
                return;
            }

            // Storage slots 0–44 and the player's inventory take the normal click path.
            super.method_7593(slotId, button, clickType, player);
        }
        catch (Exception e)
        {
            // The click is logged and dropped, and the menu stays open.
            InSurvival.LOGGER.warn("Failed to handle spawner click", e);
        }
    }

    /**
     * Shift-clicks from the player's inventory fill the storage slots only: the control items are
     * rebuilt on each read, so what merged into them would be lost.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int index)
    {
        class_1735 slot = this.field_7761.get(index);
        // Indices under 54 belong to the spawner grid, controls included, and go to super, as does
        // an empty slot.
        if (index < 54 || !slot.method_7681()) return super.method_7601(player, index);
        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();
        // Merges only into slots 0–44; the empty stack reports that nothing moved.
        if (!method_7616(stack, 0, STORAGE_SLOTS, false)) return class_1799.field_8037;
        if (stack.method_7960()) slot.method_48931(class_1799.field_8037);
        else slot.method_7668();
        // The copy taken before merging is returned, holding the stack as it was before the move.
        return original;
    }

    private int maxPageIndex()
    {
        // Ceiling division minus one: 90 items give pages 0–1, 91 items give 0–2, and an empty
        // inventory still gives page 0.
        return Math.max(0,
            (spawnerEntity.getInventorySize() + STORAGE_SLOTS - 1) / STORAGE_SLOTS - 1);
    }

    /**
     * 45 through 53: the buttons, the info slot 51 and the filler slots 52–53. The storage slots
     * and the player's inventory go to super.
     */
    private static boolean isControlSlot(int slotId)
    {
        return slotId >= STORAGE_SLOTS && slotId <= 53;
    }

    private void refreshPage()
    {
        // The view's page is resynced first so that every read below uses the menu's page.
        pageContainer.setPage(page);
        // All 54 view items are copied, controls included, so the arrows, the page label and the
        // stack count follow the current page and inventory.
        for (int slot = 0; slot < method_7629().method_5439(); slot++)
            this.field_7761.get(slot)
                .method_7673(pageContainer.method_5438(slot));
        method_7623();
    }

    /**
     * Arrows switch to a different item at their limits, and the label is one-based: page 0 with
     * maxPage 2 reads "Page 1/3".
     */
    static class_1799 controlItem(int slot, int page, int maxPage,
                                   StackableSpawnerBlockEntity spawner)
    {
        if (slot == PREVIOUS_PAGE_SLOT)
            return page > 0
                ? MenuItems.named(class_1802.field_8107, "Page precedente", class_124.field_1054)
                : MenuItems.named(class_1802.field_8871, "Page precedente", class_124.field_1063);
        if (slot == PAGE_LABEL_SLOT)
            return MenuItems.named(class_1802.field_8407,
                "Page " + (page + 1) + "/" + (maxPage + 1), class_124.field_1075);
        if (slot == NEXT_PAGE_SLOT)
            return page < maxPage
                ? MenuItems.named(class_1802.field_8107, "Page suivante", class_124.field_1054)
                : MenuItems.named(class_1802.field_8871, "Page suivante", class_124.field_1063);
        if (slot == SELL_PAGE_SLOT)
            return MenuItems.named(class_1802.field_8687, "Vendre tout", class_124.field_1060);
        if (slot == DROP_INV_SLOT)
            return MenuItems.named(class_1802.field_8106, "Recuperer la page", class_124.field_1075);
        if (slot == DROP_GROUND_SLOT)
            return MenuItems.named(class_1802.field_8239, "Dropper la page", class_124.field_1065);
        if (slot == SPAWNER_INFO_SLOT)
        {
            String type = spawner.getSpawnerType();
            // Capitalises the first letter of the type; if the substring throws, method_5438
            // catches it and shows an empty slot.
            String label = type.substring(0, 1).toUpperCase(Locale.ROOT) + type.substring(1);
            return MenuItems.named(class_1802.field_8849,
                spawner.getStackCount() + " spawners | " + label, class_124.field_1076);
        }
        // Slots 52–53 hold a blank-named filler item, and any other slot id gets the empty stack.
        if (slot >= 52 && slot <= 53)
            return MenuItems.named(class_1802.field_8871, "", class_124.field_1063);
        return class_1799.field_8037;
    }

    /**
     * Window onto one page of the spawner inventory: storage reads, writes and removals go
     * straight to the spawner, and control slots are read-only.
     */
    private static final class SpawnerInventoryPage implements class_1263
    {
        private final StackableSpawnerBlockEntity spawnerEntity;
        private int page;

        private SpawnerInventoryPage(StackableSpawnerBlockEntity spawnerEntity, int page)
        {
            if (spawnerEntity == null)
                throw new IllegalArgumentException("spawnerEntity must not be null");
            this.spawnerEntity = spawnerEntity;
            this.page = Math.max(0, page);
        }

        /**
         * Same formula as maxPageIndex, except that an exception from the spawner yields 0.
         */
        private int maxPage()
        {
            try
            {
                return Math.max(0,
                    (spawnerEntity.getInventorySize() + STORAGE_SLOTS - 1) / STORAGE_SLOTS - 1);
            }
            catch (Exception e) { return 0; }
        }

        private int toSlotIndex(int slot)
        {
            if (slot < 0 || slot >= STORAGE_SLOTS) return -1;
            // Widening to long keeps page * 45 from overflowing, so a huge page maps to -1 instead
            // of a negative index.
            long global = (long) page * STORAGE_SLOTS + slot;
            if (global > Integer.MAX_VALUE) return -1;
            return (int) global;
        }

        public int method_5439()
        {
            // Fixed at 54 whatever the inventory size; padding slots past the inventory's end read
            // as empty.
            return 54;
        }

        public boolean method_5442()
        {
            try
            {
                // Only the storage slots count, since the control slots hold items on almost every
                // read; an exception reports empty.
                for (int slot = 0; slot < STORAGE_SLOTS; slot++)
                {
                    class_1799 stack = method_5438(slot);
                    if (stack != null && !stack.method_7960()) return false;
                }
                return true;
            }
            catch (Exception e) { return true; }
        }

        public class_1799 method_5438(int slot)
        {
            try
            {
                // Control items are rebuilt on each call, so anything written to those slots is
                // never kept.
                if (slot >= STORAGE_SLOTS)
                    return controlItem(slot, page, maxPage(), spawnerEntity);

                int index = toSlotIndex(slot);
                // Slots past the inventory's end on the last page read as empty.
                if (index < 0 || index >= spawnerEntity.getInventorySize())
                    return class_1799.field_8037;
                return spawnerEntity.getItem(index);
            }
            catch (Exception e) { return class_1799.field_8037; }
        }

        public class_1799 method_5434(int slot, int amount)
        {
            try
            {
                if (slot >= STORAGE_SLOTS) return class_1799.field_8037;
                int index = toSlotIndex(slot);
                if (index < 0 || index >= spawnerEntity.getInventorySize())
                    return class_1799.field_8037;
                return spawnerEntity.removeItem(index, amount);
            }
            catch (Exception e) { return class_1799.field_8037; }
        }

        public class_1799 method_5441(int slot)
        {
            try
            {
                if (slot >= STORAGE_SLOTS) return class_1799.field_8037;
                int index = toSlotIndex(slot);
                if (index < 0 || index >= spawnerEntity.getInventorySize())
                    return class_1799.field_8037;
                return spawnerEntity.removeItemNoUpdate(index);
            }
            catch (Exception e) { return class_1799.field_8037; }
        }

        public void method_5447(int slot, class_1799 stack)
        {
            try
            {
                // Writes to controls or past the inventory's end are dropped without error.
                if (slot >= STORAGE_SLOTS) return;
                int index = toSlotIndex(slot);
                if (index < 0 || index >= spawnerEntity.getInventorySize()) return;
                spawnerEntity.setItem(index, stack);
            }
            catch (Exception ignored) {}
        }

        public void method_5431()
        {
            // Forwarded to the spawner's own method_5431, so a change made through the page
            // reaches the block entity.
            try { spawnerEntity.method_5431(); }
            catch (Exception ignored) {}
        }

        /**
         * Always true; the reach check lives in the menu's method_7597.
         */
        public boolean method_5443(class_1657 player) { return true; }

        public void method_5448()
        {
            try
            {
                // Clears only the current page's 45 slots in the spawner, not the whole inventory.
                for (int slot = 0; slot < STORAGE_SLOTS; slot++)
                    method_5447(slot, class_1799.field_8037);
            }
            catch (Exception ignored) {}
        }

        private void setPage(int page)
        {
            // Negative pages clamp to 0, but there is no upper clamp: a page past maxPage reads as
            // all-empty storage.
            this.page = Math.max(0, page);
        }
    }
}
