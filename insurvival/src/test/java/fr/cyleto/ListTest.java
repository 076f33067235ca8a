/*
 * Tests material lists. A list is built by picking items in the list shop and sending the quantity
 * payload a client sends, then saved to material_lists.json and browsed, edited, renamed, deleted
 * or bought as named shulker boxes. woodList leaves a saved list of 12 birch logs with the
 * overview open. Assertions compare menu and chat text with MaterialListState, the balance and the
 * inventory. The prices traced below are 20 $ per birch log plus 25000 $ per shulker.
 */
package fr.cyleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.cyleto.list.MaterialList;
import fr.cyleto.list.MaterialListEntry;
import fr.cyleto.list.MaterialListState;
import fr.cyleto.network.ShopBuyQuantityPayload;
import fr.cyleto.storage.ModDataManager;

import java.nio.file.Files;
import java.util.List;
import java.util.Optional;

import launcher.Game;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;

/** Material lists: slots on page 1 of the list shop are 0 amethyst shard, 1 andesite, 6 birch log, 43 dirt, 44 dispenser. */
class ListTest {
    /** Picks the item in the list shop, sends the quantity as the client field does, and goes back to browsing. */
    private static String add(Game game, int slot, int quantity) {
        String shown = Play.run(game, "click " + slot);
        ClientPlayNetworking.send(new ShopBuyQuantityPayload(quantity));
        // Slot 26 returns to the shop, and its output is appended so callers see both steps.
        return shown + "\n" + Play.run(game, "click 26");
    }

    /** A saved list holding 12 birch logs; the list overview is left open. */
    private static void woodList(Game game) {
        Play.run(game, "/list create Wood");
        add(game, 6, 12);
        // Slot 52 saves the list and shows the overview.
        Play.run(game, "click 52");
    }

    private static Optional<MaterialList> list(Game game, String name) {
        return MaterialListState.get(game.server()).find(game.player().method_5667(), name);
    }

    private static String shulkers(Game game) {
        // Keeps only inventory lines that hold a shulker box, each ending in a newline; with no
        // shulker the result is the empty string.
        return Play.run(game, "inv").lines().filter(line -> line.contains("shulker_box")).reduce("", (a, b) -> a + b + "\n");
    }

    @Test
    void createPicksItemsTakesTheClientQuantityRemovesTheLastAndSaves() throws Exception {
        Game game = Play.world();
        String created = Play.run(game, "/list create Wood");
        assertTrue(created.contains("menu> Liste: Wood (minecraft:generic_9x6)"), created);
        assertTrue(created.contains("chat> Liste creee: Wood"), created);
        assertTrue(add(game, 6, 12).contains("chat> Ajoute: 12x Birch Log"));
        // Two picks are pending and neither is saved yet.
        assertTrue(add(game, 43, 5).contains("50: 1 minecraft:chest \"En attente: 2 entree(s)\""));
        // Slot 51 removes the last pick, the dirt.
        assertTrue(Play.run(game, "click 51").contains("chat> Retire: 5x minecraft:dirt"));
        String saved = Play.run(game, "click 52");
        assertTrue(saved.contains("chat> Liste enregistree: Wood (1 entrees)"), saved);
        // 12 logs at 20 $ plus one 25000 $ shulker is 25240 $, shown as 25.2K.
        assertTrue(saved.contains("0: 1 minecraft:paper \"Wood | 1 items | 25.2K $\""), saved);
        String json = Files.readString(ModDataManager.getWorldDir(game.server()).resolve("material_lists.json"));
        assertTrue(json.contains("\"itemId\": \"minecraft:birch_log\"") && json.contains("\"quantity\": 12"), json);
        // The removed dirt never reaches the file.
        assertFalse(json.contains("dirt"), json);
        // Slot 48 starts a new list under a default name.
        String fromSlot = Play.run(game, "click 48");
        assertTrue(fromSlot.contains("menu> Liste: Liste 1 (minecraft:generic_9x6)"), fromSlot);
    }

    @Test
    void aDoubleClickInDeleteModeDeletesTheList() {
        Game game = Play.world();
        woodList(game);
        // Slot 49 enters delete mode. The first click on a list asks for confirmation and the
        // second deletes it.
        String deleted = Play.run(game, "click 49", "click 0", "click 0");
        assertTrue(deleted.contains("chat> Re-cliquez pour confirmer: Wood"), deleted);
        assertTrue(deleted.contains("chat> Liste supprimee: Wood"), deleted);
        assertTrue(deleted.contains("0: (empty)"), deleted);
        assertTrue(list(game, "Wood").isEmpty());
    }

    @Test
    void editModeChangesQuantitiesAddsItemsAndSaves() {
        Game game = Play.world();
        woodList(game);
        String opened = Play.run(game, "click 50", "click 0");
        assertTrue(opened.contains("menu> Edition: Wood (minecraft:generic_9x6)"), opened);
        // Two left clicks and a right click on the entry take the 12 logs to 13.
        String changed = Play.run(game, "click 0", "click 0", "click 0 right");
        assertTrue(changed.endsWith("0: 1 minecraft:birch_log \"minecraft:birch_log x13\""), changed);
        // Slot 49 goes back to the shop to add more items to the list being edited.
        assertTrue(Play.run(game, "click 49").contains("menu> Liste: Wood"));
        add(game, 43, 5);
        String back = Play.run(game, "click 52");
        assertTrue(back.contains("menu> Edition: Wood") && back.contains("1: 1 minecraft:dirt \"minecraft:dirt x5\""), back);
        // Edits reach the stored list only when slot 50 saves.
        assertTrue(Play.run(game, "click 50").contains("chat> Liste sauvegardee."));
        assertEquals("[MaterialListEntry[itemId=minecraft:birch_log, quantity=13], MaterialListEntry[itemId=minecraft:dirt, quantity=5]]",
                list(game, "Wood").orElseThrow().entries().toString());
    }

    @Test
    void theListMenusTakeNoneOfThePlayersItemsAndDropWhatIsHeldOutside() {
        Game game = Play.world();
        woodList(game);
        // Shift-clicking the player's stack into the list overview prints nothing, because the
        // menu takes no item.
        assertEquals("", Play.run(game, "give cobblestone 5", "click 81 shift"));
        assertTrue(Play.run(game, "click 50", "click 0", "click 81 shift", "menu").contains("  0: 1 minecraft:birch_log"));
        assertTrue(Play.run(game, "inv").contains("inv> 0: 5 minecraft:cobblestone"));
        // The cobblestone picked up and clicked outside is dropped on the ground, all 5 of it.
        assertTrue(Play.run(game, "click 81", "click -999").contains("cursor> (empty)"));
        assertEquals(5, game.player().method_51469().itemEntities().getFirst().method_6983().method_7947());
    }

    @Test
    void buyModeTakesThePriceAndGivesANamedShulker() {
        Game game = Play.world();
        woodList(game);
        Play.run(game, "gamemode creative", "/money give Steve 100000", "gamemode survival");
        // Slot 51 enters buy mode, slot 0 selects Wood, and slot 51 again confirms.
        String bought = Play.run(game, "click 51", "click 0", "click 51");
        assertTrue(bought.contains("chat> Liste selectionnee: Wood (25.2K $). Cliquez l'emeraude."), bought);
        assertTrue(bought.contains("chat> Liste \"Wood\" achetee pour 25.2K $ (1 shulker(s))"), bought);
        // Charged 12 logs at 20 $ plus one 25000 $ shulker.
        assertEquals(100000 - 12 * 20 - 25000, Play.balance(game));
        assertEquals("inv> 0: 1 minecraft:brown_shulker_box \"Liste: Wood\" holding [12 minecraft:birch_log]\n", shulkers(game));
    }

    @Test
    void renameModeTakesTheNameTypedInTheAnvil() {
        Game game = Play.world();
        woodList(game);
        String anvil = Play.run(game, "click 52", "click 0");
        assertTrue(anvil.contains("menu> Renommer la liste (minecraft:anvil)"), anvil);
        String renamed = Play.run(game, "anvil Planches", "click 2");
        assertTrue(renamed.contains("chat> Liste renommee: Planches"), renamed);
        assertTrue(renamed.contains("0: 1 minecraft:paper \"Planches | 1 items | 25.2K $\""), renamed);
        assertTrue(list(game, "Wood").isEmpty());
        assertEquals(12, list(game, "Planches").orElseThrow().entries().get(0).quantity());
    }

    @Test
    void boughtItemsArePackedInShulkersByGroupAndSplitPast27Stacks() {
        Game game = Play.world();
        Play.run(game, "/list create Mix");
        add(game, 44, 1);
        add(game, 6, 1);
        add(game, 1, 1);
        // 28 × 64 + 8 is 1800 dirt, more than the 27 stacks one shulker holds.
        add(game, 43, 28 * 64 + 8);
        add(game, 0, 1);
        Play.run(game, "click 52", "gamemode creative", "/money give Steve 1000000");
        // One shulker each for the log, andesite, dispenser and amethyst, and two for the dirt.
        assertTrue(Play.run(game, "click 51", "click 0", "click 51").contains("(6 shulker(s))"));
        // Item costs in the order added: 200 + 20 + 8 + 1800 dirt at 4 + 60, then 25000 for each
        // shulker.
        assertEquals(1_000_000 - (200 + 20 + 8 + 1800 * 4 + 60) - 6 * 25_000, Play.balance(game), "each of the 6 shulkers is paid");
        // 27 full stacks fill one box; the trailing comma and space are cut below.
        String full = "64 minecraft:dirt, ".repeat(27);
        assertEquals("""
                inv> 0: 1 minecraft:brown_shulker_box "Liste: Mix" holding [1 minecraft:birch_log]
                inv> 1: 1 minecraft:green_shulker_box "Liste: Mix" holding [%s]
                inv> 2: 1 minecraft:green_shulker_box "Liste: Mix" holding [64 minecraft:dirt, 8 minecraft:dirt]
                inv> 3: 1 minecraft:light_gray_shulker_box "Liste: Mix" holding [1 minecraft:andesite]
                inv> 4: 1 minecraft:red_shulker_box "Liste: Mix" holding [1 minecraft:dispenser]
                inv> 5: 1 minecraft:shulker_box "Liste: Mix" holding [1 minecraft:amethyst_shard]
                """.formatted(full.substring(0, full.length() - 2)), shulkers(game));
    }

    @Test
    void refusalsLeaveListsAndMoneyAsTheyWere() throws Exception {
        Game game = Play.world();
        woodList(game);
        // A name of only spaces goes straight to the server, and its refusal is read from the next
        // output.
        game.server().runCommand(game.player(), "/list create   ");
        assertTrue(Play.run(game, "menu").contains("chat> Nom invalide."));
        // Names are compared ignoring case, so wOOD clashes with Wood.
        assertTrue(Play.run(game, "/list create wOOD").contains("chat> Une liste avec ce nom existe deja."));
        Play.run(game, "/list create Stone", "click 52");
        // Renaming Stone to wood is refused for the same reason.
        String rename = Play.run(game, "click 52", "click 1", "anvil wood", "click 2");
        assertTrue(rename.contains("chat> Impossible de renommer (nom deja pris?)."), rename);
        // With 0 $ the purchase is refused and no shulker is given.
        String poor = Play.run(game, "click 51", "click 0", "click 51");
        assertTrue(poor.contains("chat> Solde insuffisant: 25.2K $"), poor);
        assertEquals("", shulkers(game));
        assertEquals(0, Play.balance(game));
        Play.run(game, "click 49", "click 0");
        // The wait lets the first delete click's confirmation lapse, so the next click asks again
        // and Wood survives.
        Thread.sleep(700);
        assertTrue(Play.run(game, "click 0").contains("chat> Re-cliquez pour confirmer: Wood"));
        assertTrue(list(game, "Wood").isPresent() && list(game, "Stone").isPresent());

        // Saved directly with bedrock, an item the list shop does not sell, so no price can be
        // found for it.
        MaterialListState.get(game.server()).saveList(game.player().method_5667(),
                new MaterialList("Gone", List.of(new MaterialListEntry(class_2960.method_60655("minecraft", "bedrock"), 3))));
        Play.run(game, "close", "gamemode creative", "/money give Steve 100000", "/list");
        String gone = Play.run(game, "click 51", "click 2", "click 51");
        assertTrue(gone.contains("chat> Impossible de calculer le prix."), gone);
        assertEquals(100_000, Play.balance(game), "a list of items the shop no longer sells costs nothing and is not bought");
    }
}
