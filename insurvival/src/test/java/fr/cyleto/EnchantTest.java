/*
 * Checks the enchanting menu opened by /enchante or /enchant. An item put in slot 0 lists the
 * enchantments it accepts as books, and clicking a book opens a row of levels. Slot 49 validates
 * and charges money, lapis, XP levels and books. Steps chain in one game, so each click acts on
 * the menu left by the one before, and rendered slot text is matched exactly.
 */
package fr.cyleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import launcher.Game;

import org.junit.jupiter.api.Test;

/** Menu slots 81-89 are the hotbar: a given sword lands in 81, the next given item in 82, and so on. */
class EnchantTest {
    @Test
    void anItemInSlotZeroListsWhatItAcceptsAndLevelsArePicked() {
        Game game = Play.world();
        // Slot 81 picks the sword up and slot 0 puts it in the item slot. Only sword enchantments
        // are then listed.
        String shown = Play.run(game, "give diamond_sword", "/enchante", "click 81", "click 0");
        assertTrue(shown.contains("  0: 1 minecraft:diamond_sword \"Diamond Sword\""), shown);
        assertTrue(shown.contains("  9: 1 minecraft:book \"bane_of_arthropods 0/5\"")
                && shown.contains("  14: 1 minecraft:book \"sharpness 0/5\"")
                && shown.contains("  18: 1 minecraft:book \"vanishing_curse 0/1\""), shown);
        assertFalse(shown.contains("efficiency") || shown.contains("protection"), shown);
        // Clicking sharpness focuses it and slot 37 picks level 2. The level row shows each
        // level's own cost, e.g. level 5 in slot 40.
        shown = Play.run(game, "click 14", "click 37");
        assertTrue(shown.contains("  40: 5 minecraft:light_blue_stained_glass_pane \"S5\" | Coins: 200K $ | Lapis: 16 | XP: 10"
                + " | Livres: 3"), shown);
        assertTrue(shown.contains("  14: 1 minecraft:enchanted_book \"sharpness 2/5\""), shown);
        // Smite conflicts with the chosen sharpness, so it is greyed.
        assertTrue(shown.contains("  15: 1 minecraft:gray_stained_glass_pane \"smite 0/5\" | Conflit d'enchantement"), shown);
        assertTrue(shown.contains("  48: 1 minecraft:gold_ingot \"Total: 37.5K $ | Lapis 3 | XP 9 | Livres 2\""), shown);
        shown = Play.run(game, "click 50");
        // Slot 50 clears the selection: sharpness goes back to 0 and the total to a gold nugget.
        assertTrue(shown.contains("  14: 1 minecraft:book \"sharpness 0/5\"") && shown.contains("48: 1 minecraft:gold_nugget"), shown);
    }

    @Test
    void aBookListsEveryEnchantmentOverTwoPages() {
        Game game = Play.world();
        String shown = Play.run(game, "give book", "/enchant", "click 81 shift");
        assertTrue(shown.contains("  46: 1 minecraft:paper \"Page 1/2\"\n  47: 1 minecraft:arrow \"Page suivante\""), shown);
        shown = Play.run(game, "click 47");
        assertTrue(shown.contains("  9: 1 minecraft:book \"protection 0/4\"")
                && shown.contains("  46: 1 minecraft:paper \"Page 2/2\""), shown);
        assertTrue(shown.contains("  24: 1 minecraft:gray_stained_glass_pane") && shown.contains("  45: 1 minecraft:arrow"), shown);
        // On the last page the next-page slot does nothing and prints nothing.
        assertEquals("", Play.run(game, "click 47"));
        assertTrue(Play.run(game, "click 45").contains("  9: 1 minecraft:book \"aqua_affinity 0/1\""));
    }

    @Test
    void validatingEnchantsTheItemAndTakesEveryCost() {
        // The world starts with 100000 $, so the 37500 $ charge leaves 62500.
        Game game = Play.world(100_000);
        String shown = Play.run(game, "give diamond_sword", "give lapis_lazuli 5", "give book 2", "xp 20",
                "/enchante", "click 81 shift", "click 14", "click 37", "click 49");
        assertTrue(shown.contains("chat> Enchantements appliques pour 37.5K $"), shown);
        assertTrue(shown.contains("  0: 1 minecraft:diamond_sword \"Diamond Sword\" enchanted {minecraft:sharpness 2}"), shown);
        assertEquals(62_500, Play.balance(game));
        assertTrue(Play.run(game, "click 14", "click 38").contains("Total: 50.0K $ | Lapis 4 | XP 10 | Livres 2"),
                "from sharpness 2, only level 3 is charged");
        // Costs taken: 5 lapis less 3 leaves 2, both books are used, and level 20 less 9 leaves
        // 11.
        shown = Play.run(game, "close", "inv");
        assertEquals("inv> 0: 1 minecraft:diamond_sword \"Diamond Sword\" enchanted {minecraft:sharpness 2}\n"
                + "inv> 1: 2 minecraft:lapis_lazuli \"Lapis Lazuli\"\ninv> level 11", shown);
    }

    @Test
    void aBookGoesInOneAtATimeAndBecomesAnEnchantedBookWhoseLevelsCount() {
        Game game = Play.world(100_000);
        String shown = Play.run(game, "give book 5", "give lapis_lazuli 10", "xp 20", "/enchant", "click 81 shift");
        assertTrue(shown.contains("  0: 1 minecraft:book \"Book\""), shown);
        // Picks aqua_affinity level 1 and validates, turning the plain book into an enchanted book
        // that stores it.
        shown = Play.run(game, "click 9", "click 36", "click 49");
        assertTrue(shown.contains("  0: 1 minecraft:enchanted_book \"Enchanted Book\" stores {minecraft:aqua_affinity 1}"), shown);
        assertTrue(shown.contains("  9: 1 minecraft:book \"aqua_affinity 1/1\""), shown);
        assertTrue(Play.run(game, "click 9", "click 36", "click 49").endsWith("chat> Selectionnez au moins un enchantement."),
                "the stored level is the book's own: nothing is left to pay");

        // The books left in the hotbar are picked up and dropped outside the window.
        shown = Play.run(game, "click 81", "click -999");
        assertTrue(shown.contains("cursor> (empty)"), shown);
        assertEquals(3, game.player().method_51469().itemEntities().stream().mapToInt(e -> e.method_6983().method_7947()).sum(),
                "a click outside the window drops the books held");
    }

    @Test
    void eachShortfallIsToldAndNothingIsTaken() {
        Game game = Play.world(30_000);
        // Clicks in order: validate with no item, place the sword, validate with nothing chosen,
        // choose sharpness 2, then validate with 30000 $ against 37.5K.
        String shown = Play.run(game, "give diamond_sword", "/enchante", "click 49", "click 81 shift", "click 49",
                "click 14", "click 37", "click 49");
        assertTrue(shown.contains("chat> Placez un item a enchanter."), shown);
        assertTrue(shown.contains("chat> Selectionnez au moins un enchantement."), shown);
        assertTrue(shown.contains("chat> Solde insuffisant: 37.5K $"), shown);
        // The balance is now 40000 $. Each later step clears one shortfall so that the next check
        // is reported, first XP, then lapis, then books.
        Play.run(game, "gamemode creative", "/money give Steve 10000", "gamemode survival");
        assertTrue(Play.run(game, "xp 8", "click 49").contains("chat> Niveaux d'XP insuffisants: 9"));
        assertTrue(Play.run(game, "xp 9", "give lapis_lazuli 2", "click 49").contains("chat> Lapis insuffisant: 3"));
        assertTrue(Play.run(game, "give lapis_lazuli 1", "give book 1", "click 49").contains("chat> Livres insuffisants: 2"));
        assertEquals("", Play.run(game, "click 15"), "the greyed smite is not focused: its level row does not appear");
        shown = Play.run(game, "close", "inv");
        // No refusal took anything: 3 lapis, the book and the sword are back in the inventory,
        // with level 9 and 40000 $ left.
        assertEquals("inv> 0: 3 minecraft:lapis_lazuli \"Lapis Lazuli\"\ninv> 1: 1 minecraft:book \"Book\"\n"
                + "inv> 2: 1 minecraft:diamond_sword \"Diamond Sword\"\ninv> level 9", shown);
        assertEquals(40_000, Play.balance(game));
    }
}
