/*
 * Shows a player's saved homes from HomeState in a six-row chest menu, 45 per page, with a row of
 * controls along the bottom. Clicks arrive in method_7593, which does one of these: flips delete
 * or rename mode, turns the page, or acts on a home slot by teleporting, deleting, opening a
 * rename prompt, or saving the current position as a new home when a free slot below the cap is
 * clicked. Every change ends in rafraichir, which rebuilds all 54 stacks from the stored homes,
 * the page and the mode flags. Toggling either mode clears the other.
 */
package fr.cyleto.menu;

import fr.cyleto.HomeState;
import fr.cyleto.InSurvival;
import fr.cyleto.util.MenuItems;

import java.util.ArrayList;

import net.minecraft.class_124;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_3917;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * Menu to manage teleport homes.
 *
 * <p>It operates against the HomeState storage and a 54-slot container.</p>
 */
public final class HomeMenu extends class_1707 {
   /**
    * Slots 0 to 44 hold homes and the last row holds controls, so HOME_SLOTS is both the page size
    * and the first control index; slots 47 to 51 are filler.
    */
   private static final int HOME_SLOTS = 45;
   private static final int DELETE_TOGGLE = 45;
   private static final int PREV_PAGE = 46;
   private static final int NEXT_PAGE = 52;
   private static final int RENAME_TOGGLE = 53;
   
   /**
    * The inventory given to super, fetched back so lockAllSlots can match slots against it by
    * identity.
    */
   private final class_1277 container;
   private final class_3222 player;
   private final HomeState homeState;
   private final java.util.UUID playerUuid;
   /**
    * Read from the world in the constructor; it bounds both which free slots offer a new home and
    * how many pages exist.
    */
   private int maxHomes;
   /**
    * With neither mode set, clicking a home teleports to it.
    */
   private boolean modeSuppression;
   private boolean modeRenommage;
   /**
    * Zero-based; home slot s on page p maps to list position p*45+s.
    */
   private int pageActuelle;

   /**
    * Each open builds a fresh HomeMenu, so the page and both modes start cleared and the homes are
    * read again.
    */
   public static class_3908 provider(class_3222 player) {
      return new class_3908() {
         public class_2561 method_5476() {
            return class_2561.method_43470("Mes Homes").method_27692(class_124.field_1065);
         }

         public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 menuPlayer) {
            return new HomeMenu(syncId, inventory, (class_3222)menuPlayer);
         }
      };
   }

   public HomeMenu(int syncId, class_1661 inventory, class_3222 player) {
      // The superclass builds its slots around this new 54-stack inventory with six rows; the
      // player check can only follow this call.
      super(class_3917.field_17327, syncId, inventory, new class_1277(54), 6);
      this.container = (class_1277)this.method_7629();
      this.player = player;

      if (player == null) {
         throw new IllegalArgumentException("player must not be null");
      }

      MinecraftServer server = player.method_51469().method_8503();
      // Without a server, a new empty HomeState is used so the menu can still be built.
      this.homeState = server != null ? HomeState.getServerState(server) : new HomeState();
      this.playerUuid = player.method_5667();

      try {
         // Any failure reading the limit falls back to 90, which is two full pages.
         this.maxHomes = HomeState.getMaxHomes(player.method_51469().method_8407());
      } catch (Exception e) {
         this.maxHomes = 90;
      }

      // Replace container slots with non-interactive ones
      try {
         lockAllSlots();
      } catch (Exception e) {
         // ignore
      }

      try {
         // A failed fill is logged rather than thrown, so construction still completes.
         this.rafraichir();
      } catch (Exception e) {
         InSurvival.LOGGER.warn("Failed to fill the home menu", e);
      }
   }

   /**
    * Replaces each slot backed by this menu's container with one at the same index and screen
    * position whose two checks both return false. Player-inventory slots are left as they are.
    * Each slot has its own try, so a failure skips only that slot.
    */
   private void lockAllSlots() {
      if (this.field_7761 == null) return;
      for (int i = 0; i < this.field_7761.size(); i++) {
         try {
            class_1735 slot = this.field_7761.get(i);
            if (slot != null && slot.field_7871 == this.container) {
               int containerSlot = slot.method_34266();
               this.field_7761.set(i, new class_1735(this.container, containerSlot, slot.field_7873, slot.field_7872) {
                  public boolean method_7680(class_1799 stack) { return false; }
                  public boolean method_7674(class_1657 player) { return false; }
               });
            }
         } catch (Exception e) {
            // ignore problematic slot
         }
      }
   }

   /**
    * Shift-click moves nothing and returns the empty stack.
    */
   public class_1799 method_7601(class_1657 player, int slotIndex) {
      return class_1799.field_8037;
   }

   /**
    * Only server-side clicks in the 54 menu slots are handled. Control slots are checked before
    * the home-slot bound, so a click on 46 while on the first page falls through to that bound and
    * is dropped, as are clicks on the filler slots 47 to 51.
    */
   public void method_7593(int slotId, int button, class_1713 clickType, class_1657 player) {
      if (!(player instanceof class_3222 serverPlayer)) return;
      // Clicks outside the menu get no handling here, not even the default one.
      if (slotId < 0 || slotId >= 54) return;

      if (homeState == null) return;

      try {
         if (slotId == DELETE_TOGGLE) {
            modeSuppression = !modeSuppression;
            modeRenommage = false;
            this.rafraichir();
            return;
         }

         if (slotId == RENAME_TOGGLE) {
            modeRenommage = !modeRenommage;
            modeSuppression = false;
            this.rafraichir();
            return;
         }

         if (slotId == PREV_PAGE && pageActuelle > 0) {
            pageActuelle--;
            this.rafraichir();
            return;
         }

         if (slotId == NEXT_PAGE) {
            int totalPages = this.nbPages();
            // nbPages counts from maxHomes rather than from stored homes, so with a cap of 90 the
            // second page is reachable even with one home.
            if (pageActuelle < totalPages - 1) {
               pageActuelle++;
               this.rafraichir();
            }
            return;
         }

         if (slotId < 0 || slotId >= HOME_SLOTS) {
            return;
         }

         // Example: page 1, slot 3 gives 48, the fourth position on the second page.
         int globalIndex = pageActuelle * HOME_SLOTS + slotId;
         java.util.List<HomeState.HomeEntry> homes = homeState.getHomes(playerUuid);

         // With no homes yet, clicking any slot below the cap creates one, but only when neither
         // mode is on.
         if (homes == null || homes.isEmpty()) {
            if (globalIndex < maxHomes && !modeSuppression && !modeRenommage) {
               this.addNewHome(serverPlayer);
            }
            return;
         }

         // indicesTries returns positions in list order, and realIndex is what removal and rename
         // receive.
         java.util.List<Integer> sortedIndices = this.indicesTries(homes);

         // A click past the last home but still below the cap adds a home at the player's
         // position.
         if (globalIndex >= sortedIndices.size()) {
            if (globalIndex < maxHomes && !modeSuppression && !modeRenommage) {
               this.addNewHome(serverPlayer);
            }
            return;
         }

         int realIndex = sortedIndices.get(globalIndex);
         if (realIndex < 0 || realIndex >= homes.size()) return;
         HomeState.HomeEntry entry = homes.get(realIndex);
         if (entry == null) return;

         if (modeSuppression) {
            // Delete mode stays on after a removal, so each further click deletes another home.
            homeState.removeHome(playerUuid, realIndex);
            serverPlayer.method_64398(class_2561.method_43470("Home supprime: " + entry.nom()).method_27692(class_124.field_1061));
            this.rafraichir();
            return;
         }

         if (modeRenommage) {
            // Rename mode is cleared before the prompt opens, so each rename needs the toggle
            // again.
            modeRenommage = false;
            // The callback keeps realIndex from this click. It renames only for a non-blank name,
            // and in either case reopens a fresh home menu on page 0 with both modes off.
            serverPlayer.method_17355(NameInputMenu.provider(serverPlayer, "Renommer le home", entry.nom(), (target, newName) -> {
               if (newName != null && !newName.isBlank() && homeState != null) {
                  homeState.renameHome(playerUuid, realIndex, newName);
                  target.method_64398(class_2561.method_43470("Home renomme: " + newName).method_27692(class_124.field_1060));
               }
               target.method_17355(provider(target));
            }));
            return;
         }

         teleportToHome(serverPlayer, entry);
         serverPlayer.method_7346();
      } catch (Exception e) {
         // Do not crash the server because of a menu interaction
         InSurvival.LOGGER.warn("Failed to handle home click", e);
      }
   }

   /**
    * Looks up the target world by the entry's dimension key. If the server has no such world, the
    * player is neither moved nor messaged. Failures are logged, so the caller's next step still
    * runs.
    */
   private void teleportToHome(class_3222 sp, HomeState.HomeEntry entry) {
      try {
         MinecraftServer server = sp.method_51469().method_8503();
         if (server == null) return;
         class_3218 targetLevel = server.method_3847(entry.dimensionKey());
         if (targetLevel != null) {
            sp.method_48105(targetLevel, entry.x(), entry.y(), entry.z(), java.util.Set.of(), entry.yaw(), entry.pitch(), false);
            sp.method_64398(class_2561.method_43470("Teleporte a " + entry.nom()).method_27692(class_124.field_1060));
         }
      } catch (Exception e) {
         InSurvival.LOGGER.warn("Failed to teleport to home", e);
      }
   }

   /**
    * Saves a home named "Home" at the player's position and facing, with the dimension key as a
    * string, so new homes share one name until renamed. The overworld key is used only when
    * toString gives null.
    */
   private void addNewHome(class_3222 sp) {
      try {
         String dim = sp.method_51469().method_27983().toString();
         HomeState.HomeEntry newHome = new HomeState.HomeEntry("Home", sp.method_23317(), sp.method_23318(), sp.method_23321(), sp.method_36454(), sp.method_36455(), dim != null ? dim : "minecraft:overworld");
         homeState.addHome(playerUuid, newHome);
         sp.method_64398(class_2561.method_43470("Home defini!").method_27692(class_124.field_1060));
         this.rafraichir();
      } catch (Exception e) {
         InSurvival.LOGGER.warn("Failed to add new home", e);
      }
   }

   /**
    * Clears the container, then fills the 45 home slots three ways: a named bed per stored home,
    * an item labelled as empty for free positions below maxHomes, and blank filler past the cap.
    * Example with 3 homes, cap 50, page 1: start is 45, positions 45 to 49 show empty slots, and
    * 50 to 89 show filler.
    */
   private void rafraichir() {
      this.container.method_5448();
      java.util.List<HomeState.HomeEntry> homes = this.homeState.getHomes(this.playerUuid);
      java.util.List<Integer> sortedIndices = this.indicesTries(homes);
      int start = this.pageActuelle * HOME_SLOTS;

      for (int slot = 0; slot < HOME_SLOTS; slot++) {
         int globalIndex = start + slot;
         if (globalIndex < sortedIndices.size()) {
            int realIndex = sortedIndices.get(globalIndex);
            HomeState.HomeEntry entry = homes.get(realIndex);
            class_1799 bed = new class_1799(class_1802.field_8893);
            bed.method_57379(class_9334.field_49631, class_2561.method_43470("§9" + entry.nom()).method_27692(class_124.field_1070));
            this.container.method_5447(slot, bed);
         } else if (globalIndex < maxHomes) {
            class_1799 bed = new class_1799(class_1802.field_8789);
            bed.method_57379(class_9334.field_49631, class_2561.method_43470("§cEmplacement vide").method_27692(class_124.field_1070));
            this.container.method_5447(slot, bed);
         } else {
            this.container.method_5447(slot, MenuItems.named(class_1802.field_8871, "", class_124.field_1063));
         }
      }

      this.container.method_5447(DELETE_TOGGLE, MenuItems.named(modeSuppression ? class_1802.field_8793 : class_1802.field_8725, modeSuppression ? "§cMode suppression ACTIF" : "§7Mode suppression", modeSuppression ? class_124.field_1061 : class_124.field_1080));
      this.container.method_5447(RENAME_TOGGLE, MenuItems.named(modeRenommage ? class_1802.field_8788 : class_1802.field_40229, modeRenommage ? "§eMode renommage ACTIF" : "§7Mode renommage", modeRenommage ? class_124.field_1054 : class_124.field_1080));
      // The arrow slots show filler when no move is possible, so clicks there find no page to move
      // to.
      this.container.method_5447(PREV_PAGE, pageActuelle > 0 ? MenuItems.named(class_1802.field_8107, "Page precedente", class_124.field_1054) : MenuItems.named(class_1802.field_8871, "", class_124.field_1063));
      this.container.method_5447(NEXT_PAGE, pageActuelle < this.nbPages() - 1 ? MenuItems.named(class_1802.field_8107, "Page suivante", class_124.field_1054) : MenuItems.named(class_1802.field_8871, "", class_124.field_1063));

      for (int slot = 47; slot <= 51; slot++) {
         this.container.method_5447(slot, MenuItems.named(class_1802.field_8157, "", class_124.field_1063));
      }

      // Copies each container stack into its slot object, then calls method_7623, so the slots
      // match the container just rebuilt.
      for (int slot = 0; slot < 54; slot++) {
         this.field_7761.get(slot).method_7673(this.container.method_5438(slot));
      }

      this.method_7623();
   }

   /**
    * Gives 0 to n-1 in stored order. Drawing and clicking both map through it, which keeps a shown
    * slot and the entry it acts on in step.
    */
   private java.util.List<Integer> indicesTries(java.util.List<HomeState.HomeEntry> homes) {
      java.util.List<Integer> indices = new ArrayList<>();
      for (int i = 0; i < homes.size(); i++) {
         indices.add(i);
      }
      return indices;
   }

   /**
    * Pages come from the cap: 90 gives ceilDiv(90, 45) = 2, 91 gives 3, and a cap of 0 or below
    * still gives 1.
    */
   private int nbPages() {
      return Math.max(1, Math.ceilDiv(this.maxHomes, HOME_SLOTS));
   }
}
