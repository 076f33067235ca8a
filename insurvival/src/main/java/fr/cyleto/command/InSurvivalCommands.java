/*
 * Registers the mod's chat commands through Fabric's CommandRegistrationCallback using Brigadier
 * builders; each executes lambda resolves the calling player and either opens a menu provider or
 * delegates to a private helper. Most gameplay commands first pass isEnabled, which reads the
 * per-server EconomyManager switch; when that fails they return disabled(player), which sends a
 * message and yields 0. Results follow Brigadier's count convention, 1 for success and 0 for
 * failure, although several lambdas return 1 after swallowing an exception. Operator-only branches
 * and the money tree add requires predicates, and purchases and balances go through ShopService,
 * EconomyManager and MoneyFormatter.
 */
package fr.cyleto.command;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import fr.cyleto.InSurvival;
import fr.cyleto.economy.EconomyManager;
import fr.cyleto.list.MaterialListState;
import fr.cyleto.menu.EnchantMenu;
import fr.cyleto.menu.HomeMenu;
import fr.cyleto.menu.ListMenu;
import fr.cyleto.menu.ListShopMenu;
import fr.cyleto.menu.SellHistoryMenu;
import fr.cyleto.menu.SellMenu;
import fr.cyleto.menu.SellMulMenu;
import fr.cyleto.menu.ShopMenu;
import fr.cyleto.menu.SpawnerMenu;
import fr.cyleto.shop.ShopEntry;
import fr.cyleto.shop.ShopService;
import fr.cyleto.spawner.SpawnerState;
import fr.cyleto.util.MoneyFormatter;

import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3908;

/**
 * Static holder only; the private constructor prevents instances.
 */
public final class InSurvivalCommands {
    private InSurvivalCommands() {
    }

    /**
     * Only subscribes to the event; the commands are added each time Fabric fires it with a
     * dispatcher.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // One try covers every registration, so if one builder throws, the commands after it
            // in this block are skipped and the error is only logged. The bare /shop form passes
            // an empty query to the same helper as /shop <search>.
            try {
                // commandes sur le shop
                dispatcher.register(class_2170.method_9247("shop")
                        .executes(context -> openShop(context.getSource().method_9207(), ""))
                        .then(class_2170.method_9244("search", StringArgumentType.greedyString())
                                .executes(context -> openShop(
                                        context.getSource().method_9207(),
                                        StringArgumentType.getString(context, "search")))));
                // The item is a single word, and the quantity type rejects values below 1, so
                // "/buy stone 0" fails in the parser before buy() runs.
                dispatcher.register(class_2170.method_9247("buy")
                        .then(class_2170.method_9244("item", StringArgumentType.word())
                                .then(class_2170.method_9244("quantity", IntegerArgumentType.integer(1, Integer.MAX_VALUE))
                                        .executes(context -> buy(
                                                context.getSource().method_9207(),
                                                StringArgumentType.getString(context, "item"),
                                                IntegerArgumentType.getInteger(context, "quantity"))))));
                // No quantity argument; the amount is decided by ShopService.buyShulker.
                dispatcher.register(class_2170.method_9247("buyshulker")
                        .then(class_2170.method_9244("item", StringArgumentType.word())
                                .executes(context -> buyShulker(
                                        context.getSource().method_9207(),
                                        StringArgumentType.getString(context, "item")))));

                // commande sell
                dispatcher.register(class_2170.method_9247("sell")
                        .executes(context -> {
                            // /sell opens SellMenu without an isEnabled check, so it still opens
                            // on a world where the economy is switched off; an error is logged and
                            // yields 0.
                            try {
                                context.getSource().method_9207().method_17355(SellMenu.provider());
                            } catch (Exception e) {
                                InSurvival.LOGGER.warn("Failed to open the sell menu", e);
                                return 0;
                            }
                            return 1;
                        }));
                // No isEnabled check either, and the result is 1 even when the server or economy
                // is missing or an exception was swallowed.
                dispatcher.register(class_2170.method_9247("sellHis")
                        .executes(context -> {
                            try {
                                var player = context.getSource().method_9207();
                                if (player == null) return 0;
                                var server = player.method_51469().method_8503();
                                if (server == null) return 0;
                                var economy = EconomyManager.get(server);
                                if (economy != null) player.method_17355(SellHistoryMenu.provider(economy));
                            } catch (Exception ignored) {
                            }
                            return 1;
                        }));
                dispatcher.register(class_2170.method_9247("sellmul")
                        .executes(context -> {
                            try {
                                var player = context.getSource().method_9207();
                                // With a null player, disabled(null) sends nothing and still
                                // returns 0.
                                if (player == null || !isEnabled(player)) return disabled(player);

                                var server = player.method_51469().method_8503();
                                if (server == null) return 0;
                                var economy = EconomyManager.get(server);
                                if (economy != null) player.method_17355(SellMulMenu.provider(economy));
                            } catch (Exception ignored) {
                            }
                            return 1;
                        }));

                // commande spawner
                dispatcher.register(class_2170.method_9247("sp")
                        .executes(context -> {
                            try {
                                var player = context.getSource().method_9207();
                                if (player == null || !isEnabled(player)) return disabled(player);

                                var server = player.method_51469().method_8503();
                                if (server == null) return 0;
                                // SpawnerState is looked up per server; when it is null no menu
                                // opens, but the command still reports 1.
                                var spawnerState = SpawnerState.get(server);
                                if (spawnerState != null) {
                                    player.method_17355(SpawnerMenu.provider(spawnerState));
                                }
                            } catch (Exception ignored) {
                            }
                            return 1;
                        }));

                // commande home
                dispatcher.register(class_2170.method_9247("home")
                        .executes(context -> {
                            try {
                                var player = context.getSource().method_9207();
                                if (player == null || !isEnabled(player)) return disabled(player);

                                // Inline provider: the title is a literal coloured with
                                // class_124.field_1065, and createMenu casts the opening player to
                                // class_3222 to build HomeMenu.
                                player.method_17355(new class_3908() {
                                    @Override
                                    public class_2561 method_5476() {
                                        return class_2561.method_43470("Mes Homes").method_27692(class_124.field_1065);
                                    }

                                    @Override
                                    public class_1703 createMenu(int syncId, class_1661 inv, class_1657 p) {
                                        return new HomeMenu(syncId, inv, (class_3222) p);
                                    }
                                });
                            } catch (Exception ignored) {
                            }
                            return 1;
                        }));

                // commande pour money
                dispatcher.register(class_2170.method_9247("money")
                        .requires(src -> {
                            // The whole /money tree is hidden from sources whose method_68878 is
                            // false, and also from any source where obtaining the player throws,
                            // because the exception maps to false.
                            try {
                                return src.method_9207().method_68878();
                            } catch (Exception e) {
                                return false;
                            }
                        })
                        .then(class_2170.method_9247("give")
                                .then(class_2170.method_9244("pseudo", StringArgumentType.word())
                                        .then(class_2170.method_9244("valeur", LongArgumentType.longArg(1))
                                                .executes(ctx -> {
                                                    // The target is found by exact name through
                                                    // method_3760().method_14566; an unknown name gets a
                                                    // red message and a result of 0.
                                                    try {
                                                        String pseudo = StringArgumentType.getString(ctx, "pseudo");
                                                        long valeur = LongArgumentType.getLong(ctx, "valeur");
                                                        var source = ctx.getSource().method_9207();
                                                        if (source == null) return 0;

                                                        var server = ctx.getSource().method_9211();
                                                        if (server == null) return 0;
                                                        var cible = server.method_3760().method_14566(pseudo);
                                                        if (cible == null) {
                                                            source.method_64398(class_2561.method_43470("Joueur introuvable: " + pseudo).method_27692(class_124.field_1061));
                                                            return 0;
                                                        }
                                                        // addMoney receives only the amount; the target
                                                        // player is used for the lookup and the messages,
                                                        // not passed to the economy.
                                                        var economy = EconomyManager.get(server);
                                                        if (economy == null) return 0;
                                                        economy.addMoney(Math.max(0, valeur));
                                                        source.method_64398(class_2561.method_43470("Ajoute " + MoneyFormatter.dollars(valeur) + " a " + pseudo).method_27692(class_124.field_1060));
                                                        // Reference comparison, so "/money give <own name>
                                                        // 5" sends one confirmation instead of two.
                                                        if (cible != source) {
                                                            cible.method_64398(class_2561.method_43470("Vous avez recu " + MoneyFormatter.dollars(valeur)).method_27692(class_124.field_1060));
                                                        }
                                                    } catch (Exception ignored) {
                                                    }
                                                    return 1;
                                                }))))
                        .then(class_2170.method_9247("clear")
                                .then(class_2170.method_9244("pseudo", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // Without an amount, clear sets the economy's balance
                                            // to 0L; a missing player is reported through
                                            // method_9213 rather than a direct message.
                                            try {
                                                String pseudo = StringArgumentType.getString(ctx, "pseudo");
                                                var server = ctx.getSource().method_9211();
                                                if (server == null) return 0;
                                                var cible = server.method_3760().method_14566(pseudo);
                                                if (cible == null) {
                                                    ctx.getSource().method_9213(class_2561.method_43470("Joueur introuvable: " + pseudo));
                                                    return 0;
                                                }
                                                var economy = EconomyManager.get(server);
                                                if (economy == null) return 0;
                                                economy.setMoney(0L);
                                                // The confirmation is sent through method_9226 with
                                                // the flag set to true.
                                                ctx.getSource().method_9226(() -> class_2561.method_43470("Solde de " + pseudo + " remis a zero.").method_27692(class_124.field_1060), true);
                                            } catch (Exception ignored) {
                                            }
                                            return 1;
                                        })
                                        .then(class_2170.method_9244("valeur", LongArgumentType.longArg(1))
                                                .executes(ctx -> {
                                                    // With an amount, clear subtracts it instead of
                                                    // zeroing; "/money clear Bob 100" calls
                                                    // removeMoney(100).
                                                    try {
                                                        String pseudo = StringArgumentType.getString(ctx, "pseudo");
                                                        long valeur = LongArgumentType.getLong(ctx, "valeur");
                                                        var server = ctx.getSource().method_9211();
                                                        if (server == null) return 0;
                                                        var cible = server.method_3760().method_14566(pseudo);
                                                        if (cible == null) {
                                                            ctx.getSource().method_9213(class_2561.method_43470("Joueur introuvable: " + pseudo));
                                                            return 0;
                                                        }
                                                        var economy = EconomyManager.get(server);
                                                        if (economy == null) return 0;
                                                        economy.removeMoney(Math.max(0, valeur));
                                                        ctx.getSource().method_9226(() -> class_2561.method_43470("Retire " + MoneyFormatter.dollars(valeur) + " a " + pseudo).method_27692(class_124.field_1060), true);
                                                    } catch (Exception ignored) {
                                                    }
                                                    return 1;
                                                })))));

                // commandes pour enchantements
                dispatcher.register(class_2170.method_9247("enchant")
                        .executes(context -> openEnchant(context.getSource().method_9207())));
                dispatcher.register(class_2170.method_9247("enchante")
                        .executes(context -> openEnchant(context.getSource().method_9207())));

                // commande pour list
                dispatcher.register(class_2170.method_9247("list")
                        .executes(context -> openList(context.getSource().method_9207()))
                        .then(class_2170.method_9247("create")
                                .then(class_2170.method_9244("name", StringArgumentType.greedyString())
                                        .executes(context -> createList(
                                                context.getSource().method_9207(),
                                                StringArgumentType.getString(context, "name"))))));

                // pour gerer le on/off
                dispatcher.register(class_2170.method_9247("insurvival")
                        .requires(source -> true)
                        // Any player reads the switch; reloading the catalog or turning the economy on
                        // or off needs an operator.
                        .then(class_2170.method_9247("reload")
                                .requires(source -> source.method_9259(2))
                                .executes(context -> reloadCatalog(context.getSource().method_9207())))
                        .then(class_2170.method_9247("enabled")
                                .executes(context -> status(context.getSource().method_9207()))
                                .then(class_2170.method_9244("value", BoolArgumentType.bool())
                                        .requires(source -> source.method_9259(2))
                                        .executes(context -> setEnabled(
                                                context.getSource().method_9207(),
                                                BoolArgumentType.getBool(context, "value"))))));
            } catch (Exception e) {
                // Registration failures are logged only; the game keeps running without the
                // commands that were not registered.
                InSurvival.LOGGER.error("Failed to register commands", e);
            }
        });
    }

    /**
     * A null query is turned into an empty one before ShopMenu.provider is called.
     */
    private static int openShop(class_3222 player, String query) {
        if (player == null) return 0;
        if (!isEnabled(player)) return disabled(player);
        player.method_17355(ShopMenu.provider(query != null ? query : ""));
        return 1;
    }

    /**
     * The query is resolved by ShopService.find; Math.max(1, quantity) repeats the parser's lower
     * bound in case the method is called another way.
     */
    private static int buy(class_3222 player, String query, int quantity) {
        if (player == null) return 0;
        if (!isEnabled(player)) return disabled(player);
        ShopEntry entry = ShopService.find(query).orElse(null);
        if (entry == null) {
            player.method_64398(class_2561.method_43470("Item introuvable: " + query).method_27692(class_124.field_1061));
            return 0;
        }
        return ShopService.buy(player, entry, Math.max(1, quantity)) ? 1 : 0;
    }

    private static int buyShulker(class_3222 player, String query) {
        if (player == null) return 0;
        if (!isEnabled(player)) return disabled(player);
        ShopEntry entry = ShopService.find(query).orElse(null);
        if (entry == null) {
            player.method_64398(class_2561.method_43470("Item introuvable: " + query).method_27692(class_124.field_1061));
            return 0;
        }
        // The price message is sent before the purchase is attempted, so it appears even when
        // buyShulker then fails.
        player.method_64398(class_2561.method_43470("Prix shulker: " + MoneyFormatter.dollars(ShopService.shulkerPrice(entry))).method_27692(class_124.field_1078));
        return ShopService.buyShulker(player, entry) ? 1 : 0;
    }

    /**
     * Any missing piece (player, server or economy) counts as disabled; EconomyManager.get is
     * called a second time to read enabled().
     */
    private static boolean isEnabled(class_3222 player) {
        if (player == null) return false;
        var server = player.method_51469().method_8503();
        return server != null && EconomyManager.get(server) != null && EconomyManager.get(server).enabled();
    }

    /**
     * Always returns 0, so a caller can write "return disabled(player)" to fail the command and
     * notify the player in one step.
     */
    private static int disabled(class_3222 player) {
        if (player != null) {
            player.method_64398(class_2561.method_43470("InSurvival est desactive sur ce monde.").method_27692(class_124.field_1054));
        }
        return 0;
    }

    private static int status(class_3222 player) {
        if (player == null) return 0;
        boolean enabled = isEnabled(player);
        player.method_64398(class_2561.method_43470("InSurvival: " + (enabled ? "active" : "desactive"))
                .method_27692(enabled ? class_124.field_1060 : class_124.field_1054));
        // The result mirrors the switch: 1 when active and 0 when inactive, even though the status
        // message is sent in both cases.
        return enabled ? 1 : 0;
    }

    private static int openEnchant(class_3222 player) {
        if (player == null) return 0;
        if (!isEnabled(player)) return disabled(player);
        player.method_17355(EnchantMenu.provider());
        return 1;
    }

    private static int openList(class_3222 player) {
        if (player == null) return 0;
        if (!isEnabled(player)) return disabled(player);
        player.method_17355(ListMenu.provider(player));
        return 1;
    }

    private static int createList(class_3222 player, String name) {
        if (player == null) return 0;
        if (!isEnabled(player)) return disabled(player);
        // The name is trimmed first, so "  Mine  " becomes "Mine"; a null or all-space name is
        // rejected as invalid.
        String trimmed = name == null ? "" : name.trim();
        if (trimmed.isBlank()) {
            player.method_64398(class_2561.method_43470("Nom invalide.").method_27692(class_124.field_1061));
            return 0;
        }
        var server = player.method_51469().method_8503();
        if (server == null) return 0;
        MaterialListState state = MaterialListState.get(server);
        // Duplicates are checked per player.method_5667() and trimmed name; this method does not
        // store anything itself, it opens ListShopMenu with an empty item list.
        if (state.find(player.method_5667(), trimmed).isPresent()) {
            player.method_64398(class_2561.method_43470("Une liste avec ce nom existe deja.").method_27692(class_124.field_1061));
            return 0;
        }
        player.method_17355(ListShopMenu.provider(player, trimmed, List.of()));
        player.method_64398(class_2561.method_43470("Liste creee: " + trimmed).method_27692(class_124.field_1060));
        return 1;
    }

    private static int reloadCatalog(class_3222 player) {
        if (player == null) return 0;
        // Reloads the shared catalog from the game directory; an empty catalog gives a red message
        // and a result of 0.
        InSurvival.SHOP_CATALOG.loadFromGameDirectory();
        int count = InSurvival.SHOP_CATALOG.size();
        player.method_64398(class_2561.method_43470("Catalogue recharge: " + count + " items.")
                .method_27692(count > 0 ? class_124.field_1060 : class_124.field_1061));
        return count > 0 ? 1 : 0;
    }

    /**
     * No isEnabled check here, so this is the path that can turn a disabled world back on; a
     * missing server or economy returns 0 without a message.
     */
    private static int setEnabled(class_3222 player, boolean enabled) {
        if (player == null) return 0;
        var server = player.method_51469().method_8503();
        if (server == null) return 0;
        var economy = EconomyManager.get(server);
        if (economy == null) return 0;
        economy.setEnabled(enabled);
        player.method_64398(class_2561.method_43470("InSurvival: " + (enabled ? "active" : "desactive"))
                .method_27692(enabled ? class_124.field_1060 : class_124.field_1054));
        return 1;
    }
}
