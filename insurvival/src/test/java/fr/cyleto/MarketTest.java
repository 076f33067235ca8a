/*
 * Exercises the market through the launcher, acting as the player Steve. Each test opens a new
 * world, sometimes seeded with state JSON files written under config/insurvival/<world> before the
 * server loads them. It then types commands and menu clicks and checks chat lines, balances and
 * saved state. The price tests seed a world age, a cycle position and trade counts so that a
 * single "tick" ends a price cycle. The spawner tests drive the /sp menu by slot number and read
 * back spawners.json.
 */
package fr.cyleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.cyleto.economy.DynamicPriceManager;
import fr.cyleto.economy.ItemTradeState;
import fr.cyleto.input.ChatInputManager;
import fr.cyleto.menu.ShopBuyMenu;
import fr.cyleto.shop.ShopEntry;
import fr.cyleto.spawner.SpawnerState;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import launcher.Game;

import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;

/** Dynamic prices, chat input, the buy menu opened by a caller, and the passive spawners of /sp. */
class MarketTest {
    /**
     * Milliseconds in one day; an age of 11 days sets creationTime to now minus 950,400,000.
     */
    private static final long DAY_MS = 86_400_000L;

    /** A new world whose state files (name, json, name, json...) are written before its server starts. */
    private static Game world(String... files) throws Exception {
        // The nanosecond clock gives each world its own directory, so files from another test's
        // world are not picked up.
        String name = "market-" + System.nanoTime();
        Path dir = Path.of("config", "insurvival", name);
        Files.createDirectories(dir);
        // Arguments come in name/content pairs; an odd count makes files[i + 1] throw
        // ArrayIndexOutOfBoundsException before the game starts.
        for (int i = 0; i < files.length; i += 2) {
            Files.writeString(dir.resolve(files[i] + ".json"), files[i + 1]);
        }
        // The files already exist when openWorld runs, and the tests rely on the server loading
        // them as the world's starting state.
        Game game = Game.start();
        game.openWorld(name);
        game.run("join Steve");
        return game;
    }

    /** An old world one tick before the end of a price cycle, stone bought 60 times in the cycle. */
    private static Game pricedWorld(long ageDays) throws Exception {
        // With ticksElapsed just under the cycle end, a single "tick" command closes the cycle and
        // recomputes modifiers from the seeded counts.
        return world("world_age", "{\"creationTime\": " + (System.currentTimeMillis() - ageDays * DAY_MS) + "}",
                "dynamic_prices", "{\"ticksElapsed\": 239999}",
                "item_trade", "{\"buyCounts\": {\"minecraft:stone\": 60}}");
    }

    private static Path file(Game game, String name) {
        // Rebuilds the directory world() writes into, taking the name from the running server, so
        // saved state can be read back as text.
        return Path.of("config", "insurvival", game.server().method_27728().method_150(), name + ".json");
    }

    private static ShopEntry entry(String id) {
        // Matches the full id string such as "minecraft:stone"; an id absent from the catalog
        // makes orElseThrow throw NoSuchElementException.
        return InSurvival.SHOP_CATALOG.entries().stream().filter(e -> e.itemId().toString().equals(id)).findFirst().orElseThrow();
    }

    private static String times(int n, String line) {
        return String.join("\n", java.util.Collections.nCopies(n, line));
    }

    private static String run(Game game, String lines) {
        return Play.run(game, lines.split("\n"));
    }

    // Job 22
    @Test
    void onHardAfterTenDaysTheCycleRaisesAHeavilyBoughtItemAndBuyChargesIt() throws Exception {
        Game game = pricedWorld(11);
        run(game, "gamemode creative\n/money give Steve 10000\ndifficulty hard");
        // This buy still pays the base 10 $ and lifts the cycle's count from the seeded 60 to 61
        // before the tick ends the cycle on hard.
        assertTrue(run(game, "/buy stone 1").contains("chat> Achat: 1x Stone pour 10 $"));
        Play.run(game, "tick");
        // The modifier is only bounded to 1.1–1.3, so every expected charge below is derived from
        // the value actually stored.
        double modifier = DynamicPriceManager.getServerState(game.server()).priceModifiers().get("minecraft:stone");
        assertTrue(modifier >= 1.1 && modifier <= 1.3, "modifier " + modifier);
        // The saved JSON must hold the same number as memory, showing the state was written when
        // the cycle ended.
        assertTrue(Files.readString(file(game, "dynamic_prices")).contains("\"minecraft:stone\": " + modifier));
        long before = Play.balance(game);
        String output = Play.run(game, "/buy stone 100");
        // The unit price is rounded to whole dollars before multiplying: with modifier 1.2,
        // round(12.0) = 12, so 100 stone cost 1200.
        long charged = 100 * Math.round(10 * modifier);
        assertEquals(charged, before - Play.balance(game));
        // Thousands are shown with one decimal: 1200 / 100 = 12 in long division, then 12 / 10.0 =
        // 1.2, giving "1.2K $".
        assertTrue(output.contains("chat> Achat: 100x Stone pour " + (charged / 100) / 10.0 + "K $"), output);
        // The cycle cleared the earlier 61 buys, so only these 100 are counted.
        assertEquals(100L, ItemTradeState.get(game.server()).getBuyCount("minecraft:stone"));
    }

    @Test
    void pricesOnlyDriftOnHardInAWorldTenDaysOldButEachCycleClearsTheCounts() throws Exception {
        Game young = pricedWorld(9);
        // At nine days old the cycle still ends and clears the 60 seeded buys, but it sets no
        // modifier.
        run(young, "difficulty hard\ntick");
        assertTrue(DynamicPriceManager.getServerState(young.server()).priceModifiers().isEmpty());
        assertEquals(0L, ItemTradeState.get(young.server()).getBuyCount("minecraft:stone"));

        Game normal = pricedWorld(11);
        // At eleven days on normal difficulty stone keeps its base 10 $, so 10 stone take all of
        // the 100 given.
        run(normal, "difficulty normal\ntick\ngamemode creative\n/money give Steve 100");
        assertTrue(Play.run(normal, "/buy stone 10").contains("chat> Achat: 10x Stone pour 100 $"));
        assertEquals(0L, Play.balance(normal));
    }

    @Test
    void heavySellingLowersThePriceOnHard() throws Exception {
        Game game = world("world_age", "{\"creationTime\": " + (System.currentTimeMillis() - 11 * DAY_MS) + "}",
                "dynamic_prices", "{\"ticksElapsed\": 239999, \"priceModifiers\": {\"minecraft:stone\": 0.6}}",
                "item_trade", "{\"sellCounts\": {\"minecraft:stone\": 51}}");
        run(game, "difficulty hard\ntick\ngamemode creative\n/money give Steve 100");
        // Fifty-one sells bring the stored 0.6 down to 0.5, so stone costs 10 × 0.5 = 5 each and
        // 20 cost 100.
        assertEquals(0.5, DynamicPriceManager.getServerState(game.server()).priceModifiers().get("minecraft:stone"));
        assertTrue(Play.run(game, "/buy stone 20").contains("chat> Achat: 20x Stone pour 100 $"));
    }

    // Job 23
    @Test
    void aRequestedChatLineGoesToTheHandlerAndNotToChat() {
        Game game = Play.world();
        // The handler echoes what it receives; the prompt shows up among the lines of the next
        // run.
        ChatInputManager.request(game.player(), class_2561.method_43470("Nom du coffre ?"),
                (player, text) -> player.method_64398(class_2561.method_43470("Recu: " + text)));
        // The typed line carries extra spaces, yet the echo must read "Mon coffre" right after
        // "Recu: ", and no <Steve> chat line may appear.
        String output = Play.run(game, "chat  Mon coffre ");
        assertTrue(output.contains("chat> Nom du coffre ?"), output);
        assertTrue(output.contains("chat> Recu: Mon coffre"), output);
        assertFalse(output.contains("<Steve>"), output);
        // One answer consumes the request, so the next line is ordinary chat again.
        assertTrue(Play.run(game, "chat bonjour").contains("chat> <Steve> bonjour"));
    }

    @Test
    void aNewRequestReplacesTheOldOneSlashLinesWaitAndAFailingHandlerIsReported() {
        Game game = Play.world();
        List<String> replies = new ArrayList<>();
        ChatInputManager.request(game.player(), null, (player, text) -> replies.add("first " + text));
        // The second request replaces the first, and a null prompt is accepted.
        ChatInputManager.request(game.player(), null, (player, text) -> replies.add("second " + text));
        // A line starting with a slash is not taken as the answer and leaves the request waiting.
        Play.run(game, "chat /pas une reponse");
        assertTrue(replies.isEmpty());
        Play.run(game, "chat oui");
        assertEquals(List.of("second oui"), replies);

        // A throwing handler yields an error line for the player, and the text still stays out of
        // public chat.
        ChatInputManager.request(game.player(), null, (player, text) -> {
            throw new IllegalStateException("boom");
        });
        String output = Play.run(game, "chat x");
        assertTrue(output.contains("chat> Erreur lors du traitement de votre reponse."), output);
        assertFalse(output.contains("<Steve>"), output);
    }

    // Job 9
    @Test
    void theBuyMenuOpenedByACallerChangesTheQuantityAndBuys() {
        Game game = Play.world();
        run(game, "gamemode creative\n/money give Steve 1000");
        // Opens the buy menu directly with method_17355 and a starting quantity of 1, without
        // going through /shop.
        game.player().method_17355(ShopBuyMenu.provider(entry("minecraft:stone"), 1));
        // Slot 12 adds one and slot 10 removes one: 1 → 2 → 3 → 2, so buy slot 18 reads "Acheter
        // 2".
        String output = run(game, "click 12\nclick 12\nclick 10");
        assertTrue(output.contains("menu> Achat: Stone (minecraft:generic_9x3)"), output);
        assertTrue(output.contains("18: 1 minecraft:emerald \"Acheter 2\""), output);
        // Two stone at 10 $ cost 20, leaving 980 of 1000.
        assertTrue(Play.run(game, "click 18").contains("chat> Achat: 2x Stone pour 20 $"));
        assertEquals(980L, Play.balance(game));
        assertTrue(Play.run(game, "inv").contains("inv> 0: 2 minecraft:stone \"Stone\""));
        assertTrue(Play.run(game, "click 26").contains("menu> closed"));
    }

    @Test
    void theBuyMenuKeepsItsQuantityWithinOneAndTheStackAndRefusesWithoutMoney() {
        Game game = Play.world();
        // A starting quantity of 500 is clamped to the ender pearl stack of 16.
        game.player().method_17355(ShopBuyMenu.provider(entry("minecraft:ender_pearl"), 500));
        assertTrue(Play.run(game, "menu").contains("\"Acheter 16\""));
        // Adding at the maximum changes nothing, so no refresh is shown.
        assertTrue(Play.run(game, "click 12").isEmpty());
        // Slot 16 resets to 1, and slot 10 cannot go below 1.
        assertTrue(run(game, "click 16\nclick 10").contains("\"Acheter 1\""));
        assertTrue(Play.run(game, "click 14").contains("\"Acheter 16\""));
        // With no money given, 16 pearls cost 4.0K $ (250 each), and the box in slot 20 costs 27 ×
        // 16 × 250 = 108,000 whatever the quantity.
        assertTrue(Play.run(game, "click 18").contains("chat> Solde insuffisant: 4.0K $"));
        assertTrue(Play.run(game, "click 20").contains("chat> Solde insuffisant pour une shulker complete: 108K $"));
        assertFalse(Play.run(game, "inv").contains("ender_pearl"));
    }

    // Job 36
    @Test
    void spBuysASpawnerOfTheClickedType() {
        Game game = Play.world();
        run(game, "gamemode creative\n/money give Steve 5000000\n/sp");
        // The zombie offer takes 4,500,000 of the 5,000,000, and its label then shows the higher
        // price of the next one.
        String output = Play.run(game, "click 2");
        assertTrue(output.contains("chat> Spawner ajoute: zombie"), output);
        assertTrue(output.contains("2: 1 minecraft:spawner \"zombie | 1 stacks | 5.1M $\""), output);
        assertTrue(Play.run(game, "inv").contains("inv> 0: 1 insurv:stackable_spawner \"Zombie Spawner\" data {Type=zombie, StackCount=1}"));
        assertEquals(500_000L, Play.balance(game));
        assertEquals(1L, SpawnerState.get(game.server()).count("zombie"));
        // Shift-clicking the dirt from the player's side moves nothing into the offers and shows
        // nothing; the dirt stays in slot 1 beside the spawner in slot 0.
        assertEquals("", Play.run(game, "give dirt 5", "click 55 shift"), "the offers take none of the player's items");
        assertTrue(Play.run(game, "inv").contains("inv> 1: 5 minecraft:dirt"));
    }

    @Test
    void eachOwnedSpawnerRaisesItsTypesPriceAndAShortBalanceBuysNothing() {
        Game game = Play.world();
        // The first iron golem spawner in slot 8 costs 4,500,000, leaving 5,000,000.
        run(game, "gamemode creative\n/money give Steve 9500000\n/sp\nclick 8");
        // A second iron golem costs more than the 5,000,000 left, so nothing is charged, while a
        // first blaze still costs 4,500,000.
        assertTrue(Play.run(game, "click 8").contains("chat> Solde insuffisant."));
        assertEquals(5_000_000L, Play.balance(game));
        assertTrue(Play.run(game, "click 7").contains("chat> Spawner ajoute: blaze"));
        assertEquals(500_000L, Play.balance(game));
        assertEquals(1L, SpawnerState.get(game.server()).count("iron_golem"));
        assertTrue(Play.run(game, "click 13").isEmpty());
    }

    // Job 37
    @Test
    void spUpgradesAreBoughtUntilTheMaxAndNeedTheMoney() throws Exception {
        Game game = Play.world();
        run(game, "gamemode creative\n/money give Steve 999999999999\n/sp");
        // Ten clicks buy ten speed levels, one chat line each; splitting with limit -1 counts a
        // match even at the very end.
        String output = run(game, times(10, "click 19"));
        assertEquals(10, output.split("chat> Upgrade achetee: speed", -1).length - 1, output);
        assertTrue(output.contains("19: 1 minecraft:sugar \"Vitesse MAX\""), output);
        assertTrue(Play.run(game, "click 19").contains("chat> Upgrade deja au max."));
        // The ten levels cost 999,999,999,999 − 976,562,499 = 999,023,437,500 in all.
        assertEquals(976_562_499L, Play.balance(game));
        // The slot 22 purchase is refused, so the capacity level stays 0 while speedLevel 10 is
        // saved.
        assertTrue(Play.run(game, "click 22").contains("chat> Solde insuffisant."));
        assertEquals(0, SpawnerState.get(game.server()).capacityLevel());
        assertTrue(Files.readString(file(game, "spawners")).contains("\"speedLevel\": 10"));
    }

    // Job 43
    @Test
    void ownedSpawnersProduceEveryHundredTicksIntoSpawnersJson() throws Exception {
        Game game = Play.world();
        run(game, "gamemode creative\n/money give Steve 10000000\n/sp\nclick 0\nclick 0\nclose");
        Play.run(game, "tick 100");
        // Each 100 ticks at speed 0 add one drop per pig spawner, so two spawners store 2, then 4;
        // the match relies on the pretty-printed layout with pig first.
        assertTrue(Files.readString(file(game, "spawners")).contains("\"storedDrops\": {\n    \"pig\": 2"));
        Play.run(game, "tick 100");
        assertTrue(Files.readString(file(game, "spawners")).contains("\"storedDrops\": {\n    \"pig\": 4"));
    }

    @Test
    void productionStopsAtTheCapacityAndWhileTheEconomyIsOff() throws Exception {
        // Ten pig spawners hold 35830, ten short of their cap, and one cow spawner holds nothing,
        // both at speed level 2.
        Game game = world("spawners", "{\"spawners\": {\"pig\": 10, \"cow\": 1}, \"storedDrops\": {\"pig\": 35830}, \"speedLevel\": 2}");
        Play.run(game, "tick 100");
        assertEquals(10 * 3584L, SpawnerState.get(game.server()).storedDrops().get("pig"), "each of the 10 spawners stores 3584");
        // The cow gains 3 in one 100-tick round at level 2, against 1 per spawner at level 0.
        assertEquals(3L, SpawnerState.get(game.server()).storedDrops().get("cow"));
        // With the economy off, 200 more ticks leave the cow's count at 3.
        run(game, "/insurvival enabled false\ntick 200");
        assertEquals(3L, SpawnerState.get(game.server()).storedDrops().get("cow"));
    }
}
