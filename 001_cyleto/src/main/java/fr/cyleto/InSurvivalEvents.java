package fr.cyleto;

import fr.cyleto.economy.EconomyManager;
import fr.cyleto.input.ChatInputManager;
import fr.cyleto.network.HudSyncPayload;
import fr.cyleto.network.ShopBuyQuantityPayload;
import fr.cyleto.network.ShopSearchPayload;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

/**
 * Networking + events + server tick.
 */
public final class InSurvivalEvents {

    private static int tickCounter = 0;

    private InSurvivalEvents() {}

    public static void register() {

        // Réseau — enregistré directement ici (avant que ShopMenu s'ouvre)
        try {
            // A failed registration is swallowed, so the other registrations and receivers still
            // get registered.
            PayloadTypeRegistry.playS2C().register(HudSyncPayload.TYPE, HudSyncPayload.CODEC);
        } catch (Exception ignored) {}

        try {
            PayloadTypeRegistry.playC2S().register(ShopSearchPayload.TYPE, ShopSearchPayload.CODEC);
        } catch (Exception ignored) {}

        try {
            PayloadTypeRegistry.playC2S().register(ShopBuyQuantityPayload.TYPE, ShopBuyQuantityPayload.CODEC);
        } catch (Exception ignored) {}

        ChatInputManager.register();

        // Recherche dans le shop
        ServerPlayNetworking.registerGlobalReceiver(ShopSearchPayload.TYPE, (player, context) -> {
            if (player == null || context == null) return;

            net.minecraft.server.MinecraftServer server = context.server();
            if (server == null) return;

            // The work is handed to the server thread with execute before it touches the player's
            // open menu.
            server.execute(() -> {
                try {
                    if (context.player() == null) return;
                    net.minecraft.class_1703 menu = context.player().field_7512;
                    if (menu instanceof fr.cyleto.menu.ShopMenu shopMenu) {
                        // Here player is the received payload. A null query searches with the
                        // empty string.
                        String q = player.query();
                        shopMenu.updateSearch(q != null ? q : "");
                    }
                } catch (Exception ignored) {}
            });
        });

        // Achat avec quantité
        ServerPlayNetworking.registerGlobalReceiver(ShopBuyQuantityPayload.TYPE, (player, context) -> {
            if (player == null || context == null) return;

            net.minecraft.server.MinecraftServer server = context.server();
            if (server == null) return;

            server.execute(() -> {
                try {
                    net.minecraft.class_3222 serverPlayer = context.player();
                    if (serverPlayer instanceof net.minecraft.class_3222) {
                        net.minecraft.class_1703 menu = serverPlayer.field_7512;
                        if (menu instanceof fr.cyleto.menu.ShopMenu shopMenu) {
                            // The quantity is passed as received; any bounds are left to
                            // processBuy.
                            shopMenu.processBuy(serverPlayer, player.quantity());
                        }
                    }
                } catch (Exception ignored) {}
            });
        });

        ServerPlayerEvents.JOIN.register(player -> {
            if (player == null) return;

            try {
                net.minecraft.server.MinecraftServer server = player.method_51469().method_8503();
                if (server == null) return;

                EconomyManager economy = EconomyManager.get(server);
                if (economy == null) return;

                // Envoyer en premier (même si service fermé)
                sendHud(player, economy);

                // The owner is bound and the intro is offered only when the economy is enabled.
                // The intro plays only when markIntroPlayed returns true.
                if (!economy.enabled()) return;

                economy.bindOwner(player);

                if (economy.markIntroPlayed()) {
                    playIntro(player);
                }
            } catch (Exception e) {
                InSurvival.LOGGER.warn("Failed to handle player join", e);
            }
        });

        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            try {
                // ✅ vérifications null safety
                if (!(entity instanceof net.minecraft.class_3222 player) || hasTotem(player)) return;
                if (source == null) return;

                net.minecraft.server.MinecraftServer server = player.method_51469().method_8503();
                if (server == null) return;

                EconomyManager economy = EconomyManager.get(server);
                if (economy == null || !economy.enabled()) return;

                // The balance is read before the banker is consumed, so the loss can be shown. For
                // example, 1000 before and 770 after reports 230. Math.max keeps the reported loss
                // at zero if the balance did not drop.
                long beforeDeathBalance = economy.balance();
                boolean savedByBanker = economy.consumeBankerOnDeath();

                if (savedByBanker) {
                    long after = economy.balance();
                    long loss = Math.max(0L, beforeDeathBalance - after);
                    player.method_64398(net.minecraft.class_2561.method_43470("Banquier sacrifie. Perte limitee a 23% (-" + fr.cyleto.util.MoneyFormatter.dollars(loss) + ").").method_27692(net.minecraft.class_124.field_1065));
                    player.method_64398(net.minecraft.class_2561.method_43470("Banquiers restants : " + economy.bankerCount()).method_27692(net.minecraft.class_124.field_1054));
                } else {
                    player.method_64398(net.minecraft.class_2561.method_43470("Aucun banquier disponible : solde remis a zero.").method_27692(net.minecraft.class_124.field_1061));
                }

                sendHud(player, economy);
            } catch (Exception e) {
                InSurvival.LOGGER.warn("Failed to handle player death", e);
            }
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (server == null) return;

            try {
                // Price ticking runs every tick, even while the economy is disabled, because it
                // comes before the enabled check.
                fr.cyleto.economy.DynamicPriceManager dynamicPriceManager = 
                    fr.cyleto.economy.DynamicPriceManager.getServerState(server);
                if (dynamicPriceManager != null) {
                    dynamicPriceManager.onTick(server);
                }

                EconomyManager economy = EconomyManager.get(server);
                if (economy == null || !economy.enabled()) return;

                // The counter advances only on ticks where the economy is enabled.
                tickCounter++;
                if (tickCounter <= 0) tickCounter = 1; // ✅ Évite les valeurs négatives (overflow)

                // This runs every 100 counted ticks, 5 seconds at 20 ticks per second. On such
                // ticks the 20-tick sync also fires.
                if (tickCounter % 100 == 0) {
                    // ✅ Vérifier spawner existe avant de tick
                    fr.cyleto.spawner.SpawnerState spawnerState = fr.cyleto.spawner.SpawnerState.get(server);
                    if (spawnerState != null) {
                        spawnerState.tickProduction();
                    }
                }

                // The HUD sync runs once per second at 20 ticks per second.
                if (tickCounter % 20 == 0) {
                    syncAll(server);
                }

                // ✅ Réinitialiser compteur pour éviter overflow
                if (tickCounter >= Integer.MAX_VALUE - 1) {
                    tickCounter = 0;
                }
            } catch (Exception e) {
                // ✅ Catch pour éviter crash du serveur entier
                InSurvival.LOGGER.error("Error in server tick", e);
            }
        });
    }

    private static void syncAll(net.minecraft.server.MinecraftServer server) {
        if (server == null) return;

        try {
            EconomyManager economy = EconomyManager.get(server);
            if (economy == null || !economy.enabled()) return;

            // The pending counts are consumed once per sync, before the loop. Every online player
            // gets the same message once, and players offline at that moment never see it.
            int newLevel = economy.consumePendingMultiplierLevelUp();
            int newBankers = economy.consumePendingBankerGain();

            // ✅ Vérifier liste players n'est pas null
            java.util.List<net.minecraft.class_3222> players = server.method_3760().method_14571();
            if (players == null) return;

            for (net.minecraft.class_3222 online : players) {
                // Players with a null field_13987 get neither the HUD nor the messages.
                if (online == null || online.field_13987 == null) continue;

                sendHud(online, economy);

                if (newLevel > 0) {
                    // Locale.ROOT keeps the decimal point as "." whatever the server locale, e.g.
                    // 1.5 shows as "1.50".
                    double qty = fr.cyleto.economy.EconomyManager.multiplierForLevel(newLevel);
                    online.method_64398(net.minecraft.class_2561.method_43470("Nouveau palier de vente : palier " + newLevel + "/25 (multi x" + String.format(java.util.Locale.ROOT, "%.2f", qty) + ").").method_27692(net.minecraft.class_124.field_1075));
                }

                if (newBankers > 0) {
                    online.method_64398(net.minecraft.class_2561.method_43470("Vous avez gagne " + newBankers + " banquier(s). Total : " + economy.bankerCount() + "/2.").method_27692(net.minecraft.class_124.field_1065));
                }
            }

            // The celebration flag is consumed once and then played for every player online at
            // that sync.
            if (economy.consumeVictoryCelebration()) {
                for (net.minecraft.class_3222 winner : players) {
                    if (winner == null) continue;
                    playVictory(winner);
                }
            }
        } catch (Exception e) {
            InSurvival.LOGGER.warn("Failed to sync all players", e);
        }
    }

    private static void sendHud(net.minecraft.class_3222 player, EconomyManager economy) {
        if (player == null || economy == null) return;

        // Clients that have not registered the HUD channel are skipped instead of being sent a
        // packet they cannot read.
        if (ServerPlayNetworking.canSend(player, HudSyncPayload.TYPE)) {
            ServerPlayNetworking.send(player, new HudSyncPayload(
                    economy.balance(),
                    economy.totalItemsSold(),
                    economy.deathCount(),
                    economy.sellMultiplier(),
                    economy.victoryReached(),
                    economy.enabled(),
                    economy.multiplierLevel(),
                    economy.bankerCount()
            ));
        }
    }

    private static void playIntro(net.minecraft.class_3222 player) {
        if (player == null || player.field_13987 == null) return;

        try {
            // Title timing, title and subtitle, then a small particle shower and a sound.
            player.field_13987.method_14364(new net.minecraft.class_5905(30, 80, 30));
            player.field_13987.method_14364(new net.minecraft.class_5904(net.minecraft.class_2561.method_43470("INSURVIVAL").method_27695(net.minecraft.class_124.field_1065, net.minecraft.class_124.field_1067)));
            player.field_13987.method_14364(new net.minecraft.class_5903(net.minecraft.class_2561.method_43470("Objectif : 1.000.000.000.000 $").method_27692(net.minecraft.class_124.field_1060)));

            player.method_51469().method_14166(
                    player,
                    net.minecraft.class_2398.field_11207,
                    true,
                    true,
                    player.method_23317(),
                    player.method_23320(),
                    player.method_23321(),
                    80,
                    0.6,
                    0.6,
                    0.6,
                    0.04
            );

            player.method_51469().method_8396(
                    null,
                    player.method_24515(),
                    net.minecraft.class_3417.field_14627,
                    net.minecraft.class_3419.field_15248,
                    1.0f,
                    0.8f
            );
        } catch (Exception e) {
            InSurvival.LOGGER.warn("Failed to play intro for player {}", player.method_5820(), e);
        }
    }

    private static void playVictory(net.minecraft.class_3222 player) {
        if (player == null || player.field_13987 == null) return;

        try {
            // The title lasts 10+180+40 = 230 ticks, about 11.5 seconds.
            player.field_13987.method_14364(new net.minecraft.class_5905(10, 180, 40));
            player.field_13987.method_14364(new net.minecraft.class_5904(net.minecraft.class_2561.method_43470("CONGRATULATIONS").method_27695(net.minecraft.class_124.field_1076, net.minecraft.class_124.field_1067)));
            player.field_13987.method_14364(new net.minecraft.class_5903(net.minecraft.class_2561.method_43470("Le trillion est a toi.").method_27692(net.minecraft.class_124.field_1065)));

            // Twelve bursts of 80 particles each, 960 particles in all.
            for (int i = 0; i < 12; i++) {
                player.method_51469().method_65096(
                        net.minecraft.class_2398.field_11220,
                        player.method_23317(),
                        player.method_23318() + 1.0,
                        player.method_23321(),
                        80,
                        2.0,
                        1.2,
                        2.0,
                        0.12
                );
            }

            player.method_51469().method_8396(
                    null,
                    player.method_24515(),
                    net.minecraft.class_3417.field_14709,
                    net.minecraft.class_3419.field_15248,
                    1.0f,
                    0.7f
            );
        } catch (Exception e) {
            InSurvival.LOGGER.warn("Failed to play victory for player {}", player.method_5820(), e);
        }
    }

    /*
     * ✅ HELPER : Vérifier si player a totem
     */
    private static boolean hasTotem(net.minecraft.class_1657 player) {
        // Only the two hands are checked.
        if (player == null) return false;
        return (player.method_6047() != null && player.method_6047().method_31574(net.minecraft.class_1802.field_8288))
                || (player.method_6079() != null && player.method_6079().method_31574(net.minecraft.class_1802.field_8288));
    }
}
