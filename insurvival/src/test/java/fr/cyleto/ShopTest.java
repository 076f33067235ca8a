/*
 * Checks the shop through the launcher as the player Steve. It covers reloading the catalog file,
 * the paged /shop grid and its search, and the buy view. It also covers the /buy, /buyshulker and
 * /sell commands, and that every bundled catalog id names a game item. The catalog is the shared
 * InSurvival.SHOP_CATALOG, so the test that rewrites config/insurvival_shop.json restores it and
 * reloads before returning. Money is granted in creative mode and the game is then set back to
 * survival.
 */
package fr.cyleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import fr.cyleto.network.ShopSearchPayload;
import fr.cyleto.shop.ShopCatalog;
import fr.cyleto.shop.ShopPopularityState;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import launcher.Game;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1802;
import net.minecraft.class_2596;
import net.minecraft.class_2960;
import net.minecraft.class_5250;
import net.minecraft.class_7439;

import org.junit.jupiter.api.Test;

class ShopTest {
    private static String inventory(Game game) {
        return Play.run(game, "inv");
    }

    @Test
    void reloadReadsTheEditedCatalogAndAnUnreadableOneGivesZeroInRed() throws Exception {
        Game game = Play.world();
        Path catalog = Path.of("config", "insurvival_shop.json");
        // The config catalog is saved byte for byte so the finally block can restore it for the
        // other tests reading the same shared catalog.
        byte[] original = Files.readAllBytes(catalog);
        try {
            Files.writeString(catalog, "[{\"itemId\": \"minecraft:stone\", \"displayName\": \"Rock\", \"stackSize\": 64,"
                    + " \"sellPrice\": 1, \"shopPrice\": 3}]");
            // After reload the one-entry file replaces the whole catalog.
            assertEquals("chat> Catalogue recharge: 1 items.", Play.run(game, "/insurvival reload"));
            assertTrue(Play.run(game, "/shop").contains("  0: 1 minecraft:stone \"Rock | Buy 3 $ | Sell 1 $\""));
            Play.run(game, "close");

            Files.writeString(catalog, "[{\"itemId\": ");
            // Run on the server directly rather than through Play.run, so the raw packets stay
            // queued for the loop below.
            game.server().runCommand(game.player(), "/insurvival reload");
            class_2596 packet;
            // Polls the player's packet queue until a chat packet comes; an empty queue returns
            // null, which fails the assertion instead of looping forever.
            while (!((packet = game.player().field_13987.poll()) instanceof class_7439)) {
                assertTrue(packet != null, "no chat answer");
            }
            class_7439 answer = (class_7439) packet;
            assertEquals("Catalogue recharge: 0 items.", answer.content().getString());
            // The reply must carry exactly one formatting, class_124.field_1061, the red named by
            // the test.
            assertEquals(List.of(class_124.field_1061), ((class_5250) answer.content()).formatting());
            // An unreadable file leaves zero entries, so even stone is no longer found.
            assertEquals("chat> Item introuvable: stone", Play.run(game, "/buy stone 1"));
        } finally {
            Files.write(catalog, original);
            Play.run(game, "/insurvival reload");
        }
        // Counts entries as occurrences of the "itemId" key, one per catalog object, to predict
        // the reload message of the restored file.
        long entries = Files.readString(catalog).split("\"itemId\"").length - 1;
        assertEquals("chat> Catalogue recharge: " + entries + " items.", Play.run(game, "/insurvival reload"));
    }

    @Test
    void theShopListsEntriesWithPricesAndPages() {
        Game game = Play.world();
        // Pages hold 44 entries, and the count rounds up: 100 entries give (100 + 43) / 44 = 3
        // pages.
        int pages = (fr.cyleto.InSurvival.SHOP_CATALOG.size() + 43) / 44;
        String shop = Play.run(game, "/shop");
        assertTrue(shop.startsWith("menu> InSurvival Shop (minecraft:generic_9x6)"), shop);
        List<String> grid = shop.lines().filter(line -> line.matches("  \\d+: .*")).toList();
        assertEquals(54, grid.size(), shop);
        for (String line : grid) {
            int slot = Integer.parseInt(line.substring(2, line.indexOf(':')));
            // Slots 0–44 other than 40 are the 44 entry slots; 40 holds the search compass and 45
            // onward the navigation. Only entry slots must match the Buy/Sell label, with prices
            // possibly shortened as K, M or B, so page 1 must be full.
            if (slot < 45 && slot != 40) {
                assertTrue(line.matches("  \\d+: 1 minecraft:\\w+ \"[^|\"]+ \\| Buy [\\d.]+[KMB]? \\$ \\| Sell [\\d.]+[KMB]? \\$\""), line);
            }
        }
        assertTrue(shop.contains("  46: 1 minecraft:paper \"Page 1 / " + pages + "\""), shop);
        // Slot 47 turns to the next page and slot 45 goes back; the paper in slot 46 tracks the
        // page.
        String next = Play.run(game, "click 47");
        assertTrue(next.contains("  46: 1 minecraft:paper \"Page 2 / " + pages + "\""), next);
        assertTrue(Play.run(game, "click 45").contains("  46: 1 minecraft:paper \"Page 1 / " + pages + "\""));

        // A word after /shop opens a filtered menu titled with it, with the query on the compass
        // and a single page.
        String oak = Play.run(game, "close", "/shop oak");
        assertTrue(oak.contains("menu> Shop: oak (minecraft:generic_9x6)"), oak);
        assertTrue(oak.contains("  0: 1 minecraft:oak_log \"Oak Log | Buy 20 $ | Sell 4 $\""), oak);
        assertTrue(oak.contains("  40: 1 minecraft:compass \"Recherche: oak\""), oak);
        assertTrue(oak.contains("  46: 1 minecraft:paper \"Page 1 / 1\""), oak);
    }

    @Test
    void theClientSearchFieldNarrowsTheOpenShop() {
        Game game = Play.world();
        Play.run(game, "/shop");
        // The payload the client search field sends; the open shop is narrowed and shown on the
        // next tick, down to an empty slot 4.
        ClientPlayNetworking.send(new ShopSearchPayload("oak"));
        String found = Play.run(game, "tick");
        assertTrue(found.contains("  0: 1 minecraft:oak_log \"Oak Log | Buy 20 $ | Sell 4 $\""), found);
        assertTrue(found.contains("  4: (empty)"), found);
        assertTrue(found.contains("  40: 1 minecraft:compass \"Recherche: oak\""), found);
        assertTrue(found.contains("  46: 1 minecraft:paper \"Page 1 / 1\""), found);
    }

    @Test
    void theBuyViewSetsTheQuantityBuysAndGoesBack() {
        Game game = Play.world();
        // Clicking an entry of the filtered list opens its buy view at quantity 1.
        String view = Play.run(game, "/shop cobblestone", "click 0");
        assertTrue(view.contains("  13: 1 minecraft:cobblestone \"Cobblestone x1\""), view);
        // With no money, even one cobblestone at 5 $ is refused.
        assertEquals("chat> Solde insuffisant: 5 $", Play.run(game, "click 18"));
        Play.run(game, "gamemode creative", "/money give Steve 10000", "gamemode survival");
        // Slot 12 adds one, slot 10 removes one, slot 14 sets the stack of 64 and slot 16 resets
        // to 1. Slot 22 prices the current quantity: 2 × 5 = 10 $.
        assertTrue(Play.run(game, "click 12", "click 12").contains("  4: 1 minecraft:paper \"Quantite: 3\""));
        assertTrue(Play.run(game, "click 10").contains("  4: 1 minecraft:paper \"Quantite: 2\""));
        assertTrue(Play.run(game, "click 14").contains("  4: 1 minecraft:paper \"Quantite: 64\""));
        assertTrue(Play.run(game, "click 16").contains("  4: 1 minecraft:paper \"Quantite: 1\""));
        assertTrue(Play.run(game, "click 12").contains("  22: 1 minecraft:gold_ingot \"Prix: 10 $\""));

        assertEquals("chat> Achat: 2x Cobblestone pour 10 $", Play.run(game, "click 18"));
        // Slot 20 buys a full box whatever the quantity: 27 × 64 × 5 = 8,640, shown as 8.6K $.
        assertEquals("chat> Shulker achetee: Cobblestone pour 8.6K $", Play.run(game, "click 20"));
        assertEquals(10000 - 10 - 27 * 64 * 5, Play.balance(game));
        String inv = inventory(game);
        assertTrue(inv.contains("inv> 0: 2 minecraft:cobblestone"), inv);
        assertTrue(inv.contains("inv> 1: 1 minecraft:shulker_box \"Shulker Cobblestone\" holding [64 minecraft:cobblestone"), inv);

        // Slot 26 goes back to the filtered list the view came from.
        String back = Play.run(game, "click 26");
        assertTrue(back.contains("  0: 1 minecraft:cobblestone \"Cobblestone | Buy 5 $ | Sell 1 $\""), back);
        Play.run(game, "click 0");
        // Closing the buy view brings back the filtered list instead of leaving no menu; slot 53
        // of the list closes it.
        String reopened = Play.run(game, "close");
        assertTrue(reopened.contains("menu> Shop: cobblestone (minecraft:generic_9x6)"), reopened);
        assertTrue(reopened.contains("  0: 1 minecraft:cobblestone \"Cobblestone | Buy 5 $ | Sell 1 $\""), reopened);
        assertTrue(Play.run(game, "click 53").contains("menu> closed"));
    }

    @Test
    void buyCommandGivesTheItemsAndRefusesAnUnknownWordOrAShortBalance() {
        Game game = Play.world(100);
        // The prefix "oak" picks Oak Log at 20 $ each, leaving 40 of the 100.
        assertEquals("chat> Achat: 3x Oak Log pour 60 $", Play.run(game, "/buy oak 3"));
        assertEquals(40, Play.balance(game));
        assertTrue(inventory(game).contains("inv> 0: 3 minecraft:oak_log"));
        assertEquals("chat> Item introuvable: zzz", Play.run(game, "/buy zzz 2"));
        // A second 60 $ purchase exceeds the 40 left and charges nothing.
        assertEquals("chat> Solde insuffisant: 60 $", Play.run(game, "/buy oak 3"));
        assertEquals(40, Play.balance(game));

        // Once the dirt fills the inventory, none of the 130 cobblestone can be stored, and they
        // drop as 64 + 64 + 2.
        Play.run(game, "gamemode creative", "/money give Steve 1000", "gamemode survival", "give dirt 2304", "/buy cobble 130");
        assertEquals(List.of(64, 64, 2), game.player().method_51469().itemEntities().stream().map(e -> e.method_6983().method_7947()).toList(),
                "what a full inventory cannot take drops in stacks of at most 64");
    }

    @Test
    void buyShulkerCommandGivesABoxOf27Stacks() {
        Game game = Play.world(100_000);
        // The box price is printed before the balance check, so refused and accepted purchases
        // both show two lines.
        String output = Play.run(game, "/buyshulker diamond_b");
        assertEquals("chat> Prix shulker: 38.9M $\nchat> Solde insuffisant pour une shulker complete: 38.9M $", output);
        output = Play.run(game, "/buyshulker cobble");
        assertEquals("chat> Prix shulker: 8.6K $\nchat> Shulker achetee: Cobblestone pour 8.6K $", output);
        assertEquals(100_000 - 8640, Play.balance(game));
        String inv = inventory(game);
        assertTrue(inv.contains("inv> 0: 1 minecraft:shulker_box \"Shulker Cobblestone\" holding ["
                + String.join(", ", java.util.Collections.nCopies(27, "64 minecraft:cobblestone")) + "]"), inv);
        assertEquals("chat> Item introuvable: zzz", Play.run(game, "/buyshulker zzz"));
        assertTrue(Play.run(game, "/buyshulker egg").contains("chat> Shulker achetee: Egg pour 4.3K $"));
        // Eggs stack to 16, so one box counts 27 × 16 = 432 bought items toward popularity.
        assertEquals(27 * 16, ShopPopularityState.getServerState(game.server()).getCount("minecraft:egg"), "a box of 27 stacks of 16");
    }

    @Test
    void sellPaysForCatalogItemsAndGivesTheOthersBack() {
        Game game = Play.world();
        Play.run(game, "give cobblestone 10", "give diamond 2", "give skeleton_skull 1", "/sell");
        // Clicks 81 to 83 reach the given items on the player's side. The first is picked up and
        // placed in sell slot 0, the others are shift-clicked in, which puts the skull in slot 2.
        Play.run(game, "click 81", "click 0", "click 82 shift", "click 83 shift");
        assertTrue(Play.run(game, "menu").contains("  2: 1 minecraft:skeleton_skull"));
        // Slot 53 sells 10 cobblestone at 1 $ and 2 diamonds at 500 $: 12 items for 1,010, shown
        // as 1.0K $. The skull, absent from the catalog, goes back to the inventory.
        String sold = Play.run(game, "click 53");
        assertTrue(sold.startsWith("chat> Vente: 12 items -> 1.0K $"), sold);
        assertEquals(10 * 1 + 2 * 500, Play.balance(game));
        String inv = inventory(game);
        assertTrue(inv.contains("skeleton_skull") && !inv.contains("cobblestone") && !inv.contains("diamond"), inv);
        // Closing after the sale finds nothing sellable left and says so.
        assertEquals("chat> Aucun item vendable depose.", Play.run(game, "close").lines().findFirst().orElse(""));
    }

    @Test
    void searchPutsNamesAndIdPathsStartingWithTheQueryFirst() {
        Game game = Play.world(1000);
        assertEquals("chat> Achat: 1x Bricks pour 40 $", Play.run(game, "/buy bricks 1"));
        assertEquals("chat> Achat: 1x Arrow pour 10 $", Play.run(game, "/buy arr 1"));
        // "pork" finds Raw Porkchop through its id path porkchop, since the name itself does not
        // start with the word.
        assertEquals("chat> Achat: 1x Raw Porkchop pour 20 $", Play.run(game, "/buy pork 1"));

        String pork = Play.run(game, "/shop porkchop");
        // Entries whose id starts with the query come first, so porkchop precedes cooked_porkchop
        // and oak_log precedes dark_oak_log.
        assertTrue(pork.contains("  0: 1 minecraft:porkchop \"Raw Porkchop") && pork.contains("  1: 1 minecraft:cooked_porkchop"), pork);
        String oak = Play.run(game, "close", "/shop oak_log");
        assertTrue(oak.contains("  0: 1 minecraft:oak_log") && oak.contains("  1: 1 minecraft:dark_oak_log"), oak);
        // A blank search from the client brings back the full catalog and its page count.
        ClientPlayNetworking.send(new ShopSearchPayload("  "));
        int pages = (fr.cyleto.InSurvival.SHOP_CATALOG.size() + 43) / 44;
        assertTrue(Play.run(game, "tick").contains("  46: 1 minecraft:paper \"Page 1 / " + pages + "\""));
    }

    @Test
    void everyCatalogItemExistsInTheGame() throws Exception {
        Game.start();
        // Reads the catalog bundled as a resource, not the config copy the reload test edits.
        try (var reader = new InputStreamReader(ShopCatalog.class.getResourceAsStream("/insurvival_shop.json"), StandardCharsets.UTF_8)) {
            for (JsonElement entry : JsonParser.parseReader(reader).getAsJsonArray()) {
                String id = entry.getAsJsonObject().get("itemId").getAsString();
                // An id fails when resolveItem returns class_1802.field_8162; the id itself is the
                // failure message.
                assertNotEquals(class_1802.field_8162, ShopCatalog.resolveItem(class_2960.method_12829(id)), id);
            }
        }
    }
}
