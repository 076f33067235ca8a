/*
 * Shows a player's material lists in a 54-slot chest window. Slots 0 to 44 hold one paper tile per
 * list for the current page, and slots 45 to 53 hold the paging and mode buttons. The lists are
 * loaded once when the menu is built and reloaded only after a deletion; other changes reopen a
 * menu, so the new instance loads them again. A mode button arms delete, edit, buy or rename, and
 * the next click on a list tile uses that mode. After each change, refresh rebuilds every slot
 * from the page, the mode flags and the selected list.
 */
package fr.cyleto.menu;

import fr.cyleto.InSurvival;
import fr.cyleto.list.ListBuyService;
import fr.cyleto.list.MaterialList;
import fr.cyleto.list.MaterialListEntry;
import fr.cyleto.list.MaterialListState;
import fr.cyleto.util.MenuItems;
import fr.cyleto.util.MoneyFormatter;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_3917;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side menu listing all player material lists.
 */
public final class ListMenu extends class_1707 {
	/**
	 * Number of list tiles per page. The tiles fill the first five rows, slots 0 to 44, so a
	 * tile's list index is page * 45 + slot.
	 */
	private static final int PAGE_SIZE = 45;

    private static final int PREVIOUS_PAGE = 45;
    private static final int PAGE_LABEL = 46;
    private static final int NEXT_PAGE = 47;
    private static final int CREATE = 48;
    private static final int DELETE_MODE = 49;
    private static final int EDIT_MODE = 50;
    private static final int BUY_MODE = 51;
    private static final int RENAME_MODE = 52;
    private static final int CLOSE = 53;
    /**
     * Longest gap allowed between the two clicks on the same list that confirm a deletion.
     */
    private static final long DOUBLE_CLICK_MS = 600L;

	private final class_1277 container;
	private final MaterialListState state;
	private final class_3222 owner;
	/**
	 * Snapshot of the owner's lists, read in the constructor and again after a delete. It is never
	 * null: a failed load leaves an empty list.
	 */
	private List<MaterialList> lists;
	/**
	 * Zero-based page index; the page buttons keep it between 0 and the last page.
	 */
	private int page;
	/**
	 * At most one of the four mode flags is true, because every path that sets one of them clears
	 * the other three.
	 */
	private boolean deleteArmed;
	private boolean editArmed;
	private boolean buyArmed;
	private boolean renameArmed;
	/**
	 * Name of the list picked for purchase. While it is set, the buy button buys that list, and
	 * clicking another tile changes the pick.
	 */
	private String selectedList;
	/**
	 * Time and list name of the first click of a pending delete confirmation.
	 */
	private long lastDeleteClick;
	private String lastDeleteTarget;

		/**
		 * The base six-row chest menu builds the slots, and the 54 container slots are then
		 * replaced. Without a state or owner, the menu opens with no lists.
		 */
		private ListMenu(final int syncId, final class_1661 playerInventory, final class_1277 container, final MaterialListState state, final class_3222 owner) {
		super(class_3917.field_17327, syncId, playerInventory, container, 6);
				if (container == null) {
					throw new IllegalArgumentException("container must not be null");
				}
				this.container = container;
				// The container only shows lists: its slots take no stack and give none up, so neither
				// a drag nor a double-click from the inventory reaches them.
				for (int i = 0; i < 54; i++) {
					final class_1735 slot = this.field_7761.get(i);
					this.field_7761.set(i, new class_1735(container, i, slot.field_7873, slot.field_7872) {
						@Override public boolean method_7680(final class_1799 stack) { return false; }
						@Override public boolean method_7674(final class_1657 player) { return false; }
					});
				}
			this.state = state;
				this.owner = owner;
				if (state != null && owner != null) {
					try {
						this.lists = state.lists(owner.method_5667());
					} catch (final Exception ignored) {
						this.lists = List.of();
					}
				} else {
					this.lists = List.of();
				}
				try {
					this.refresh();
				} catch (final Exception ignored) {
					// Keep the menu open with empty container on refresh failure.
				}
		}

		/**
		 * Builds the factory that opens this menu for the given player. The state comes from that
		 * player's server and is null when the player, world or server is missing; the menu then
		 * shows no lists and ignores clicks on its 54 slots.
		 */
		public static class_3908 provider(final class_3222 player) {
		return new class_3908() {
				@Override
				public class_2561 method_5476() {
				return class_2561.method_43470("InSurvival Listes").method_27692(class_124.field_1060);
			}

			@Override
				public ListMenu createMenu(final int syncId, final class_1661 inventory, final class_1657 menuPlayer) {
					final MaterialListState state = (player == null || player.method_51469() == null || player.method_51469().method_8503() == null)
							? null
							: MaterialListState.get(player.method_51469().method_8503());
					return new ListMenu(syncId, inventory, new class_1277(54), state, player);
			}
		};
	}

		/**
		 * Returns the first free name from "Liste 1" to "Liste 999", checking each with the state:
		 * with "Liste 1" and "Liste 2" taken it returns "Liste 3". A null state or id, all 999
		 * names taken, or a failing lookup falls back to "Liste " plus the current time in
		 * milliseconds.
		 */
		public static String suggestListName(final MaterialListState state, final UUID playerId) {
		if (state == null || playerId == null) {
			return "Liste " + System.currentTimeMillis();
		}
		try {
			for (int i = 1; i < 1000; i++) {
				final String candidate = "Liste " + i;
				if (state.find(playerId, candidate).isEmpty()) {
					return candidate;
				}
			}
		} catch (final Exception ignored) {
			// Ignore and fall back to timestamp name.
		}
		return "Liste " + System.currentTimeMillis();
	}

	/**
	 * A shift-click moves nothing: the container's slots only show lists.
	 */
	@Override
	public class_1799 method_7601(final class_1657 player, final int slotIndex) {
		return class_1799.field_8037;
	}

	/**
	 * Control buttons are handled first. A click on a list tile then goes to the armed mode,
	 * checked in this order: delete, edit, rename, then buy selection. A tile click with no mode
	 * armed and no list selected does nothing.
	 */
	@Override
	public void method_7593(final int slotId, final int button, final class_1713 clickType, final class_1657 player) {
		// Only server players are handled. The body logs instead of throwing, so a bad click never
		// breaks the menu.
		if (!(player instanceof class_3222 serverPlayer)) {
			return;
		}
				try {

		// Slots 54 and up belong to the player inventory and keep default handling, as do negative
		// ids: a click outside the window, a drag's start and end.
		if (slotId < 0 || slotId >= 54) {
			super.method_7593(slotId, button, clickType, player);
			return;
		}

			if (this.state == null) {
				return;
			}
					final MinecraftServer server = serverPlayer.method_51469().method_8503();
					if (server == null) {
					return;
				}

		if (slotId == PREVIOUS_PAGE) {
					if (this.page > 0) {
						this.page--;
						this.refresh();
				}
			return;
		}
		if (slotId == NEXT_PAGE) {
				// Last valid zero-based page. 46 lists give (46 - 1) / 45 = 1. 0 lists give -1 /
				// 45 = 0, because integer division rounds toward zero.
				final int maxPage = Math.max(0, (this.lists.size() - 1) / PAGE_SIZE);
				if (this.page < maxPage) {
					this.page++;
					this.refresh();
				}
			return;
		}
					if (slotId == CREATE) {
					// The new list is not stored here. The shop menu opened next collects the
					// entries and saves them under this name when its validate button is clicked.
					final String name = suggestListName(this.state, serverPlayer.method_5667());
						serverPlayer.method_17355(ListShopMenu.provider(serverPlayer, name, List.of()));
						serverPlayer.method_64398(class_2561.method_43470("Nouvelle liste: " + name + " \u2014 cliquez un item, choisissez la quantite, puis validez.").method_27692(class_124.field_1060));
						return;
					}
		if (slotId == DELETE_MODE) {
					// Each mode button flips its own flag and clears the others; refresh then
					// redraws the button labels.
					this.deleteArmed = !this.deleteArmed;
						this.editArmed = false;
						this.buyArmed = false;
						this.renameArmed = false;
					serverPlayer.method_64398(class_2561.method_43470(this.deleteArmed
							? "Mode suppression: double-cliquez une liste."
							: "Mode suppression annule.").method_27692(class_124.field_1061));
					this.refresh();
			return;
		}
		if (slotId == EDIT_MODE) {
					this.editArmed = !this.editArmed;
						this.deleteArmed = false;
						this.buyArmed = false;
						this.renameArmed = false;
				serverPlayer.method_64398(class_2561.method_43470(this.editArmed 
						? "Mode edition: cliquez une liste." 
						: "Mode edition annule.").method_27692(class_124.field_1075));
					this.refresh();
					return;
		}
		if (slotId == BUY_MODE) {
					// With no list selected, this button toggles buy mode. Once a list is
					// selected, it buys that list, found again by name; a name that is no longer
					// found buys nothing.
					if (this.selectedList == null) {
						this.buyArmed = !this.buyArmed;
						this.deleteArmed = false;
						this.editArmed = false;
						this.renameArmed = false;
						serverPlayer.method_64398(class_2561.method_43470(this.buyArmed 
								? "Mode achat: cliquez une liste puis l'emeraude." 
								: "Mode achat annule.").method_27692(class_124.field_1060));
					} else {
						this.state.find(this.owner.method_5667(), this.selectedList)
							.ifPresent(list -> ListBuyService.buy(serverPlayer, list));
					}
					this.refresh();
					return;
		}
		if (slotId == RENAME_MODE) {
			this.renameArmed = !this.renameArmed;
			this.deleteArmed = false;
			this.editArmed = false;
			this.buyArmed = false;
			serverPlayer.method_64398(class_2561.method_43470(this.renameArmed 
					? "Mode renommage: cliquez une liste." 
					: "Mode renommage annule.").method_27692(class_124.field_1054));
			this.refresh();
			return;
		}
		if (slotId == CLOSE) {
			serverPlayer.method_7346();
			return;
		}

				// Maps the tile to a list: on page 2, slot 10 is list 2 * 45 + 10 = 100. Tiles
				// past the end of the last page are blank and ignored.
				final int listIndex = this.page * PAGE_SIZE + slotId;
				if (slotId >= PAGE_SIZE || listIndex >= this.lists.size()) {
					return;
				}
			final MaterialList list = this.lists.get(listIndex);

					if (list == null || list.name() == null) {
						return;
					}

					if (this.deleteArmed) {
					final long now = System.currentTimeMillis();
						// Deletion needs two clicks on the same list within 600 ms. A first click
						// at t = 1000 on list A arms it, and a second at t = 1500 deletes it. A
						// second click at t = 1700 instead re-arms A with the new time, and a
						// click on another list arms that list.
						if (list.name().equals(this.lastDeleteTarget) && now - this.lastDeleteClick <= DOUBLE_CLICK_MS) {
						this.state.deleteList(this.owner.method_5667(), list.name());
								try {
									// Reloads the snapshot so the tiles and page count reflect the
									// removal. For example, deleting one of 46 lists while on page
									// 1 leaves 45 lists, and the page becomes min(1, 44 / 45) = 0.
									this.lists = this.state.lists(this.owner.method_5667());
								} catch (final Exception ignored) {
									this.lists = List.of();
								}
							// A page emptied by the removal gives way to the last page left.
							this.page = Math.min(this.page, Math.max(0, (this.lists.size() - 1) / PAGE_SIZE));
							this.deleteArmed = false;
							this.lastDeleteTarget = null;
							serverPlayer.method_64398(class_2561.method_43470("Liste supprimee: " + list.name()).method_27692(class_124.field_1061));
					} else {
						this.lastDeleteTarget = list.name();
						this.lastDeleteClick = now;
						serverPlayer.method_64398(class_2561.method_43470("Re-cliquez pour confirmer: " + list.name()).method_27692(class_124.field_1054));
					}
					this.refresh();
					return;
				}

				if (this.editArmed) {
					// This click uses up edit mode. The list's name and entries (an empty list
					// when null) go to the edit menu, which replaces this one.
					this.editArmed = false;
						final String savedName = list.name();
						final List<MaterialListEntry> savedEntries = list.entries() != null ? list.entries() : List.of();
						serverPlayer.method_17355(ListEditMenu.provider(serverPlayer, savedName, savedEntries));
					return;
				}

				if (this.renameArmed) {
					this.renameArmed = false;
					// The owner id and old name are captured because the callback runs later, from
					// the name input menu. A blank name renames nothing, and every outcome opens a
					// new list menu, which loads the lists again.
					final UUID uuid = this.owner.method_5667();
					final String oldName = list.name();
					serverPlayer.method_17355(NameInputMenu.provider(
						serverPlayer,
						"Renommer la liste",
						oldName,
						(target, newName) -> {
							if (newName == null || newName.isBlank() || this.state == null) {
								target.method_17355(ListMenu.provider(target));
								return;
							}
							final boolean renamed = this.state.renameList(uuid, oldName, newName);
							if (renamed) {
								target.method_64398(class_2561.method_43470("Liste renommee: " + newName).method_27692(class_124.field_1060));
							} else {
								target.method_64398(class_2561.method_43470("Impossible de renommer (nom deja pris?).").method_27692(class_124.field_1061));
							}
							target.method_17355(ListMenu.provider(target));
						}
					));
					return;
				}

				// When buy mode is armed or a list is already selected, a tile click selects that
				// list and disarms buy mode, so the buy button reads "Acheter" plus the name. A
				// negative total price is shown as 0.
				if (this.buyArmed || this.selectedList != null) {
					this.selectedList = list.name();
					this.buyArmed = false;
						final long price = Math.max(0L, ListBuyService.totalPrice(list));
						serverPlayer.method_64398(class_2561.method_43470("Liste selectionnee: " + list.name() + " (" + MoneyFormatter.dollars(price) + "). Cliquez l'emeraude.").method_27692(class_124.field_1060));
						this.refresh();
				}
				} catch (final Exception e) {
					InSurvival.LOGGER.warn("Failed to handle click in ListMenu", e);
				}
			}

	/**
	 * Rebuilds all 54 slots from scratch. It clears the container, draws the page's list tiles
	 * with the selected list in its own colour, and draws the control buttons. It then fills any
	 * control slot that is still empty with a blank pane and sends the slots to the client.
	 * Failures are logged, and the menu keeps whatever was already drawn.
	 */
	private void refresh() {
				try {
		this.container.method_5448();
						final int containerSize = this.container.method_5439();
						for (int i = 0; i < PAGE_SIZE && i < containerSize; i++) {
				final int listIndex = this.page * PAGE_SIZE + i;
							if (listIndex < this.lists.size()) {
							final MaterialList list = this.lists.get(listIndex);
									// A null list, or a list without a name, leaves its tile
									// empty.
									if (list == null || list.name() == null) {
										continue;
									}
								final long price = Math.max(0L, ListBuyService.totalPrice(list));
								final boolean selected = list.name().equals(this.selectedList);
								final int entrySize = list.entries() != null ? list.entries().size() : 0;
								this.container.method_5447(
										i,
										MenuItems.named(
												class_1802.field_8407,
												list.name() + " | " + entrySize + " items | " + MoneyFormatter.dollars(price),
												selected ? class_124.field_1065 : class_124.field_1068));
			}
		}

				// Page count for the label, at least 1. 46 lists give (46 + 44) / 45 = 2 pages,
				// shown as "Page 1/2" on the first page; 0 lists show "Page 1/1".
				final int maxPage = Math.max(1, (this.lists.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		// Page buttons that can't be used become blank panes: previous on the first page, next on
		// the last.
		this.container.method_5447(PREVIOUS_PAGE, this.page > 0 ? MenuItems.named(class_1802.field_8107, "Page precedente", class_124.field_1054) : MenuItems.named(class_1802.field_8871, "", class_124.field_1063));
				this.container.method_5447(PAGE_LABEL, MenuItems.named(class_1802.field_8895, "Page " + (this.page + 1) + "/" + maxPage, class_124.field_1075));
		this.container.method_5447(NEXT_PAGE, this.page < maxPage - 1 ? MenuItems.named(class_1802.field_8107, "Page suivante", class_124.field_1054) : MenuItems.named(class_1802.field_8871, "", class_124.field_1063));
		this.container.method_5447(CREATE, MenuItems.named(class_1802.field_8788, "Creer une liste", class_124.field_1065));
		this.container.method_5447(DELETE_MODE, MenuItems.named(class_1802.field_8793, this.deleteArmed ? "Suppression ACTIVE" : "Mode suppression", class_124.field_1061));
		this.container.method_5447(EDIT_MODE, MenuItems.named(class_1802.field_8674, this.editArmed ? "Edition ACTIVE" : "Mode edition", class_124.field_1075));
		this.container.method_5447(BUY_MODE, MenuItems.named(class_1802.field_8687, this.selectedList != null ? "Acheter " + this.selectedList : (this.buyArmed ? "Achat ACTIVE" : "Mode achat"), class_124.field_1060));
		this.container.method_5447(RENAME_MODE, MenuItems.named(class_1802.field_8782, this.renameArmed ? "Renommage ACTIVE" : "Renommer", class_124.field_1054));

		this.container.method_5447(CLOSE, MenuItems.named(class_1802.field_8077, "Fermer", class_124.field_1079));

								final int limit = Math.min(54, containerSize);
								for (int i = PREVIOUS_PAGE; i < limit; i++) {
			if (this.container.method_5438(i).method_7960()) {
				this.container.method_5447(i, MenuItems.named(class_1802.field_8871, "", class_124.field_1063));
			}
		}
		this.method_7623();
					} catch (final Exception e) {
						InSurvival.LOGGER.warn("Failed to refresh ListMenu", e);
					}
	}

}
