/*
 * Plays the insurv:stackable_spawner block through the launcher. Spawners are bought in /sp by
 * slot number and placed at one fixed position, then stacked, ticked, opened and broken. The
 * checks read the block entity back at that position and look at the player's inventory. Purchases
 * end in survival mode so that placing uses up the held item; the last test shows creative keeping
 * it.
 */
package fr.cyleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.cyleto.spawner.StackableSpawnerBlockEntity;

import launcher.Game;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

/** The insurv:stackable_spawner block: place, stack, production, storage menu and break (jobs 38-42). */
class SpawnerBlockTest {
    /**
     * Must name the same coordinates as POS: commands use the text, while checks read the block
     * entity at POS.
     */
    private static final String AT = " 0 64 2";
    private static final class_2338 POS = new class_2338(0, 64, 2);

    /** Funds Steve with the money given, then buys in /sp by clicking the slots, in survival mode. */
    private static String buy(Game game, long money, int... slots) {
        // Money is given in creative mode, then survival is restored before /sp so later
        // placements consume the item.
        StringBuilder shown = new StringBuilder(Play.run(game, "gamemode creative", "/money give Steve " + money,
                "gamemode survival", "/sp"));
        for (int slot : slots) {
            shown.append(Play.run(game, "click " + slot));
        }
        return shown.append(Play.run(game, "close")).toString();
    }

    private static StackableSpawnerBlockEntity spawner(Game game) {
        // Casts whatever block entity sits at POS; another kind makes the cast throw.
        return (StackableSpawnerBlockEntity) game.player().method_51469().method_8321(POS);
    }

    private static int held(Game game, int slot) {
        return game.player().method_31548().method_5438(slot).method_7947();
    }

    @Test
    void placingABoughtSpawnerPutsDownItsTypeAndCount() {
        Game game = Play.world();
        assertTrue(buy(game, 5_000_000, 1).contains("chat> Spawner ajoute: cow"));
        // Slot 1 of /sp is the cow offer; placing the single held spawner in survival empties slot
        // 0.
        assertTrue(Play.run(game, "hold 0", "place" + AT).contains("place> SUCCESS"));
        assertEquals(0, held(game, 0));
        assertEquals("cow", spawner(game).getSpawnerType());
        assertEquals(1, spawner(game).getStackCount());
        // Using the placed block opens its storage menu, whose slot 51 describes the stack.
        assertTrue(Play.run(game, "use" + AT).contains("51: 1 minecraft:spawner \"1 spawners | Cow\""));
    }

    @Test
    void aSpawnerItemOfTheSameTypeGrowsTheStackAndAnotherTypeIsRefused() {
        Game game = Play.world();
        // The two pig spawners share inventory slot 0 and the cow takes slot 1.
        buy(game, 15_000_000, 0, 0, 1);
        String same = Play.run(game, "hold 0", "place" + AT, "use" + AT);
        assertTrue(same.contains("actionbar> Spawner stack x2 (pig)"), same);
        assertEquals(0, held(game, 0));
        // A cow item on a pig stack is refused with a message, opens no menu and stays in hand.
        String other = Play.run(game, "hold 1", "use" + AT);
        assertTrue(other.contains("actionbar> Type different: impossible de stacker ce spawner."), other);
        assertFalse(other.contains("menu>"), other);
        assertEquals(1, held(game, 1));
        assertEquals(2, spawner(game).getStackCount());
    }

    @Test
    void ticksFillTheStorageWithTheTypesDropFasterWithTheSpeedUpgrade() {
        Game game = Play.world();
        buy(game, 1_000_000_000, 0);
        // At speed 0 the block yields one drop every 20 ticks: nothing after 19, the first
        // porkchop on the 20th.
        Play.run(game, "hold 0", "place" + AT, "tick 19");
        assertTrue(spawner(game).getItem(0).method_7960());
        Play.run(game, "tick 1");
        assertEquals("1 minecraft:porkchop \"Porkchop\"", Game.describe(spawner(game).getItem(0)));
        // One speed level, bought with the money left over, lifts the stored porkchops from 1 to 3
        // over the next 20 ticks.
        assertTrue(buy(game, 0, 19).contains("chat> Upgrade achetee: speed"));
        assertTrue(Play.run(game, "tick 20", "use" + AT).contains("0: 3 minecraft:porkchop"));
    }

    @Test
    void theStorageMenuPagesSellsTakesAndDropsThePage() {
        Game game = Play.world();
        buy(game, 5_000_000, 0);
        Play.run(game, "hold 0", "place" + AT, "tick 100");
        String menu = Play.run(game, "use" + AT);
        assertTrue(menu.contains("menu> Stackable Spawner") && menu.contains("0: 5 minecraft:porkchop"), menu);
        // Slot 47 moves to page 2, slot 48 sells the page and slot 45 goes back; page 2 holds
        // nothing, so selling it is refused.
        String pages = Play.run(game, "click 47", "click 48", "click 45");
        assertTrue(pages.contains("46: 1 minecraft:paper \"Page 2/2\"") && pages.endsWith("\"Page 1/2\"\n  47: 1 minecraft:arrow \"Page suivante\""), pages);
        assertTrue(pages.contains("chat> Rien a vendre sur cette page."), pages);
        long before = Play.balance(game);
        // Page 1 holds the 5 porkchops from 100 ticks, and they sell for 20 $.
        assertTrue(Play.run(game, "click 48").contains("chat> Page vendue: 20 $"));
        assertEquals(before + 20, Play.balance(game));

        // Slot 49 takes the page: 40 ticks make 2 porkchops, which land in slot 0, freed when the
        // spawner was placed.
        assertTrue(Play.run(game, "tick 40", "click 49").contains("chat> Items recuperes: 2"));
        assertEquals(2, held(game, 0));
        // 65 porkchops, room for 62 in the inventory: the 3 that do not fit are dropped.
        String dropped = Play.run(game, "give dirt 2240", "tick 1300", "click 50");
        // 1300 ticks at one per 20 produce 65, and slot 50 empties the page into the inventory and
        // the ground.
        assertTrue(dropped.contains("chat> Items droppes: 65"), dropped);
        assertEquals(64, held(game, 0));
        assertTrue(spawner(game).getItem(0).method_7960() && spawner(game).getItem(1).method_7960());
        assertEquals(3, game.player().method_51469().itemEntities().stream().mapToInt(e -> e.method_6983().method_7947()).sum());
    }

    @Test
    void theInfoAndFillerSlotsOfTheStorageMenuTakeNoClicks() {
        Game game = Play.world();
        Play.run(game, "give insurv:stackable_spawner", "hold 0", "place" + AT, "give dirt 10", "use" + AT);
        // Shift-clicking info slot 51 does nothing, slot 81 picks up the dirt, and clicking filler
        // slot 52 with it held leaves the pane.
        String clicks = Play.run(game, "click 51 shift", "click 81", "click 52", "menu");
        assertTrue(clicks.contains("cursor> 10 minecraft:dirt") && clicks.contains("52: 1 minecraft:gray_stained_glass_pane"), clicks);
        // Page 2 starts at storage index 45, so its slot 10 is index 55 and its slot 20 would be
        // 65.
        String padding = Play.run(game, "click 47", "click 20");
        assertTrue(padding.contains("46: 1 minecraft:paper \"Page 2/2\"") && !padding.contains("cursor>"), "slot 20 of page 2 lies past"
                + " the inventory's 56 slots: the dirt stays held\n" + padding);
        assertTrue(Play.run(game, "click 10").contains("  10: 10 minecraft:dirt"), "the last slot of the inventory, 55, takes the dirt");
        assertEquals("10 minecraft:dirt \"Dirt\"", Game.describe(spawner(game).getItem(55)));
        // Clicking again takes the dirt back, and closing the menu puts the held stack into
        // inventory slot 0.
        Play.run(game, "click 10");
        assertEquals("inv> 0: 10 minecraft:dirt \"Dirt\"\ninv> level 0", Play.run(game, "close", "inv").replaceAll("cursor> .*\n", ""));
    }

    @Test
    void breakingDropsTheStorageAndSpawnerItemsThatRestoreTheStack() {
        Game game = Play.world();
        buy(game, 15_000_000, 0, 0);
        // The second place at the same position stacks onto the block, so 20 ticks produce 2
        // porkchops.
        Play.run(game, "hold 0", "place" + AT, "place" + AT, "tick 20");
        String broken = Play.run(game, "break" + AT);
        assertTrue(broken.contains("drop> 2 minecraft:porkchop"), broken);
        // One spawner item drops per stacked spawner, each with StackCount 1, so they stack in the
        // inventory and rebuild the stack when placed again.
        assertTrue(broken.contains("drop> 2 insurv:stackable_spawner \"Pig Spawner x2\" data {Type=pig, StackCount=1}"), broken);
        assertTrue(game.player().method_51469().method_8320(POS).method_26215());
        // Pickup collects every drop: porkchops into slot 0, spawners into slot 1.
        Play.run(game, "pickup");
        assertTrue(game.player().method_51469().itemEntities().isEmpty());
        String placed = Play.run(game, "hold 1", "place" + AT, "place" + AT);
        assertTrue(placed.contains("actionbar> Spawner stack x2 (pig)"), placed);
        assertEquals(2, spawner(game).getStackCount());
        assertEquals(0, held(game, 1));
    }

    @Test
    void theStackStopsAt999WithItsOwnMessageAndCreativeKeepsTheItem() {
        Game game = Play.world();
        // A spawner given without data stacks as pig; placing one of the three leaves 2 in hand.
        Play.run(game, "give insurv:stackable_spawner 3", "hold 0", "place" + AT);
        spawner(game).setStackCount(999);
        String full = Play.run(game, "use" + AT);
        // At 999 the limit message comes before the type check and the menu.
        assertTrue(full.endsWith("actionbar> Ce spawner a atteint la limite de stack maximum."), full);
        assertFalse(full.contains("Type different") || full.contains("menu>"), full);
        assertEquals(999, spawner(game).getStackCount());
        assertEquals(2, held(game, 0));

        spawner(game).setStackCount(5);
        // In creative the stack still grows from 5 to 6, but the held count stays 2.
        assertTrue(Play.run(game, "gamemode creative", "use" + AT).contains("actionbar> Spawner stack x6 (pig)"));
        assertEquals(2, held(game, 0));
    }
}
