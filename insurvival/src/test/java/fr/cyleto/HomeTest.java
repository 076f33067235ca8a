/*
 * Checks the home menu. Clicking an empty red bed saves the player's dimension, position and
 * rotation as a home, and a blue bed teleports back. Toggle slots switch to delete mode or to
 * renaming through an anvil. homes() reads the stored entries from HomeState and moveTo places the
 * player, so tests compare menu text with saved data. The last test relaunches a world to check
 * that homes.json is read back.
 */
package fr.cyleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import launcher.Game;

import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

class HomeTest {
    /**
     * Key of the_nether, so a home can be checked in a dimension other than spawn.
     */
    private static final class_5321<class_1937> NETHER = class_5321.method_29179(class_7924.field_41223,
            class_2960.method_60655("minecraft", "the_nether"));

    private static List<HomeState.HomeEntry> homes(Game game) {
        return HomeState.getServerState(game.server()).getHomes(game.player().method_5667());
    }

    /** The player walks somewhere: the launcher has no line for it, so the test moves it. */
    private static void moveTo(Game game, class_5321<class_1937> dimension, double x, double y, double z) {
        // The yaw 90 and pitch 10 passed here are what the first test expects the home to store.
        game.player().method_48105(game.server().method_3847(dimension), x, y, z, Set.of(), 90f, 10f, false);
    }

    @Test
    void aRedBedSavesAHomeWhereThePlayerStands() {
        Game game = Play.world();
        moveTo(game, NETHER, 12.5, 70, -3.5);
        String shown = Play.run(game, "/home", "click 3");
        // Slot 3 was clicked but the home appears in slot 0, so homes fill from the first slot.
        assertTrue(shown.contains("chat> Home defini!\n  0: 1 minecraft:blue_bed \"Home\""), shown);
        HomeState.HomeEntry home = homes(game).getFirst();
        assertEquals(List.of(12.5, 70.0, -3.5, 90f, 10f), List.of(home.x(), home.y(), home.z(), home.yaw(), home.pitch()));
        assertEquals(NETHER, home.dimensionKey());
    }

    @Test
    void aBlueBedTeleportsToItsHomeAndClosesTheMenu() {
        Game game = Play.world();
        moveTo(game, NETHER, 12.5, 70, -3.5);
        Play.run(game, "/home", "click 0", "close");
        // Moving back to the overworld origin means the teleport below has to change dimension.
        moveTo(game, class_1937.field_25179, 0, 64, 0);
        String shown = Play.run(game, "/home", "click 0");
        assertTrue(shown.endsWith("chat> Teleporte a Home\nmenu> closed"), shown);
        assertEquals(NETHER, game.player().method_51469().method_27983());
        var player = game.player();
        assertEquals(List.of(12.5, 70.0, -3.5), List.of(player.method_23317(), player.method_23318(), player.method_23321()));
    }

    @Test
    void deleteModeRemovesTheClickedHomesUntilTurnedOff() {
        Game game = Play.world();
        Play.run(game, "/home", "click 0", "click 1");
        // Slot 45 turns delete mode on. With two homes, slot 0 deletes one, slot 5 is empty and
        // creates nothing, and slot 0 again deletes the other.
        String shown = Play.run(game, "click 45", "click 0", "click 5", "click 0");
        assertTrue(shown.contains("45: 1 minecraft:redstone_block \"Mode suppression ACTIF\""), shown);
        assertEquals(2, shown.split("chat> Home supprime: Home").length - 1, shown);
        assertFalse(shown.contains("Home defini!"), shown);
        assertEquals(0, homes(game).size());
        // With delete mode off, an empty slot creates a home again.
        assertTrue(Play.run(game, "click 45", "click 0").contains("chat> Home defini!"));
    }

    @Test
    void renameModeOpensTheAnvilAndTheTypedNameRenamesTheHome() {
        Game game = Play.world();
        Play.run(game, "/home", "click 0", "click 1");
        // Slot 53 turns rename mode on and slot 1 picks the second home to rename.
        String shown = Play.run(game, "click 53", "click 1");
        assertTrue(shown.contains("menu> Renommer le home (minecraft:anvil)"), shown);
        // A name made only of spaces is refused.
        assertTrue(Play.run(game, "anvil  ", "click 2").contains("chat> Tapez un nom dans le champ de texte en haut."));
        // Surrounding spaces are dropped, so the home becomes Mine.
        shown = Play.run(game, "anvil  Mine ", "click 2");
        assertTrue(shown.contains("chat> Home renomme: Mine\nmenu> closed\nmenu> Mes Homes"), shown);
        assertTrue(shown.contains("  1: 1 minecraft:blue_bed \"Mine\""), shown);
        assertEquals(List.of("Home", "Mine"), homes(game).stream().map(HomeState.HomeEntry::nom).toList());
    }

    @Test
    void ninetyHomesFillTwoPagesAndThereIsNoThird() {
        Game game = Play.world();
        // Slot 52 goes to page 2, the last page, where the next-page slot is greyed.
        String shown = Play.run(game, "/home", "click 52");
        assertTrue(shown.contains("  46: 1 minecraft:arrow \"Page precedente\""), shown);
        assertTrue(shown.contains("  52: 1 minecraft:gray_stained_glass_pane"), shown);
        assertTrue(shown.contains("  44: 1 minecraft:red_bed \"Emplacement vide\""), shown);
        assertTrue(Play.run(game, "click 44").contains("chat> Home defini!"));
        // The home made on page 2 is the only one, and page 1 shows it in slot 0.
        assertEquals(1, homes(game).size());
        assertEquals("", Play.run(game, "click 52"));
        assertTrue(Play.run(game, "click 46").contains("  0: 1 minecraft:blue_bed \"Home\""));
    }

    @Test
    void onPeacefulThePagesGoOnPastTheFirstFortyFiveHomes() {
        Game game = Play.world();
        // On peaceful, 45 homes fill page 1 and page 2 still takes a 46th.
        Play.run(game, "difficulty peaceful", "/home");
        for (int slot = 0; slot < 45; slot++) {
            Play.run(game, "click " + slot);
        }
        String shown = Play.run(game, "click 52", "click 0");
        assertTrue(shown.contains("  46: 1 minecraft:arrow \"Page precedente\""), shown);
        assertTrue(shown.contains("chat> Home defini!\n  0: 1 minecraft:blue_bed \"Home\""), shown);
        assertEquals(46, homes(game).size());
    }

    @Test
    void homesAreSavedInHomesJsonAndReadBackAfterARestart() throws Exception {
        String world = "homes-" + System.nanoTime();
        // The first launch creates two homes and renames the second to Mine through the anvil.
        Play.launch(world, "/home", "click 0", "click 1", "click 53", "click 1", "anvil Mine", "click 2");
        assertTrue(Files.readString(Path.of("config", "insurvival", world, "homes.json")).contains("\"nom\": \"Mine\""));
        String second = Play.launch(world, "/home", "click 1");
        assertTrue(second.contains("  0: 1 minecraft:blue_bed \"Home\"\n  1: 1 minecraft:blue_bed \"Mine\""), second);
        assertTrue(second.contains("chat> Teleporte a Mine"), second);
    }
}
