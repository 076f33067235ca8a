/*
 * JUnit tests that drive a scripted game through Play, checking what the client shows: the economy
 * HUD, the HUD layout editor, the shop search bar, the material list quantity field, sell-price
 * tooltips and the InSurvival toggle on the world creation screen. Play.run feeds commands such as
 * clicks, key presses, ticks and renders, and returns the text output that the assertions search.
 * SellHudEditor instances are also built directly and drawn through the draw helper. The saved HUD
 * layout file is removed around the whole class, and the config file changed by the world-screen
 * test is restored afterwards.
 */
package fr.cyleto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.cyleto.client.SellHudEditor;
import fr.cyleto.client.mixin.CreateWorldScreenMixin;
import fr.cyleto.config.InSurvivalConfig;
import fr.cyleto.economy.EconomyManager;
import fr.cyleto.list.MaterialListEntry;
import fr.cyleto.list.MaterialListState;
import fr.cyleto.network.HudSyncPayload;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import launcher.Game;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_8087;
import net.minecraft.class_8088;
import net.minecraft.class_8089;
import net.minecraft.class_2960;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class ClientTest {
    private static final Path HUD_LAYOUT = Path.of("config", "insurvival_hud.json");

    /**
     * Both annotations on one method delete the layout once before the first test and once after
     * the last one.
     */
    @BeforeAll
    @AfterAll
    static void deleteHudLayout() throws Exception {
        Files.deleteIfExists(HUD_LAYOUT);
    }

    @Test
    void theHudShowsTheLastSyncAndNothingWhileDisabled() {
        Game game = Play.world();
        Play.run(game, "die", "give oak_log 64", "/sell", "click 81 shift", "click 53", "close");
        // No sync has run since the sale yet, so the HUD still shows a balance of 0 even though 64
        // logs were sold.
        String before = Play.run(game, "render");
        assertTrue(before.contains(" 0 $") && before.contains("Morts 1") && before.contains("Vendus 0"), before);
        // After 20 ticks the HUD shows the sale at 4 $ each, so 64 logs give 256 $.
        String hud = Play.run(game, "tick 20", "render");
        for (String line : List.of("INSURVIVAL", "256 $", "Morts 1", "Multi x1.00 [0/25]", "Temps 1s", "Vendus 64", "Banquiers 0/2")) {
            assertTrue(hud.contains(line), hud);
        }
        // The regex drops every line not starting with "draw>", so an empty result means nothing
        // was drawn once the economy was disabled.
        assertEquals("", Play.run(game, "/insurvival enabled false", "join Alex", "tick 20", "render").replaceAll("(?m)^(?!draw>).*\\n?", ""));
    }

    @Test
    void theHudEditorMovesResizesAndHidesLinesAndSavesTheLayout() throws Exception {
        Game game = Play.world();
        // Key 72 opens the editor, which draws the box at 12,12 with a size of 142x100.
        assertTrue(Play.run(game, "key 72", "tick", "render").contains("draw> 44,2 12,12 142x100"));
        // Dragging from 80,60 to 100,80 moves the box by 20,20, so it goes from 12,12 to 32,32.
        String moved = Play.run(game, "mouse 80 60", "mousedown", "tick", "mouse 100 80", "tick", "mouseup", "tick", "render");
        assertTrue(moved.contains("32,32 142x100"), moved);
        // The press at x 174 (32 + 142) is on the right edge, so the 20-pixel drag widens the box
        // from 142 to 162, and the height stays 100.
        String resized = Play.run(game, "mouse 174 82", "mousedown", "tick", "mouse 194 92", "tick", "mouseup", "tick", "render");
        assertTrue(resized.contains("32,32 162x100") && resized.contains("draw> 213,31 Solde"), resized);
        // The click at 205,33 toggles the Solde checkbox, and the second key 72 leaves the editor.
        String hud = Play.run(game, "mouse 205 33", "mousedown", "tick", "mouseup", "tick", "key 72", "tick", "render");
        assertFalse(hud.contains("INSURVIVAL"), hud);
        assertTrue(hud.contains("Morts 0"), hud);
        assertTrue(Files.readString(HUD_LAYOUT).contains("\"showBalance\": false"));

        // A new editor reads the saved file, so the hidden balance and the moved, resized box are
        // still there.
        SellHudEditor fresh = new SellHudEditor();
        class_310 client = game.client();
        assertFalse(draw(fresh, client).contains("INSURVIVAL"));
        fresh.toggleEditMode();
        assertTrue(draw(fresh, client).contains("32,32 162x100"));
        // The shared editor shows the balance again for the other tests.
        assertTrue(Play.run(game, "key 72", "tick", "mouse 205 33", "mousedown", "tick", "mouseup", "tick", "key 72", "tick", "render")
                .contains("INSURVIVAL"));
    }

    @Test
    void theHudEditorClampsTheBoxIgnoresADoublePressAndFallsBackOnABrokenFile() throws Exception {
        Game game = Play.world();
        // After two presses in a row, the editor hint is absent.
        assertFalse(Play.run(game, "key 72", "key 72", "tick", "render").contains("H pour quitter"));
        Files.deleteIfExists(HUD_LAYOUT);
        SellHudEditor editor = new SellHudEditor();
        editor.toggleEditMode();
        // The press lands on the default box's bottom-right corner, at 154,112, and the drag to
        // 0,0 shrinks the box only to the 40x40 minimum.
        editor.mouseClicked(12 + 142, 12 + 100, 0);
        editor.mouseDragged(0, 0, 0, 0, 0);
        editor.mouseReleased(0, 0, 0);
        assertTrue(draw(editor, game.client()).contains("12,12 40x40"));
        SellHudEditor ticked = new SellHudEditor();
        ticked.toggleEditMode();
        // The press at 62,14 lands on a checkbox, so the following drag reports that it moved
        // nothing.
        ticked.mouseClicked(12 + 40 + 8 + 2, 12 + 2, 0);
        assertFalse(ticked.mouseDragged(200, 200, 0, 0, 0), "a press on a checkbox drags nothing");
        // A JSON array instead of an object makes the editor fall back to the default 12,12 box of
        // 142x100.
        Files.writeString(HUD_LAYOUT, "[300, 40]");
        SellHudEditor broken = new SellHudEditor();
        broken.toggleEditMode();
        assertTrue(draw(broken, game.client()).contains("12,12 142x100"));
        Files.delete(HUD_LAYOUT);
    }

    private static String draw(SellHudEditor editor, class_310 client) {
        class_332 context = new class_332(client.field_1772);
        // The payload carries a zero balance, a 1.0 multiplier and enabled set to true, and the
        // drawn lines are joined for searching.
        editor.render(context, client, new HudSyncPayload(0, 0, 0, 1.0, false, true, 0, 0), 0f);
        return String.join("\n", context.drawn());
    }

    @Test
    void theShopSearchBarNarrowsTheOpenShopAndIsPrefilledByItsTitle() {
        Game game = Play.world();
        // Clicking at 400,5 focuses the search field, so the typed "oak" filters the open shop
        // down to the four oak logs.
        String typed = Play.run(game, "/shop", "mouse 400 5", "mousedown", "mouseup", "type oak", "render");
        assertTrue(typed.contains("  0: 1 minecraft:oak_log") && typed.contains("  3: 1 minecraft:dark_oak_log"), typed);
        assertTrue(typed.contains("  4: (empty)") && typed.contains("Recherche: oak") && typed.contains("draw> 390,2 [oak]_"), typed);
        assertTrue(Play.run(game, "close", "/shop diamond", "render").contains("draw> 390,2 [diamond]"));
        String sell = Play.run(game, "close", "/sell", "render");
        // The sell menu has no search field, so nothing is drawn at 390,2.
        assertFalse(sell.contains("390,2"), sell);
    }

    @Test
    void theListQuantityFieldAddsTheTypedQuantityInBuyViewOnly() {
        Game game = Play.world();
        // The quantity field appears only after click 0 opens the buy view.
        assertFalse(Play.run(game, "/list create X", "render").contains("(Ajouter)"));
        assertTrue(Play.run(game, "click 0", "tick", "render").contains("draw> 648,260 (Ajouter)"));
        String typed = Play.run(game, "mouse 580 265", "mousedown", "mouseup", "type 1a2", "render");
        // The letter in "1a2" is dropped, which leaves 12.
        assertTrue(typed.contains("draw> 573,260 [12]_"), typed);
        assertTrue(Play.run(game, "enter").contains("chat> Ajoute: 12x Amethyst Shard"));
        // Typing 5 and clicking the Ajouter button at 650,265 adds to the same entry: 12 + 5 = 17.
        assertTrue(Play.run(game, "type 5", "mouse 650 265", "mousedown", "mouseup")
                .contains("chat> Ajoute: 5x Amethyst Shard (total 17)"));
        assertFalse(Play.run(game, "click 26", "tick", "render").contains("(Ajouter)"));
        // Click 26 leaves the buy view and click 52 saves the list. The stored entry is then
        // checked directly on the server state.
        assertTrue(Play.run(game, "click 52").contains("chat> Liste enregistree: X (1 entrees)"));
        assertEquals(List.of(new MaterialListEntry(class_2960.method_60655("minecraft", "amethyst_shard"), 17)),
                MaterialListState.get(game.server()).find(game.player().method_5667(), "X").orElseThrow().entries());
    }

    @Test
    void listQuantitiesAreClampedBetweenOneAndTheIntMaximum() {
        Game game = Play.world();
        Play.run(game, "/list create Y", "click 0", "tick", "mouse 580 265", "mousedown");
        // An empty field adds nothing on enter.
        assertFalse(Play.run(game, "enter").contains("Ajoute"));
        assertTrue(Play.run(game, "type 0", "enter").contains("chat> Ajoute: 1x Amethyst Shard"));
        // 99999999999 is clamped to Integer.MAX_VALUE, and adding it to the existing 1 keeps the
        // total at 2147483647.
        assertTrue(Play.run(game, "type 99999999999", "enter").contains("chat> Ajoute: 2147483647x Amethyst Shard (total 2147483647)"));
    }

    @Test
    void catalogItemsShowTheirSellPriceAtTheSyncedMultiplier() {
        Game game = Play.world();
        // A 25,000 sale raises the multiplier that the next sync sends to the client.
        EconomyManager.get(game.server()).recordSale(25_000, 1, "setup");
        String tooltip = Play.run(game, "tick 20", "give oak_log 64", "tooltip");
        // 64 logs at 4 $ make a 256 $ stack, and 256 × 1.04 = 266.24 is shown as 266 $.
        assertTrue(tooltip.contains("tooltip> Oak Log\ntooltip> Vendu 4 $ /u\ntooltip> Stack: 256 $\ntooltip> Retour: 266 $ (x1.04)"), tooltip);
        // The regex keeps only the last tooltip line, which is the previous-page button in slot
        // 45.
        assertEquals("tooltip> Page precedente", Play.run(game, "/shop", "tooltip 45").replaceAll("(?s).*\n", ""));
    }

    @Test
    void theCreateWorldGameTabTogglesInSurvivalByDefault() throws Exception {
        Path config = Path.of("config", "insurvival.properties");
        Game game = Play.world();
        // The config text is kept so that the finally block can undo the toggle written to disk.
        String saved = Files.readString(config);
        try {
            CreateWorldScreen screen = new CreateWorldScreen();
            game.client().method_1507(screen);
            // Selecting the second tab shows the InSurvival toggle. Tab 0 hides it again further
            // down.
            screen.navigation.method_48987(1, false);
            assertTrue(Play.run(game, "render", "render").contains("(InSurvival : ON)"));
            // The click at 360,170 hits the toggle, which turns enabledByDefault off and saves it
            // to insurvival.properties.
            Play.run(game, "mouse 360 170", "mousedown", "mouseup");
            assertFalse(InSurvivalConfig.enabledByDefault());
            assertTrue(Files.readString(config).contains("enabledByDefault=false"));
            String off = Play.run(game, "render");
            assertTrue(off.contains("draw> 351,164 (InSurvival : OFF)") && off.contains("draw> 175,170 InSurvival :"), off);
            screen.navigation.method_48987(0, false);
            Play.run(game, "render");
            assertFalse(Play.run(game, "render").contains("InSurvival :"));
        } finally {
            Files.writeString(config, saved);
        }
    }

    /** Plays the mixin runtime: the shadow tab fields set, the handlers called at the end of init and render. */
    static final class CreateWorldScreen extends CreateWorldScreenMixin {
        private static final class_8088 TABS = new class_8088();
        final class_8089 navigation;

        CreateWorldScreen() throws ReflectiveOperationException {
            super(class_2561.method_43470("Create World"));
            List<class_8087> tabs = List.of(() -> class_2561.method_43470("first"), () -> class_2561.method_43470("second"),
                    () -> class_2561.method_43470("third"));
            // Navigation starts on tab 0, and the reflection below places the tab objects into the
            // mixin's fields so its handlers can read them.
            navigation = new class_8089(TABS, tabs);
            navigation.method_48987(0, false);
            shadow("field_42173", TABS);
            shadow("field_42164", navigation);
        }

        private void shadow(String name, Object value) throws ReflectiveOperationException {
            Field field = CreateWorldScreenMixin.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(this, value);
        }

        /**
         * Every declared mixin method with the handler's name is invoked, and reflection failures
         * are rethrown unchecked so the test fails.
         */
        private void inject(String handler, Object... args) {
            try {
                for (Method method : CreateWorldScreenMixin.class.getDeclaredMethods()) {
                    if (method.getName().equals(handler)) {
                        method.setAccessible(true);
                        method.invoke(this, args);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        protected void method_25426() {
            super.method_25426();
            // The CallbackInfo is built with cancellable set to false, and the handler runs after
            // the screen's own init, as it would at the end of init.
            inject("onInit", new CallbackInfo("method_25426", false));
        }

        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            super.method_25394(context, mouseX, mouseY, delta);
            inject("onRender", context, mouseX, mouseY, delta, new CallbackInfo("method_25394", false));
        }
    }
}
