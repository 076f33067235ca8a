/*
 * A menu of six rows of nine slots (54 in all) in which a player puts one item into container slot
 * 0, pages through the enchantments that fit it, 27 at a time, and picks a level for each. The
 * player then pays coins, XP levels, lapis and books to have those levels written onto the item.
 * Every slot except 0 holds a display item that refreshDisplay redraws from shared state:
 * selectedLevels, focusedEnchant, page and compatibleEnchantments. Clicks on display slots go to
 * method_7593, which changes that state and redraws. Any other change to the container fires the
 * listener set in the constructor, which drops the selection and rebuilds the list.
 */
package fr.cyleto.menu;

import fr.cyleto.economy.EconomyManager;
import fr.cyleto.enchant.EnchantCostCalculator;
import fr.cyleto.util.MenuItems;
import fr.cyleto.util.MoneyFormatter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_3917;
import net.minecraft.class_6880;
import net.minecraft.class_7924;
import net.minecraft.class_9290;
import net.minecraft.class_9304;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public final class EnchantMenu extends class_1707 {
    /**
     * Container layout: slot 0 holds the item and slots 1 to 8 are filler. Slots 9 to 35 show one
     * page of enchantments, and slots 36 to 44 are the level row for levels 1 to 9. Slots 45 to 53
     * form the control row, where 51 and 52 only ever hold filler.
     */
    private static final int ITEM_SLOT = 0;
    private static final int ENCHANT_START = 9;
    private static final int ENCHANT_COUNT = 27;
    private static final int LEVEL_ROW_START = 36;
    private static final int LEVEL_ROW_COUNT = 9;
    private static final int PREVIOUS_PAGE = 45;
    private static final int PAGE_LABEL = 46;
    private static final int NEXT_PAGE = 47;
    private static final int TOTAL_SLOT = 48;
    private static final int VALIDATE = 49;
    private static final int CLEAR_SELECTION = 50;
    private static final int CLOSE = 53;
    private final class_1277 container;
    /**
     * The picked level for each enchantment. A pick here overrides the item's current level both
     * when displaying and when costing. Clicks only put levels from 1 to the enchantment's max,
     * and the map is emptied when the item changes or after a successful validation.
     */
    private final Map<class_6880<class_1887>, Integer> selectedLevels = new HashMap<>();
    /**
     * Kept sorted by the identifier string that shortName trims, so page contents stay stable
     * between redraws.
     */
    private List<class_6880<class_1887>> compatibleEnchantments = List.of();
    /**
     * Zero-based page index. Clicks keep it between 0 and the last page that holds any entry.
     */
    private int page;
    /**
     * Raised while the menu writes to its own container, so those writes don't trip the reset
     * listener and wipe the selection.
     */
    private boolean suppressContainerListener;
    /**
     * The enchantment whose level row is shown. When it is null, the row holds placeholder panes
     * instead.
     */
    private class_6880<class_1887> focusedEnchant;

    private EnchantMenu(int syncId, class_1661 playerInventory, class_1277 container) {
        super(class_3917.field_17327, syncId, playerInventory, container, 6);
        // The check runs after super has already been given the container, so a null only fails
        // here.
        if (container == null) throw new IllegalArgumentException("container must not be null");
        this.container = container;
        // Both passes swallow failures, so the menu still opens even if a slot can't be rewrapped.
        // They match disjoint slots, so their order doesn't matter.
        try { allowInputSlots(); } catch (Exception ignored) {}
        try { lockDisplaySlots(); } catch (Exception ignored) {}
        // The listener reacts only to changes the menu did not make itself, such as the player
        // placing or removing the item. It resets page, focus and picks before rebuilding, so
        // picks made for one item never carry over to another.
        container.method_5489(ignored -> {
            if (suppressContainerListener) return;
            try {
                selectedLevels.clear();
                focusedEnchant = null;
                page = 0;
                rebuildCompatibleEnchantments(playerInventory.field_7546);
                refreshDisplay(playerInventory.field_7546);
            } catch (Exception ignored2) {}
        });
        // With the fresh empty container this yields an empty list and a page of filler.
        try { rebuildCompatibleEnchantments(playerInventory.field_7546); } catch (Exception ignored) {}
        try { refreshDisplay(playerInventory.field_7546); } catch (Exception ignored) {}
    }

    /**
     * Each opening gets a new empty 54-slot container, so nothing persists between sessions.
     */
    public static class_3908 provider() {
        return new class_3908() {
            @Override
            public class_2561 method_5476() {
                return class_2561.method_43470("InSurvival Enchant").method_27692(class_124.field_1064);
            }

            @Override
            public EnchantMenu createMenu(int syncId, class_1661 inventory, class_1657 player) {
                return new EnchantMenu(syncId, inventory, new class_1277(54));
            }
        };
    }

    /**
     * Rewraps container slot 0 so it accepts any non-empty stack, one item at a time, since one
     * validation enchants and charges for one item. Rewrapped slots keep their position.
     */
    private void allowInputSlots() {
        // Slots are replaced in place by index, so indexes in the slot list stay the same for the
        // click and move handlers.
        if (this.field_7761 == null) return;
        for (int i = 0; i < this.field_7761.size(); i++) {
            try {
                class_1735 slot = this.field_7761.get(i);
                if (slot == null) continue;
                // Only the container's slot 0 matches here. Slots of the player inventory belong
                // to another container and are left alone.
                if (slot.field_7871 == this.container && slot.method_34266() == ITEM_SLOT) {
                    int containerSlot = slot.method_34266();
                    this.field_7761.set(i, new class_1735(this.container, containerSlot, slot.field_7873, slot.field_7872) {
                        @Override
                        public boolean method_7680(class_1799 stack) {
                            return stack != null && !stack.method_7960();
                        }
                        @Override
                        public int method_7675() { return 1; }
                    });
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Every container slot other than 0 is made to refuse insertion and pickup. This way, standard
     * slot handling can't move display items in or out, on top of the click handler never passing
     * those slots to super.
     */
    private void lockDisplaySlots() {
        if (this.field_7761 == null) return;
        for (int i = 0; i < this.field_7761.size(); i++) {
            try {
                class_1735 slot = this.field_7761.get(i);
                if (slot == null) continue;
                if (slot.field_7871 == this.container && slot.method_34266() != ITEM_SLOT) {
                    int containerSlot = slot.method_34266();
                    this.field_7761.set(i, new class_1735(this.container, containerSlot, slot.field_7873, slot.field_7872) {
                        @Override
                        public boolean method_7680(class_1799 stack) { return false; }
                        @Override
                        public boolean method_7674(class_1657 player) { return false; }
                    });
                }
            } catch (Exception ignored) {}
        }
    }

    /**
     * Moves a stack between the player inventory and slot 0. From the inventory it targets range 0
     * to 1, which is slot 0 alone. From slot 0 it targets everything after it, where the display
     * slots reject stacks through method_7680.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        class_1735 slot = this.field_7761.get(slotIndex);
        if (!slot.method_7681()) return class_1799.field_8037;
        class_1799 stack = slot.method_7677();
        // A copy is taken before the move because the merge shrinks the stack in place. Returning
        // the copy reports what was moved, and an empty return means nothing moved.
        class_1799 original = stack.method_7972();
        if (slot.field_7871 != this.container) {
            if (!this.method_7616(stack, 0, 1, false)) return class_1799.field_8037;
        } else if (slot.method_34266() == ITEM_SLOT) {
            if (!this.method_7616(stack, 1, this.field_7761.size(), false)) return class_1799.field_8037;
        } else {
            // Display slots never move anything.
            return class_1799.field_8037;
        }
        // A fully moved stack clears its slot. A partial move only flags the slot as changed.
        if (stack.method_7960()) slot.method_7673(class_1799.field_8037);
        else slot.method_7668();
        return original;
    }

    /**
     * Before closing, the item in slot 0 goes back to the player inventory, or is dropped if it
     * doesn't fit. The listener is held off so that emptying the slot doesn't trigger a rebuild
     * and redraw during the close.
     */
    @Override
    public void method_7595(class_1657 player) {
        if (player instanceof class_3222) {
            this.suppressContainerListener = true;
            try {
                class_1799 stack = this.container.method_5438(ITEM_SLOT);
                if (!stack.method_7960()) {
                    this.container.method_5447(ITEM_SLOT, class_1799.field_8037);
                    if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
                }
            } finally { this.suppressContainerListener = false; }
        }
        super.method_7595(player);
    }

    @Override
    public void method_7593(int slotId, int button, class_1713 clickType, class_1657 player) {
        // Out-of-range slot ids are ignored. Negative ones (a click outside the window, a drag's
        // start and end) go to the default handling, as slot 0 and the player inventory slots do.
        if (slotId >= this.field_7761.size()) return;
        // A negative id gives a null slot, which goes to super with the other default cases.
        class_1735 clicked = slotId < 0 ? null : this.field_7761.get(slotId);
        // Display slots are handled below and never reach super, so nothing can be picked up from
        // them.
        if (clicked == null || clicked.field_7871 != this.container || clicked.method_34266() == ITEM_SLOT) {
            super.method_7593(slotId, button, clickType, player);
            return;
        }
        // Only a class_3222 player can act on display slots. Any other player's click there is
        // ignored.
        if (!(player instanceof class_3222 serverPlayer)) return;
        int containerSlot = clicked.method_34266();
        if (containerSlot == PREVIOUS_PAGE) {
            if (this.page > 0) { this.page--; refreshDisplay(player); }
            return;
        }
        if (containerSlot == NEXT_PAGE) {
            // This is the last zero-based page. For example, 28 entries give (28-1)/27 = 1, so
            // pages 0 and 1 exist. An empty list gives 0.
            int maxPage = Math.max(0, (compatibleEnchantments.size() - 1) / ENCHANT_COUNT);
            if (this.page < maxPage) { this.page++; refreshDisplay(player); }
            return;
        }
        if (containerSlot == VALIDATE) { applyEnchantments(serverPlayer); return; }
        // Removes only the focused enchantment's pick; picks made for other enchantments stay.
        if (containerSlot == CLEAR_SELECTION) {
            if (focusedEnchant != null) selectedLevels.remove(focusedEnchant);
            focusedEnchant = null;
            refreshDisplay(player);
            return;
        }
        if (containerSlot == CLOSE) { serverPlayer.method_7346(); return; }
        // Slot 36 maps to level 1 and slot 44 to level 9. A level above the enchantment's max is
        // ignored: with max 3, clicking slot 40 (level 5) does nothing.
        int levelIndex = containerSlot - LEVEL_ROW_START;
        if (levelIndex >= 0 && levelIndex < LEVEL_ROW_COUNT && focusedEnchant != null) {
            int max = focusedEnchant.comp_349().method_8183();
            int chosen = levelIndex + 1;
            if (chosen <= max) {
                // Since chosen is at least 1 here, this is the same as isBlocked. It refuses a
                // level when a pick or an existing enchantment conflicts with the focused one.
                if (isBlockedFor(focusedEnchant, chosen)) {
                    serverPlayer.method_64398(class_2561.method_43470("Enchantement incompatible.").method_27692(class_124.field_1061));
                    return;
                }
                selectedLevels.put(focusedEnchant, chosen);
                refreshDisplay(player);
            }
            return;
        }
        // Grid slots map to list positions through the page. For example, page 1 and slot 12 give
        // enchantIndex 3 and absoluteIndex 30. The page label, the total slot and the filler slots
        // fail both range checks and do nothing.
        int enchantIndex = containerSlot - ENCHANT_START;
        if (enchantIndex < 0 || enchantIndex >= ENCHANT_COUNT) return;
        int absoluteIndex = this.page * ENCHANT_COUNT + enchantIndex;
        if (absoluteIndex >= this.compatibleEnchantments.size()) return;
        class_6880<class_1887> enchantment = this.compatibleEnchantments.get(absoluteIndex);
        // A conflicting enchantment can't be focused, so no level can be picked for it.
        if (isBlocked(enchantment)) return;
        this.focusedEnchant = enchantment;
        refreshDisplay(player);
    }

    private void applyEnchantments(class_3222 player) {
        if (player == null) return;
        class_1799 target = this.container.method_5438(ITEM_SLOT);
        if (target == null || target.method_7960()) {
            player.method_64398(class_2561.method_43470("Placez un item a enchanter.").method_27692(class_124.field_1061));
            return;
        }
        // The item's current levels are passed with the picks so the calculator can weigh them
        // together.
        Map<class_6880<class_1887>, Integer> existing = readExistingLevels(target);

        var cost = EnchantCostCalculator.sumCosts(selectedLevels, existing);
        // All four amounts being zero or less is treated as nothing being picked, so nothing is
        // charged.
        if (cost.coins() <= 0 && cost.lapis() <= 0 && cost.xpLevels() <= 0 && cost.books() <= 0) {
            player.method_64398(class_2561.method_43470("Selectionnez au moins un enchantement.").method_27692(class_124.field_1054));
            return;
        }

        // A missing server or a missing or disabled economy ends the validation without any
        // message.
        MinecraftServer server = player.method_51469().method_8503();
        if (server == null) return;
        EconomyManager economy = EconomyManager.get(server);
        if (economy == null || !economy.enabled()) return;
        // Coins, XP, lapis and books are all checked before anything is taken. A shortfall in any
        // one leaves the player untouched, and the first missing resource is the one reported.
        if (!economy.canAfford(cost.coins())) {
            player.method_64398(class_2561.method_43470("Solde insuffisant: " + MoneyFormatter.dollars(cost.coins())).method_27692(class_124.field_1061));
            return;
        }
        if (player.field_7520 < cost.xpLevels()) {
            player.method_64398(class_2561.method_43470("Niveaux d'XP insuffisants: " + cost.xpLevels()).method_27692(class_124.field_1061));
            return;
        }
        if (countItems(player, class_1802.field_8759) < cost.lapis()) {
            player.method_64398(class_2561.method_43470("Lapis insuffisant: " + cost.lapis()).method_27692(class_124.field_1061));
            return;
        }
        if (countItems(player, class_1802.field_8529) < cost.books()) {
            player.method_64398(class_2561.method_43470("Livres insuffisants: " + cost.books()).method_27692(class_124.field_1061));
            return;
        }

        // If the withdrawal fails, the method returns before XP or items are taken.
        if (!economy.withdraw(cost.coins())) return;
        // The level count is passed as a negative amount, which removes that many XP levels.
        player.method_7316(-cost.xpLevels());
        consumeItems(player, class_1802.field_8759, cost.lapis());
        consumeItems(player, class_1802.field_8529, cost.books());

        // Works on a copy, or on a new enchanted book for a plain book. The enchantments the item
        // already has stay, and only picks with a positive level are written.
        class_1799 result = target.method_31574(class_1802.field_8529) ? new class_1799(class_1802.field_8598) : target.method_7972();
        // The picks are written through the mutable view that method_57531 provides for result.
        // method_57547 sets each picked enchantment to its picked level.
        class_1890.method_57531(result, mutable -> {
            if (mutable == null) return;
            for (Map.Entry<class_6880<class_1887>, Integer> entry : selectedLevels.entrySet()) {
                if (entry.getKey() != null && entry.getValue() > 0) {
                    mutable.method_57547(entry.getKey(), entry.getValue());
                }
            }
        });
        // Writing slot 0 here goes through the container without the suppress flag.
        this.container.method_5447(ITEM_SLOT, result);
        // The selection is emptied so the next validation starts from nothing, and the new levels
        // now read from the item show as its current ones.
        this.selectedLevels.clear();
        this.focusedEnchant = null;
        player.method_64398(class_2561.method_43470("Enchantements appliques pour " + MoneyFormatter.dollars(cost.coins())).method_27692(class_124.field_1060));
        refreshDisplay(player);
    }

    /**
     * Fills compatibleEnchantments from the enchantment registry reached through the player. Any
     * missing piece or exception leaves it empty, which the display shows as filler.
     */
    private void rebuildCompatibleEnchantments(class_1657 player) {
        try {
            class_1799 target = this.container.method_5438(ITEM_SLOT);
            if (target == null || target.method_7960()) { this.compatibleEnchantments = List.of(); return; }
            if (player == null || player.method_73183() == null) { this.compatibleEnchantments = List.of(); return; }
            // Plain and enchanted books accept every registry entry. Other items keep only the
            // entries whose method_8192 accepts the target.
            boolean isBook = target.method_31574(class_1802.field_8529) || target.method_31574(class_1802.field_8598);
            var registry = player.method_73183().method_30349().method_30530(class_7924.field_41265);
            if (registry == null) { this.compatibleEnchantments = List.of(); return; }
            List<class_6880<class_1887>> found = new ArrayList<>();
            registry.method_42017().forEach(holder -> {
                if (holder == null) return;
                try {
                    var enchantment = holder.comp_349();
                    if (enchantment == null) return;
                    if (isBook || enchantment.method_8192(target)) found.add(holder);
                } catch (Exception ignored) {}
            });
            // Sorting by the full identifier string groups entries by namespace first, then by
            // path.
            found.sort(Comparator.comparing(class_6880::method_55840));
            this.compatibleEnchantments = found;
        } catch (Exception ignored) {
            this.compatibleEnchantments = List.of();
        }
    }

    /**
     * Every display write goes through here with the listener held off. The flag is cleared in
     * finally even if drawing throws.
     */
    private void refreshDisplay(class_1657 player) {
        this.suppressContainerListener = true;
        try { refreshDisplayContents(player); } finally { this.suppressContainerListener = false; }
        // method_7623 runs only once the contents are complete and the flag is cleared.
        this.method_7623();
    }

    private void refreshDisplayContents(class_1657 player) {
        // Clears the grid and the level row first, so no items from the previous page or focus are
        // left behind.
        for (int slot = ENCHANT_START; slot < PREVIOUS_PAGE; slot++) {
            this.container.method_5447(slot, class_1799.field_8037);
        }

        class_1799 target = this.container.method_5438(ITEM_SLOT);
        Map<class_6880<class_1887>, Integer> existing = readExistingLevels(target);

        for (int i = 0; i < ENCHANT_COUNT; i++) {
            int absoluteIndex = this.page * ENCHANT_COUNT + i;
            int slot = ENCHANT_START + i;
            if (absoluteIndex >= this.compatibleEnchantments.size()) {
                this.container.method_5447(slot, MenuItems.named(class_1802.field_8871, "", class_124.field_1063));
                continue;
            }
            class_6880<class_1887> enchantment = this.compatibleEnchantments.get(absoluteIndex);
            // The shown level is the pick, else the item's current level, else 0. For example, an
            // item with level 2 and no pick shows "2/5" for an enchantment whose max is 5.
            int selected = this.selectedLevels.getOrDefault(enchantment, existing.getOrDefault(enchantment, 0));
            boolean blocked = isBlocked(enchantment);
            boolean focused = enchantment.equals(this.focusedEnchant);
            // The stack type marks the state: one kind for blocked, one for focused and one for
            // the rest. The name colour follows the same three cases.
            class_1799 book = new class_1799(blocked ? class_1802.field_8871 : focused ? class_1802.field_8598 : class_1802.field_8529);
            String name = shortName(enchantment) + " " + selected + "/" + enchantment.comp_349().method_8183();
            book.method_57379(class_9334.field_49631, class_2561.method_43470(name).method_27692(blocked ? class_124.field_1063 : focused ? class_124.field_1065 : class_124.field_1075));
            if (blocked) {
                book.method_57379(class_9334.field_49632, new class_9290(List.of(
                        class_2561.method_43470("Conflit d'enchantement").method_27692(class_124.field_1061)
                )));
            } else {
                book.method_57379(class_9334.field_49632, new class_9290(List.of(
                        class_2561.method_43470("Clic: choisir le niveau").method_27692(class_124.field_1054),
                        class_2561.method_43470("Max: " + enchantment.comp_349().method_8183()).method_27692(class_124.field_1080)
                )));
            }
            this.container.method_5447(slot, book);
        }

        if (this.focusedEnchant != null) {
            int max = this.focusedEnchant.comp_349().method_8183();
            // Uses the same rule as the grid, so the level the item already has is highlighted
            // until a pick replaces it.
            int currentSelected = this.selectedLevels.getOrDefault(this.focusedEnchant, existing.getOrDefault(this.focusedEnchant, 0));
            String prefix = levelPrefix(this.focusedEnchant);
            for (int level = 1; level <= LEVEL_ROW_COUNT; level++) {
                int slot = LEVEL_ROW_START + (level - 1);
                if (level > max) {
                    this.container.method_5447(slot, MenuItems.named(class_1802.field_8157, "", class_124.field_1063));
                    continue;
                }
                // Each pane shows the cost of that one level on its own, as given by the
                // calculator.
                EnchantCostCalculator.LevelCost lc = EnchantCostCalculator.costForLevel(this.focusedEnchant, level);
                boolean isSelected = level == currentSelected;
                class_1799 pane = new class_1799(isSelected ? class_1802.field_8581 : class_1802.field_8196);
                // The stack count equals the level, so level 3 shows as a stack of three.
                pane.method_7939(level);
                pane.method_57379(class_9334.field_49631, class_2561.method_43470(prefix + level)
                        .method_27692(isSelected ? class_124.field_1060 : class_124.field_1075));
                pane.method_57379(class_9334.field_49632, new class_9290(List.of(
                        class_2561.method_43470("Coins: " + MoneyFormatter.dollars(lc.coins())).method_27692(class_124.field_1065),
                        class_2561.method_43470("Lapis: " + lc.lapis() + " | XP: " + lc.xpLevels() + " | Livres: " + lc.books()).method_27692(class_124.field_1080)
                )));
                this.container.method_5447(slot, pane);
            }
        } else {
            for (int slot = LEVEL_ROW_START; slot < PREVIOUS_PAGE; slot++) {
                this.container.method_5447(slot, MenuItems.named(class_1802.field_8240, "Cliquez un enchantement pour voir P1..Pmax", class_124.field_1063));
            }
        }

        // Unlike the click handler, this is a page count and never drops below 1: 0 entries give
        // 1, 27 give 1 and 28 give 2. The next button shows while page is below count minus 1,
        // which matches the click handler's limit.
        int maxPage = Math.max(1, (this.compatibleEnchantments.size() + ENCHANT_COUNT - 1) / ENCHANT_COUNT);
        this.container.method_5447(PREVIOUS_PAGE, this.page > 0 ? MenuItems.named(class_1802.field_8107, "Page precedente", class_124.field_1054) : MenuItems.named(class_1802.field_8871, "", class_124.field_1063));
        this.container.method_5447(PAGE_LABEL, MenuItems.named(class_1802.field_8407, "Page " + (this.page + 1) + "/" + maxPage, class_124.field_1075));
        this.container.method_5447(NEXT_PAGE, this.page < maxPage - 1 ? MenuItems.named(class_1802.field_8107, "Page suivante", class_124.field_1054) : MenuItems.named(class_1802.field_8871, "", class_124.field_1063));
        var total = EnchantCostCalculator.sumCosts(this.selectedLevels, existing);
        if (total.coins() <= 0 && total.lapis() <= 0 && total.xpLevels() <= 0 && total.books() <= 0) {
            this.container.method_5447(TOTAL_SLOT, MenuItems.named(class_1802.field_8397, "Couts totaux (max 64 lapis/livres)", class_124.field_1080));
        } else {
            this.container.method_5447(TOTAL_SLOT, MenuItems.named(class_1802.field_8695, "Total: " + MoneyFormatter.dollars(total.coins()) + " | Lapis " + total.lapis() + " | XP " + total.xpLevels() + " | Livres " + total.books(), class_124.field_1065));
        }
        this.container.method_5447(VALIDATE, MenuItems.named(class_1802.field_8687, "Valider", class_124.field_1060));
        this.container.method_5447(CLEAR_SELECTION, MenuItems.named(class_1802.field_8725, "Retirer la selection", class_124.field_1061));
        this.container.method_5447(CLOSE, MenuItems.named(class_1802.field_8077, "Fermer", class_124.field_1061));

        // Fills control-row slots that were left empty, which are 51 and 52.
        for (int slot = PREVIOUS_PAGE; slot < 54; slot++) {
            if (this.container.method_5438(slot).method_7960()) {
                this.container.method_5447(slot, MenuItems.named(class_1802.field_8871, "", class_124.field_1063));
            }
        }
        // Slots 1 to 8 only get filler when they are empty.
        for (int slot = 1; slot < ENCHANT_START; slot++) {
            if (this.container.method_5438(slot).method_7960()) {
                this.container.method_5447(slot, MenuItems.named(class_1802.field_8240, "", class_124.field_1063));
            }
        }
    }

    /**
     * Drops everything up to and including the first colon, so "ns:path" becomes "path". A string
     * without a colon comes back whole.
     */
    private static String shortName(class_6880<class_1887> enchantment) {
        String full = enchantment.method_55840();
        int colon = full.indexOf(':');
        return colon >= 0 ? full.substring(colon + 1) : full;
    }

    /**
     * The first letter of the short name in upper case, or "L" if the name is empty. The level row
     * joins it with the level, so "path" at level 3 shows as "P3".
     */
    private static String levelPrefix(class_6880<class_1887> enchantment) {
        String s = shortName(enchantment);
        if (s.isEmpty()) return "L";
        return String.valueOf(Character.toUpperCase(s.charAt(0)));
    }

    /**
     * A candidate is blocked when any positive pick other than itself fails method_60033 against
     * it. It is also blocked when any existing enchantment does so, unless that enchantment has a
     * pick, since a pick replaces the existing level.
     */
    private boolean isBlocked(class_6880<class_1887> candidate) {
        for (Map.Entry<class_6880<class_1887>, Integer> entry : this.selectedLevels.entrySet()) {
            if (entry.getValue() <= 0) continue;
            if (entry.getKey().equals(candidate)) continue;
            if (!class_1887.method_60033(entry.getKey(), candidate)) return true;
        }
        class_1799 target = this.container.method_5438(ITEM_SLOT);
        for (Map.Entry<class_6880<class_1887>, Integer> entry : readExistingLevels(target).entrySet()) {
            if (entry.getValue() <= 0) continue;
            if (entry.getKey().equals(candidate)) continue;
            if (this.selectedLevels.containsKey(entry.getKey())) continue;
            if (!class_1887.method_60033(entry.getKey(), candidate)) return true;
        }
        return false;
    }

    /**
     * A level of zero or less is never blocked; any other level depends only on the candidate.
     */
    private boolean isBlockedFor(class_6880<class_1887> candidate, int level) {
        if (level <= 0) return false;
        return isBlocked(candidate);
    }

    private static Map<class_6880<class_1887>, Integer> readExistingLevels(class_1799 stack) {
        Map<class_6880<class_1887>, Integer> levels = new HashMap<>();
        // An empty stack yields an empty map, so callers never get null. An enchanted book keeps
        // its enchantments as stored enchantments.
        if (stack.method_7960()) return levels;
        // An enchanted book reads one component type and any other item reads the other. A missing
        // component falls back to class_9304.field_49385.
        class_9304 enchantments = stack.method_58695(stack.method_31574(class_1802.field_8598) ? class_9334.field_49643 : class_9334.field_49633, class_9304.field_49385);
        enchantments.method_57539().forEach(entry -> levels.put(entry.getKey(), entry.getIntValue()));
        return levels;
    }

    /**
     * Adds up the counts of matching stacks across every slot the player inventory reports through
     * method_5439.
     */
    private static int countItems(class_3222 player, class_1792 item) {
        int count = 0;
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_31574(item)) count += stack.method_7947();
        }
        return count;
    }

    /**
     * Takes items from the lowest slot index upward until the amount is met. For example, 10 lapis
     * from stacks of 4 and 64 takes 4 and then 6. An amount of zero or less takes nothing, and
     * applyEnchantments counts the items first, so enough are present.
     */
    private static void consumeItems(class_3222 player, class_1792 item, int amount) {
        int remaining = amount;
        for (int slot = 0; slot < player.method_31548().method_5439() && remaining > 0; slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (!stack.method_31574(item)) continue;
            int used = Math.min(remaining, stack.method_7947());
            stack.method_7934(used);
            remaining -= used;
        }
    }

}
