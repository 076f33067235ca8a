/*
 * Runs the mod end to end through the Play helper: each test either launches a named world with a
 * list of typed lines and gets back its text output, or runs lines in a shared world from
 * Play.world() and checks the returned chat text. The config tests call InSurvivalConfig directly
 * and read or rewrite the properties file themselves. The nanoTime suffix on world names gives
 * each launch its own folder under config/insurvival, so no earlier save is read.
 */
package fr.cyleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import launcher.Game;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void theModStartsFromFabricModJsonAndLogsItsCatalog() throws Exception {
        String output = Play.launch("start-" + System.nanoTime(), "quit");
        // The \d{3} in this pattern only matches a catalog of 100 to 999 shop entries, so a
        // catalog outside that range fails the test.
        assertTrue(output.matches("(?s).*InSurvival initialized with \\d{3} shop entries in \\d+ms\\..*"), output);
        assertTrue(output.contains("title> INSURVIVAL"), output);
    }

    @Test
    void disablingTheEconomyStopsTheCommands() {
        Game game = Play.world();
        assertTrue(Play.run(game, "/insurvival enabled false").contains("chat> InSurvival: desactive"));
        assertTrue(Play.run(game, "/shop").contains("chat> InSurvival est desactive sur ce monde."));
        assertTrue(Play.run(game, "/insurvival enabled").contains("chat> InSurvival: desactive"));
        // endsWith checks that the last output line comes from the query that runs after
        // re-enabling.
        assertTrue(Play.run(game, "/insurvival enabled true", "/insurvival enabled").endsWith("chat> InSurvival: active"));
    }

    @Test
    void aBalanceSavedByOneServerRunIsReadBackByTheNext() throws Exception {
        String world = "persist-" + System.nanoTime();
        Play.launch(world, "gamemode creative", "/money give Steve 1234");
        Path economy = Path.of("config", "insurvival", world, "economy.json");
        // Reading the file between the two launches shows the balance was written to disk before
        // the second run starts.
        assertTrue(Files.readString(economy).contains("\"balance\": 1234"), Files.readString(economy));
        String second = Play.launch(world, "gamemode creative", "/money clear Steve 234", "/buy stone 100");
        // This purchase only succeeds if the second launch read back the balance saved by the
        // first.
        assertTrue(second.contains("chat> Achat: 100x Stone pour 1.0K $"), second);
    }

    @Test
    void anUnknownCommandIsReportedAndNothingThrows() {
        Game game = Play.world();
        // "/nothing here" fails at the root with an unknown word, and "/buy" stops on a node that
        // has no command, which gives the incomplete-command message.
        String output = Play.run(game, "/nothing here", "/buy");
        assertTrue(output.contains("chat> Unknown command 'nothing'"), output);
        assertTrue(output.contains("chat> Unknown or incomplete command"), output);
        assertFalse(output.contains("error>"), output);
    }

    @Test
    void badConfigValuesAreResetAndAMissingFileIsCreated() throws Exception {
        Path config = Path.of("config", "insurvival.properties");
        Files.deleteIfExists(config);
        // The file was deleted just above, so this call must create it with defaults before the
        // next line can read it.
        assertEquals(0.75, fr.cyleto.config.InSurvivalConfig.hudScale());
        assertTrue(Files.readString(config).contains("enabledByDefault=true"));
        // "maybe" is not a boolean and 9 is not accepted as a scale, so the test expects both
        // values to come back as the defaults true and 0.75.
        Files.writeString(config, "enabledByDefault=maybe\nhudScale=9\n");
        assertTrue(fr.cyleto.config.InSurvivalConfig.enabledByDefault());
        assertEquals(0.75, fr.cyleto.config.InSurvivalConfig.hudScale());
        Files.delete(config);
    }
}
