/*
 * Drives test worlds through Play.run command scripts and checks the economy from the printed text
 * and from the server state. It covers selling through the sell menu, the sale history and paid
 * retrieval of sold items, and sales tiers. It also covers the creative-only money command, the
 * on/off switch and owner saved in economy.json, the join intro and HUD, death penalties with
 * bankers, and the trillion victory. Assertions compare script output with the EconomyManager that
 * economy() looks up, or with the file economyFile() reads. Scripts within one test share a game,
 * so each step depends on the balance and menu the previous one left.
 */
package fr.cyleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import fr.cyleto.economy.EconomyManager;
import fr.cyleto.storage.ModDataManager;

import launcher.Game;

import org.junit.jupiter.api.Test;

class EconomyTest {
    private static EconomyManager economy(Game game) {
        return EconomyManager.get(game.server());
    }

    private static String economyFile(Game game) throws Exception {
        // Reads the file fresh on each call, so a test sees what the latest command wrote to disk.
        return Files.readString(ModDataManager.getWorldDir(game.server()).resolve("economy.json"));
    }

    /** Sells what lies in hotbar slot 0 through the open sell menu; sales are keyed by their millisecond. */
    private static String sellFirstHotbarSlot(Game game) throws InterruptedException {
        // The 3 ms pause keeps two sales made back to back from landing on the same millisecond
        // and sharing one history key.
        Thread.sleep(3);
        // Shift-clicking slot 81 moves the hotbar stack into the sell menu and slot 53 confirms;
        // the caller must already have the sell menu open.
        return Play.run(game, "click 81 shift", "click 53");
    }

    @Test
    void theHistoryListsSalesAndRetrievalChargesWhatIsTakenOut() throws Exception {
        Game game = Play.world();
        // Stone is sold first. The history lists newest first, so stone ends up in slot 1 below
        // the later dirt sale.
        Play.run(game, "give stone 64", "/sell");
        sellFirstHotbarSlot(game);
        Play.run(game, "give dirt 10");
        sellFirstHotbarSlot(game);
        Play.run(game, "close");
        String history = Play.run(game, "/sellHis");
        assertTrue(history.contains("0: 1 minecraft:emerald \"10x Dirt | 10/10 items | 10 $\""), history);
        // Prices traced: 64 stone sold for 128 $ (2 $ each) and 10 dirt for 10 $, a balance of
        // 138.
        assertTrue(history.contains("1: 1 minecraft:emerald \"64x Stone | 64/64 items | 128 $\""), history);

        // With the history open, the fresh dirt is picked up and clicked outside the window at
        // slot -999, which must drop it in the world rather than leave it on the cursor.
        assertTrue(Play.run(game, "give dirt 3", "click 54", "click -999").contains("cursor> (empty)"), "a click outside drops the held dirt");
        assertEquals(3, game.player().method_51469().itemEntities().getFirst().method_6983().method_7947());
        // Clicking the stone sale in slot 1 opens its retrieval menu with the 64 stones still
        // owed.
        String retrieval = Play.run(game, "click 1");
        assertTrue(retrieval.contains("menu> Recuperation d'items"), retrieval);
        assertTrue(retrieval.contains("0: 64 minecraft:stone"), retrieval);
        // The right click takes 32 of the 64 stones, and 32 at the sale's 2 $ each is the 64 $ the
        // chat reports.
        assertTrue(Play.run(game, "click 0 right", "close").contains("chat> Recuperation: -64 $"));
        assertEquals(138 - 64, economy(game).balance());
        // Index 1 is the stone sale, and its timestamp is the key its remaining items are stored
        // under.
        long saleTime = economy(game).saleHistory().get(1).timeMillis();
        assertEquals(Map.of("minecraft:stone", 32L), economy(game).getRemainingItemsOrEmpty(saleTime));
        // Checks that the remainder was written to disk, not only kept in memory.
        assertTrue(economyFile(game).contains("\"minecraft:stone\": 32"), economyFile(game));
        // The history line now shows 32 of 64 items left while the sale price stays 128 $.
        assertTrue(Play.run(game, "/sellHis").contains("\"64x Stone | 32/64 items | 128 $\""));
    }

    @Test
    void retrievalIsRefusedWhenNothingIsLeftOrTheBalanceIsShort() throws Exception {
        Game game = Play.world();
        Play.run(game, "give stone 64", "/sell");
        sellFirstHotbarSlot(game);
        // Opens the sale and shift-clicks to take all 64 stones back, which costs the full 128 $
        // and leaves the balance at 0.
        Play.run(game, "close", "/sellHis", "click 0", "click 0 shift", "close");
        assertEquals(0, economy(game).balance());
        assertTrue(Play.run(game, "/sellHis", "click 0").contains("chat> Aucun item restant a recuperer pour cette vente."));

        Play.run(game, "close", "give dirt 10", "/sell");
        sellFirstHotbarSlot(game);
        // Money commands need creative mode. Clearing 1 $ leaves 9 $ of the 10 $ dirt sale, just
        // short of the roughly 10 $ retrieval cost.
        Play.run(game, "close", "gamemode creative", "/money clear Steve 1");
        String refused = Play.run(game, "/sellHis", "click 0");
        assertTrue(refused.contains("chat> Solde insuffisant pour recuperer ces items (cout approx: 10 $)"), refused);
        // A refusal must not open the retrieval menu.
        assertFalse(refused.contains("Recuperation d'items"), refused);
    }

    @Test
    void theHistoryLengthFollowsTheDifficulty() throws Exception {
        Game game = Play.world();
        Play.run(game, "/sell");
        // Fifteen one-dirt sales, kept distinct by the pause in sellFirstHotbarSlot.
        for (int sale = 0; sale < 15; sale++) {
            Play.run(game, "give dirt 1");
            sellFirstHotbarSlot(game);
        }
        Play.run(game, "close");
        // History capacity per difficulty, in the order of the names below. With 15 sales,
        // peaceful's 27 shows all 15, while easy, normal and hard cut to 14, 8 and 4.
        int[] expected = {27, 14, 8, 4};
        String[] difficulties = {"peaceful", "easy", "normal", "hard"};
        for (int i = 0; i < 4; i++) {
            String history = Play.run(game, "difficulty " + difficulties[i], "/sellHis");
            long shown = history.lines().filter(line -> line.contains("1x Dirt | 1/1 items")).count();
            assertEquals(Math.min(15, expected[i]), shown, difficulties[i] + "\n" + history);
            // The last entry sits at index shown - 1, e.g. 7 on normal, so entries start at slot 0
            // with no gap.
            assertTrue(history.contains("  " + (Math.min(15, expected[i]) - 1) + ": 1 minecraft:emerald"), history);
            Play.run(game, "close");
        }
    }

    @Test
    void selling25000ItemsUnlocksTierOneAnnouncedToEveryPlayer() {
        Game game = Play.world();
        // The give needs creative mode, and 300000 $ pays for the 15 shulkers of stone bought
        // below.
        Play.run(game, "gamemode creative", "/money give Steve 300000", "gamemode survival");
        for (int box = 0; box < 15; box++) {
            Play.run(game, "/buyshulker stone");
        }
        Play.run(game, "join Alex", "player Steve", "/sell");
        // Shift-clicks the 15 hotbar and inventory slots, moving each shulker into the sell menu.
        for (int slot : new int[] {81, 82, 83, 84, 85, 86, 87, 88, 89, 54, 55, 56, 57, 58, 59}) {
            Play.run(game, "click " + slot + " shift");
        }
        // 25935 equals 15 boxes of 27 stacks of 64 (25920) plus one per box, past the 25000 items
        // tier 1 requires.
        assertTrue(Play.run(game, "click 53", "close").contains("chat> Vente: 25935 items -> "));
        assertEquals(1, economy(game).multiplierLevel());

        // The tier announcement goes out on a later tick, to every online player including Alex.
        String sync = Play.run(game, "tick 20");
        assertTrue(sync.lines().toList().containsAll(java.util.List.of("chat> Nouveau palier de vente : palier 1/25 (multi x1.04).",
                "[Alex] chat> Nouveau palier de vente : palier 1/25 (multi x1.04).")), sync);
        // The announcement is made once; the next ticks stay silent.
        assertFalse(Play.run(game, "tick 20").contains("Nouveau palier"));

        String tiers = Play.run(game, "/sellmul");
        // Tier 1 shows as unlocked at 25.0K items and tier 2 as next at 40.0K. Slot 49 sums up the
        // current tier, and slot 47 closes the menu.
        assertTrue(tiers.contains("0: 1 minecraft:gold_ingot \"Palier 1 — x1.04\" | Items requis: 25.0K | DEBLOQUE"), tiers);
        assertTrue(tiers.contains("1: 1 minecraft:emerald \"Palier 2 — x1.08\" | Items requis: 40.0K | PROCHAIN"), tiers);
        assertTrue(tiers.contains("49: 1 minecraft:nether_star \"Palier actuel : 1/25 (x1.04)\""), tiers);
        assertTrue(Play.run(game, "click 47").contains("menu> closed"));
    }

    @Test
    void moneyGiveAndClearNeedCreativeModeAndAKnownPlayer() {
        Game game = Play.world();
        // Outside creative mode the player gets no money command, so it is reported unknown and
        // nothing is given.
        assertTrue(Play.run(game, "/money give Steve 5").contains("chat> Unknown command 'money'"));
        assertEquals(0, economy(game).balance());

        // Steve stays the acting player and Alex is only the target.
        Play.run(game, "join Alex", "player Steve", "gamemode creative");
        String given = Play.run(game, "/money give Alex 500");
        assertTrue(given.contains("chat> Ajoute 500 $ a Alex"), given);
        assertTrue(given.contains("[Alex] chat> Vous avez recu 500 $"), given);
        assertTrue(Play.run(game, "/money give Nobody 5").contains("chat> Joueur introuvable: Nobody"));
        assertTrue(Play.run(game, "/money clear Nobody").contains("chat> Joueur introuvable: Nobody"));
        // Unknown names change nothing; balance() follows each give and clear aimed at Alex.
        assertEquals(500, economy(game).balance());

        assertTrue(Play.run(game, "/money clear Alex 200").contains("chat> Retire 200 $ a Alex"));
        assertEquals(300, economy(game).balance());
        // Without an amount, clear resets the balance to zero.
        assertTrue(Play.run(game, "/money clear Alex").contains("chat> Solde de Alex remis a zero."));
        assertEquals(0, economy(game).balance());
    }

    @Test
    void theOnOffSwitchIsSavedInEconomyJson() throws Exception {
        Game game = Play.world();
        assertTrue(Play.run(game, "/insurvival enabled").contains("chat> InSurvival: active"));
        assertTrue(Play.run(game, "/insurvival enabled false").contains("chat> InSurvival: desactive"));
        // Turning the economy off is written to economy.json at once.
        assertTrue(economyFile(game).contains("\"enabled\": false"), economyFile(game));
        assertTrue(Play.run(game, "/insurvival enabled").contains("chat> InSurvival: desactive"));
        Play.run(game, "/insurvival enabled true");
        // Turning it back on removes the false flag from the file.
        assertFalse(economyFile(game).contains("\"enabled\": false"), economyFile(game));
        assertTrue(economy(game).enabled());

        // Alex, who joined second and is now acting, can read the switch, but the subcommands that
        // change it are rejected as incorrect arguments.
        Play.run(game, "join Alex", "player Alex");
        assertTrue(Play.run(game, "/insurvival enabled").contains("chat> InSurvival: active"));
        assertTrue(Play.run(game, "/insurvival enabled false").startsWith("chat> Incorrect argument for command"));
        assertTrue(Play.run(game, "/insurvival reload").startsWith("chat> Incorrect argument for command"));
        assertTrue(economy(game).enabled(), "only an operator turns the economy off");
    }

    @Test
    void theFirstPlayerToJoinStaysTheOwnerWhenTheSavedEconomyIsReadBack() throws Exception {
        Game game = Play.world();
        Play.run(game, "join Alex");
        // Decodes the file with the manager's own codec, so ownership must survive being saved and
        // read back.
        EconomyManager saved = EconomyManager.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(economyFile(game)))
                .getOrThrow(IllegalStateException::new);
        var players = game.server().method_3760();
        // Steve, the world's first player, is the owner; Alex, who joined later, is not.
        assertTrue(saved.isOwner(players.method_14566("Steve")));
        assertFalse(saved.isOwner(players.method_14566("Alex")));
    }

    @Test
    void aSavedWorldKeepsItsSwitchWhenTheDefaultForNewWorldsTurnsOff() throws Exception {
        // The unique name keeps this world apart from worlds saved by earlier runs.
        String world = "switch-" + System.nanoTime();
        // The first launch creates and saves the world while the config default is still on.
        Play.launch(world, "gamemode creative", "/money give Steve 10");
        Path config = Path.of("config", "insurvival.properties");
        String saved = Files.readString(config);
        try {
            // The config file is shared by every launch, so its text is kept and restored in the
            // finally block even when an assertion fails.
            Files.writeString(config, "enabledByDefault=false\n");
            assertTrue(Play.launch(world, "/insurvival enabled").contains("chat> InSurvival: active"));
            // Only a world created after the change picks up the new default.
            assertTrue(Play.launch(world + "-new", "/insurvival enabled").contains("chat> InSurvival: desactive"));
        } finally {
            Files.writeString(config, saved);
        }
    }

    @Test
    void joiningSendsTheHudAndTheFirstJoinOfAWorldPlaysTheIntro() {
        // Starts a bare game on a fresh world so that Steve's join below is the world's first.
        Game game = Game.start();
        game.openWorld("intro-" + System.nanoTime());
        String first = Play.run(game, "join Steve");
        assertTrue(first.contains("title> INSURVIVAL"), first);
        assertTrue(first.contains("subtitle> Objectif : 1.000.000.000.000 $"), first);
        Play.run(game, "gamemode creative", "/money give Steve 4321");

        String second = Play.run(game, "join Alex");
        // The intro title plays only on the world's first join.
        assertFalse(second.contains("INSURVIVAL"), second);
        String hud = Play.run(game, "render");
        // The HUD shows the 4321 $ given earlier, shortened to 4.3K.
        assertTrue(hud.contains(" 4.3K $"), hud);
    }

    @Test
    void deathSacrificesABankerOrEmptiesTheBalanceUnlessATotemIsHeld() {
        Game game = Play.world();
        // Giving 500000000 $ earns a banker. Clearing then resets the balance but keeps the
        // banker, leaving 1000 $ to lose.
        Play.run(game, "gamemode creative", "/money give Steve 500000000", "/money clear Steve", "/money give Steve 1000",
                "gamemode survival");
        String first = Play.run(game, "die");
        // The sacrificed banker caps the loss at 23%: 23% of 1000 $ is 230 $, leaving 770 $.
        assertTrue(first.contains("chat> Banquier sacrifie. Perte limitee a 23% (-230 $)."), first);
        assertTrue(first.contains("chat> Banquiers restants : 0"), first);
        assertEquals(770, economy(game).balance());

        // With no banker left, a death wipes the whole balance.
        assertTrue(Play.run(game, "die").contains("chat> Aucun banquier disponible : solde remis a zero."));
        assertEquals(0, economy(game).balance());
        assertEquals(2, economy(game).deathCount());

        Play.run(game, "gamemode creative", "/money give Steve 1000", "gamemode survival", "give totem_of_undying");
        // A death while holding a totem prints no economy message.
        assertFalse(Play.run(game, "die").contains("chat>"));
        Play.run(game, "click 27", "click 36");
        assertTrue(Game.describe(game.player().method_6079()).contains("totem_of_undying"));
        assertFalse(Play.run(game, "die").contains("chat>"));
        assertEquals(1000, economy(game).balance());
        // Deaths stopped by a totem keep the balance and are not counted.
        assertEquals(2, economy(game).deathCount());
    }

    @Test
    void bankersComeWithEvery500MillionEarnedUpToTwo() {
        Game game = Play.world();
        Play.run(game, "gamemode creative", "/money give Steve 499999999");
        // One dollar short of 500 million earns no banker.
        assertFalse(Play.run(game, "tick 20").contains("banquier"));
        Play.run(game, "/money give Steve 1");
        // Bankers are announced on a tick after the money arrives.
        assertTrue(Play.run(game, "tick 20").contains("chat> Vous avez gagne 1 banquier(s). Total : 1/2."));
        Play.run(game, "/money give Steve 1000000000");
        // Another billion, 1.5 billion earned in all, brings one more banker and reaches the cap
        // of 2.
        assertTrue(Play.run(game, "tick 20").contains("chat> Vous avez gagne 1 banquier(s). Total : 2/2."));
        Play.run(game, "/money give Steve 500000000");
        // At 2 billion earned, no banker is added past the cap.
        assertFalse(Play.run(game, "tick 20").contains("banquier"));
        assertEquals(2, economy(game).bankerCount());
    }

    @Test
    void aTrillionPlaysTheVictoryTitlesOnce() {
        Game game = Play.world();
        // One dollar below the trillion shows no victory.
        Play.run(game, "gamemode creative", "/money give Steve 999999999999");
        assertFalse(Play.run(game, "tick 20").contains("CONGRATULATIONS"));
        String victory = Play.run(game, "/money give Steve 1", "tick 20");
        assertTrue(victory.contains("title> CONGRATULATIONS"), victory);
        assertTrue(victory.contains("subtitle> Le trillion est a toi."), victory);
        // Dropping below the trillion and crossing it again does not replay the titles.
        Play.run(game, "/money clear Steve 1", "/money give Steve 1");
        assertFalse(Play.run(game, "tick 20").contains("CONGRATULATIONS"));
    }
}
