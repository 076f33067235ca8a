/*
 * Client-side setup: it keeps the latest HudSyncPayload from the server, uses its multiplier to
 * add sell-price lines to item tooltips, and lets a SellHudEditor draw the HUD and take mouse
 * input while a key toggles edit mode. When a container screen opens with a shop-like title, it
 * adds a search field that sends ShopSearchPayload, and for "Liste:" titles a quantity field and
 * button that send ShopBuyQuantityPayload. The quantity widgets and their screen share static
 * fields, and each tick the open screen is compared with the stored one before the widgets are
 * touched.
 */
package fr.cyleto.client;

import fr.cyleto.InSurvival;
import fr.cyleto.network.HudSyncPayload;
import fr.cyleto.network.ShopBuyQuantityPayload;
import fr.cyleto.network.ShopSearchPayload;
import fr.cyleto.shop.ShopEntry;
import fr.cyleto.util.MoneyFormatter;

import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_1041;
import net.minecraft.class_11515;
import net.minecraft.class_11908;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1836;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_3675;
import net.minecraft.class_3917;
import net.minecraft.class_4185;
import net.minecraft.class_465;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class InSurvivalClient implements ClientModInitializer {
    /**
     * Default until the first server sync arrives; its multiplier of 1.0 is what tooltips use
     * before then.
     */
    private static HudSyncPayload hud = new HudSyncPayload(0L, 0L, 0L, 1.0D, false, false, 0, 0);
    private static class_342 quantityInput;
    private static class_4185 buyConfirmButton;
    /**
     * Set last in addShopQuantityInput, so the tick check only passes once both widgets exist for
     * this screen.
     */
    private static class_465<?> trackedShopScreen;
    private static final SellHudEditor hudEditor = new SellHudEditor();
    /**
     * Left-button state from the previous tick, used to tell a new press, a hold and a release
     * apart.
     */
    private static boolean wasLeftDown;
    /**
     * Registered in the static initializer, so it exists as soon as the class loads, before
     * onInitializeClient runs.
     */
    private static final class_304 EDIT_HUD_KEY = KeyBindingHelper.registerKeyBinding(
        new class_304("key.insurvival.edit_hud", class_3675.class_307.field_1668, 72, class_304.class_11900.field_62556));

    @Override
    public void onInitializeClient() {
        BlockRenderLayerMap.putBlock(InSurvival.STACKABLE_SPAWNER_BLOCK, class_11515.field_60925);

        // The assignment is queued through client().execute, so the field is replaced on the
        // client thread that also reads it for rendering and tooltips.
        ClientPlayNetworking.registerGlobalReceiver(HudSyncPayload.TYPE, (payload, context) -> context.client().execute(() -> hud = payload));

        ItemTooltipCallback.EVENT.register(InSurvivalClient::appendSellPriceTooltip);

        // The editor is drawn every HUD frame with whatever payload was stored last.
        HudRenderCallback.EVENT.register((drawContext, tickDelta) ->
            hudEditor.render(drawContext, class_310.method_1551(), hud, 0f)
        );

        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            // Both adders run for every container screen; each one filters on the title itself.
            if (screen instanceof class_465<?> containerScreen) {
                addShopSearchBar(client, containerScreen);
                addShopQuantityInput(client, containerScreen);
            }
        });

        ClientTickEvents.START_CLIENT_TICK.register(client -> {
            // Skips when another screen is open or no quantity widgets exist, which also covers a
            // stale trackedShopScreen after its screen has closed.
            if (client.field_1755 != trackedShopScreen || quantityInput == null || buyConfirmButton == null) {
                return;
            }
            // The flag depends on whether slot 22's stack matches class_1802.field_8695, so it
            // follows the server-side slot contents tick by tick.
            boolean inBuyMode = ((class_465<?>) client.field_1755).method_17577().method_7611(22).method_7677().method_31574(class_1802.field_8695);
            quantityInput.method_1862(inBuyMode);
            buyConfirmButton.field_22764 = inBuyMode;
        });

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Loops for as long as method_1436 returns true and toggles once each time, so an even
            // number of toggles in one tick leaves the mode unchanged.
            while (EDIT_HUD_KEY.method_1436()) {
                hudEditor.toggleEditMode();
            }

            // Mouse input only goes to the editor while editing with no screen open; otherwise the
            // press state is reset below.
            if (hudEditor.isEditing() && client.field_1755 == null && client.field_1729 != null) {
                client.field_1729.method_1610();
                double mx = client.field_1729.method_1603(), my = client.field_1729.method_1604();
                // Convert the raw cursor position to scaled GUI coordinates
                class_1041 win = client.method_22683();
                if (win != null) {
                    // The ratio maps raw to scaled units; for example, with 480 against 1920, a
                    // raw x of 960 becomes 240.
                    mx = mx * win.method_4486() / win.method_4480();
                    my = my * win.method_4502() / win.method_4507();
                }

                long windowHandle = GLFW.glfwGetCurrentContext();
                boolean leftDown = GLFW.glfwGetMouseButton(windowHandle, 0) == GLFW.GLFW_PRESS;

                // A press starts a click, a held button drags (with zero deltas), and the first
                // tick after release ends it.
                if (leftDown && !wasLeftDown) {
                    hudEditor.mouseClicked(mx, my, 0);
                    client.field_1729.method_1610();
                } else if (leftDown) {
                    hudEditor.mouseDragged(mx, my, 0, 0.0, 0.0);
                } else if (wasLeftDown) {
                    hudEditor.mouseReleased(mx, my, 0);
                }
                wasLeftDown = leftDown;
            } else {
                // Resetting here means that if edit mode resumes while the button is still held,
                // that tick counts as a new click.
                wasLeftDown = false;
            }
        });
    }

    private static void addShopSearchBar(class_310 client, class_465<?> screen) {
        if (client == null || screen == null || screen.method_25440() == null) return;

        String title = screen.method_25440().getString();
        // Accepts titles that contain "Shop" anywhere or start with "Liste:"; anything else gets
        // no search field.
        if (title == null || (!title.contains("Shop") && !title.startsWith("Liste:")))
            return;

        if (screen.method_17577() == null) return;

        // Container type class_3917.field_17341 is excluded, and any exception while reading the
        // type also aborts.
        try {
            if (screen.method_17577().method_17358() == class_3917.field_17341)
                return;
        } catch (Exception e) {
            return;
        }

        int width = 180;
        // Centres the 180-wide field; for a screen width of 320 this gives x = (320 - 180) / 2 =
        // 70, and it is clamped to 0 on narrower screens.
        int x = Math.max(0, (screen.field_22789 - width) / 2);
        int y = 2;

        class_342 search = new class_342(client.field_1772, x, y, width, 18, class_2561.method_43470("Recherche")) {
            @Override
            public boolean method_25404(class_11908 event) {
                if (event != null && client.field_1690 != null && client.field_1690.field_1822 != null) {
                    // A key that matches this binding is consumed here, before the text field
                    // handles it.
                    if (client.field_1690.field_1822.method_1417(event)) {
                        return true;
                    }
                }
                return super.method_25404(event);
            }
        };

        search.method_1880(64);

        // The query is set before the change callback is registered below, so prefilling it does
        // not send a search.
        if (title.startsWith("Shop:")) {
            String query = title.substring("Shop: ".length());
            if (query != null) search.method_1852(query);
        }

        // Each text change sends one search request, and nothing is sent while the
        // ShopSearchPayload channel is unavailable.
        search.method_1863(text -> {
            if (text == null) return;
            if (!ClientPlayNetworking.canSend(ShopSearchPayload.TYPE)) return;
            ClientPlayNetworking.send(new ShopSearchPayload(text));
        });

        Screens.getButtons(screen).add(search);
    }

    private static void addShopQuantityInput(class_310 client, class_465<?> screen) {
        if (client == null || screen == null || screen.method_25440() == null) return;

        String title = screen.method_25440().getString();
        if (title == null || !title.startsWith("Liste:")) return;

        if (screen.method_17577() == null) return;

        try {
            if (screen.method_17577().method_17358() == class_3917.field_17341)
                return;
        } catch (Exception e) {
            return;
        }

        // Takes 176 as the container width; a screen width of 480 gives (480 + 176) / 2 = 328, so
        // the input starts at x = 333.
        int containerRight = (screen.field_22789 + 176) / 2;
        int inputX = Math.max(0, containerRight + 5);

        int inputWidth = 70;
        int btnWidth = 60;
        int y = Math.max(0, screen.field_22790 / 2 - 10);

        quantityInput = new class_342(client.field_1772, inputX, y, inputWidth, 18, class_2561.method_43470("0")) {
            @Override
            public boolean method_25404(class_11908 event) {
                // For these two key codes while method_1885 is true, the key is consumed even if
                // nothing is sent. If the channel cannot send, the text is also left in place.
                if (method_1885() && event != null && (event.comp_4795() == 257 || event.comp_4795() == 335)) {
                    String text = method_1882();
                    if (text != null && !text.isEmpty() && text.matches("\\d+")) {
                        if (!ClientPlayNetworking.canSend(ShopBuyQuantityPayload.TYPE)) return true;
                        try {
                            ClientPlayNetworking.send(new ShopBuyQuantityPayload(parseQuantity(text)));
                        } catch (NumberFormatException ignored) {}
                        method_1852("");
                    }
                    return true;
                }
                return super.method_25404(event);
            }

            @Override
            public void method_48579(class_332 graphics, int mouseX, int mouseY, float delta) {
                super.method_48579(graphics, mouseX, mouseY, delta);
                // Draws slot 13's stack and its method_7954 text above the field, and ignores any
                // failure so rendering can go on.
                if (method_1885() && trackedShopScreen instanceof class_465<?> cs) {
                    try {
                        class_1799 stack = cs.method_17577().method_7611(13).method_7677();
                        if (stack != null && !stack.method_7960() && graphics != null) {
                            graphics.method_51445(stack, method_46426(), method_46427() - 22);
                            if (stack.method_7954() != null) {
                                graphics.method_51439(client.field_1772, stack.method_7954(), method_46426() + 20, method_46427() - 16, 0xFFFFFF, true);
                            }
                        }
                    } catch (Exception ignored) {}
                }
            }
        };

        // Limits input to 10 characters, the digit count of Integer.MAX_VALUE; longer values are
        // still clamped by parseQuantity.
        quantityInput.method_1880(String.valueOf(Integer.MAX_VALUE).length());
        // Allows only digits, and allows an empty field so it can be cleared.
        quantityInput.method_1890(text -> text != null && text.matches("\\d*"));
        // Starts false; the start-of-tick handler then sets it from inBuyMode every tick.
        quantityInput.method_1862(false);

        Screens.getButtons(screen).add(quantityInput);

        String btnLabel = title.startsWith("Liste:") ? "Ajouter" : "Acheter";
        buyConfirmButton = class_4185.method_46430(
            class_2561.method_43470(btnLabel),
            btn -> {
                String text = quantityInput.method_1882();
                if (text != null && !text.isEmpty() && text.matches("\\d+")) {
                    if (!ClientPlayNetworking.canSend(ShopBuyQuantityPayload.TYPE)) return;
                    try {
                        ClientPlayNetworking.send(new ShopBuyQuantityPayload(parseQuantity(text)));
                    } catch (NumberFormatException ignored) {}
                    quantityInput.method_1852("");
                }
            }
        ).method_46434(inputX + inputWidth + 5, y, btnWidth, 18).method_46431();

        // Starts with the same false value as the input; the tick handler updates both together.
        buyConfirmButton.field_22764 = false;
        Screens.getButtons(screen).add(buyConfirmButton);

        trackedShopScreen = screen;
    }

    private static void appendSellPriceTooltip(class_1799 stack, class_1792.class_9635 context, class_1836 tooltipFlag, List<class_2561> lines) {
        if (stack == null || stack.method_7960() || lines == null) return;

        try {
            Optional<ShopEntry> entry = InSurvival.SHOP_CATALOG.findByItem(stack.method_7909());
            if (entry.isEmpty()) return;

            // Negative catalog prices are treated as 0 and empty counts as 1, so the product is
            // never negative before overflow.
            long sellPrice = Math.max(0L, entry.get().sellPrice());
            int count = Math.max(1, stack.method_7947());
            long stackPrice;
            try {
                // On overflow the stack total is capped at Long.MAX_VALUE instead of wrapping.
                stackPrice = Math.multiplyExact(sellPrice, count);
            } catch (ArithmeticException e) {
                stackPrice = Long.MAX_VALUE;
            }
            if (stackPrice < 0L) stackPrice = Long.MAX_VALUE;

            double multiplier = Math.max(0.0, hud != null ? hud.multiplier() : 1.0);
            // Example: a price of 12 with 64 items gives 768, and a multiplier of 1.5 gives a
            // payout of 1152.
            long payout = stackPrice > 0L ? Math.round(stackPrice * multiplier) : 0L;
            if (payout < 0L) payout = Long.MAX_VALUE;

            lines.add(class_2561.method_43470("\u00A77Vendu \u00A7f" + MoneyFormatter.dollars(sellPrice) + " \u00A77/u"));
            lines.add(class_2561.method_43470("\u00A77Stack: \u00A7f" + MoneyFormatter.dollars(stackPrice)));
            lines.add(class_2561.method_43470("\u00A77Retour: \u00A7f" + MoneyFormatter.dollars(payout) + " \u00A77(x" + String.format(Locale.ROOT, "%.2f", multiplier) + ")"));
        } catch (Exception e) {
            // Any error is logged and the tooltip simply lacks the price lines.
            InSurvival.LOGGER.warn("Failed to append sell price tooltip", e);
        }
    }

    private static int parseQuantity(String text) {
        // Blank text and values of 0 or less fall back to 1, so "0" sends a quantity of 1.
        if (text == null || text.isBlank()) return 1;
        long parsed;
        try {
            parsed = Long.parseLong(text);
            if (parsed <= 0L) return 1;
        } catch (NumberFormatException e) {
            // Callers pass only digit strings, so parsing fails only above the long range, and
            // that is capped to Integer.MAX_VALUE.
            return Integer.MAX_VALUE;
        }
        // Values between Integer.MAX_VALUE and the long limit are also capped, for example
        // 5000000000 gives 2147483647.
        return parsed > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) parsed;
    }

    private static void resetQuantityInput() {
        // Clearing all three makes the tick handler's null checks return early until
        // addShopQuantityInput runs again.
        quantityInput = null;
        buyConfirmButton = null;
        trackedShopScreen = null;
    }
}
