/*
 * Connects the mod's game logic to server events: it registers network payload types and receivers
 * for shop search and buy requests, and hooks player join, player death and the end of each server
 * tick. Most handlers look up the per-server EconomyManager and do nothing when it is missing or
 * disabled. The tick handler drives price updates, spawner production every 100 ticks and a full
 * HUD and notification sync every 20 ticks. sendHud pushes the economy figures to one client,
 * while syncAll sends them to all online players and delivers one-time events the economy has
 * queued.
 */
package fr.cyleto;

import fr.cyleto.economy.DynamicPriceManager;
import fr.cyleto.economy.EconomyManager;
import fr.cyleto.input.ChatInputManager;
import fr.cyleto.menu.ShopMenu;
import fr.cyleto.network.HudSyncPayload;
import fr.cyleto.network.ShopBuyQuantityPayload;
import fr.cyleto.network.ShopSearchPayload;
import fr.cyleto.spawner.SpawnerState;
import fr.cyleto.util.MoneyFormatter;

import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1802;
import net.minecraft.class_2398;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_5905;
import net.minecraft.server.MinecraftServer;

public final class InSurvivalEvents {
	/**
	 * Counts only ticks on which the economy is enabled, so production and sync timing pauses
	 * while it is disabled.
	 */
	private static int tickCounter;

	private InSurvivalEvents() {
	}

	/**
	 * Must run once during mod initialization, before any player connects, so payload types exist
	 * before receivers and sends use them.
	 */
	public static void register() {
		try {
			PayloadTypeRegistry.playS2C().register(HudSyncPayload.TYPE, HudSyncPayload.CODEC);
		} catch (Exception ignored) {
		}
		try {
			PayloadTypeRegistry.playC2S().register(ShopSearchPayload.TYPE, ShopSearchPayload.CODEC);
		} catch (Exception ignored) {
		}
		try {
			PayloadTypeRegistry.playC2S().register(ShopBuyQuantityPayload.TYPE, ShopBuyQuantityPayload.CODEC);
		} catch (Exception ignored) {
		}
		ChatInputManager.register();

		ServerPlayNetworking.registerGlobalReceiver(ShopSearchPayload.TYPE, (payload, context) -> {
			if (payload == null || context == null) {
				return;
			}
			var server = context.server();
			if (server == null) {
				return;
			}
			// Work is deferred with server.execute so the menu is touched from the server's task
			// queue and not directly from the packet handler.
			server.execute(() -> {
				try {
					if (context.player() != null && context.player().field_7512 instanceof ShopMenu shopMenu) {
						String query = payload.query();
						// Only applies when the player's field_7512 is a ShopMenu; a null query is
						// treated as an empty search.
						shopMenu.updateSearch(query != null ? query : "");
					}
				} catch (Exception ignored) {
				}
			});
		});

		ServerPlayNetworking.registerGlobalReceiver(ShopBuyQuantityPayload.TYPE, (payload, context) -> {
			if (payload == null || context == null) {
				return;
			}
			var server = context.server();
			if (server == null) {
				return;
			}
			server.execute(() -> {
				try {
					var player = context.player();
					if (player instanceof class_3222 serverPlayer
							&& serverPlayer.field_7512 instanceof ShopMenu shopMenu) {
						// The requested quantity is forwarded unchecked; processBuy receives it as
						// sent.
						shopMenu.processBuy(serverPlayer, payload.quantity());
					}
				} catch (Exception e) {
					InSurvival.LOGGER.warn("Failed to handle a shop buy request", e);
				}
			});
		});

		ServerPlayerEvents.JOIN.register(player -> {
			if (player == null) {
				return;
			}
			try {
				MinecraftServer server = player.method_51469().method_8503();
				if (server == null) {
					return;
				}
				EconomyManager economy = EconomyManager.get(server);
				if (economy == null) {
					return;
				}
				// The HUD is sent even when the economy is disabled, so the client still receives
				// the enabled flag.
				sendHud(player, economy);
				if (!economy.enabled()) {
					return;
				}
				economy.bindOwner(player);
				// markIntroPlayed returns true only for the call that sets it, so the intro plays
				// on a single join instead of every login.
				if (economy.markIntroPlayed()) {
					playIntro(player);
				}
			} catch (Exception e) {
				InSurvival.LOGGER.warn("Failed to handle player join", e);
			}
		});

		ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
			try {
				// A player holding class_1802.field_8288 in either hand, per hasTotem, is skipped
				// entirely.
				if (!(entity instanceof class_3222 player) || hasTotem(player)) {
					return;
				}
				if (damageSource == null) {
					return;
				}
				MinecraftServer server = player.method_51469().method_8503();
				if (server == null) {
					return;
				}
				EconomyManager economy = EconomyManager.get(server);
				if (economy == null || !economy.enabled()) {
					return;
				}
				long balanceBefore = economy.balance();
				boolean used = economy.consumeBankerOnDeath();
				if (used) {
					long kept = economy.balance();
					// The loss is the balance drop, clamped at zero; e.g. 1000 before and 770
					// after gives a loss of 230.
					long lost = Math.max(0L, balanceBefore - kept);
					player.method_64398(class_2561
							.method_43470("Banquier sacrifie. Perte limitee a 23% (-" + MoneyFormatter.dollars(lost) + ").")
							.method_27692(class_124.field_1065));
					player.method_64398(class_2561.method_43470("Banquiers restants : " + economy.bankerCount())
							.method_27692(class_124.field_1054));
				} else {
					player.method_64398(
							class_2561.method_43470("Aucun banquier disponible : solde remis a zero.")
									.method_27692(class_124.field_1061));
				}
				sendHud(player, economy);
			} catch (Exception e) {
				InSurvival.LOGGER.warn("Failed to handle player death", e);
			}
		});

		ServerTickEvents.END_SERVER_TICK.register(server -> {
			if (server == null) {
				return;
			}
			try {
				// Prices update every tick, even when the economy is disabled.
				DynamicPriceManager priceManager = DynamicPriceManager.getServerState(server);
				if (priceManager != null) {
					priceManager.onTick(server);
				}
				EconomyManager economy = EconomyManager.get(server);
				if (economy == null || !economy.enabled()) {
					return;
				}
				tickCounter++;
				// Keeps the counter positive if it ever wraps or starts at zero or below.
				if (tickCounter <= 0) {
					tickCounter = 1;
				}
				// Example: tick 100 runs both production and sync; ticks 20, 40, 60 and 80 only
				// sync.
				if (tickCounter % 100 == 0) {
					SpawnerState spawnerState = SpawnerState.get(server);
					if (spawnerState != null) {
						spawnerState.tickProduction();
					}
				}
				if (tickCounter % 20 == 0) {
					syncAll(server);
				}
				// Resets before overflow so the modulo checks keep working.
				if (tickCounter >= Integer.MAX_VALUE - 1) {
					tickCounter = 0;
				}
			} catch (Exception e) {
				InSurvival.LOGGER.error("Error in server tick", e);
			}
		});
	}

	private static void syncAll(MinecraftServer server) {
		if (server == null) {
			return;
		}
		try {
			EconomyManager economy = EconomyManager.get(server);
			if (economy == null || !economy.enabled()) {
				return;
			}
			// Pending events are consumed once per call, before the loop, so every online player
			// gets the same message and the event is cleared even when nobody is online.
			int newLevel = economy.consumePendingMultiplierLevelUp();
			int newBankers = economy.consumePendingBankerGain();
			List<class_3222> players = server.method_3760().method_14571();
			if (players == null) {
				return;
			}
			for (class_3222 player : players) {
				// Players without a field_13987 connection are skipped for the HUD and the
				// messages.
				if (player == null || player.field_13987 == null) {
					continue;
				}
				sendHud(player, economy);
				if (newLevel > 0) {
					double levelMultiplier = EconomyManager.multiplierForLevel(newLevel);
					player.method_64398(class_2561.method_43470("Nouveau palier de vente : palier " + newLevel
							+ "/25 (multi x" + String.format(Locale.ROOT, "%.2f", levelMultiplier) + ").")
							.method_27692(class_124.field_1075));
				}
				if (newBankers > 0) {
					player.method_64398(class_2561.method_43470("Vous avez gagne " + newBankers
							+ " banquier(s). Total : " + economy.bankerCount() + "/2.")
							.method_27692(class_124.field_1065));
				}
			}
			// Consumed after the loop, so the celebration flag clears on this pass even with no
			// players online.
			if (economy.consumeVictoryCelebration()) {
				for (class_3222 player : players) {
					if (player != null) {
						playVictory(player);
					}
				}
			}
		} catch (Exception e) {
			InSurvival.LOGGER.warn("Failed to sync all players", e);
		}
	}

	private static void sendHud(class_3222 player, EconomyManager economy) {
		if (player == null || economy == null) {
			return;
		}
		// canSend skips clients that did not register the HUD payload, so they do not get an
		// unknown packet.
		if (ServerPlayNetworking.canSend(player, HudSyncPayload.TYPE)) {
			ServerPlayNetworking.send(player, new HudSyncPayload(economy.balance(), economy.totalItemsSold(),
					economy.deathCount(), economy.sellMultiplier(), economy.victoryReached(), economy.enabled(),
					economy.multiplierLevel(), economy.bankerCount()));
		}
	}

	private static void playIntro(class_3222 player) {
		if (player == null || player.field_13987 == null) {
			return;
		}
		try {
			// Sends the title timing, then the title and subtitle packets, followed by particles
			// and a sound at the player's position.
			player.field_13987.method_14364(new class_5905(30, 80, 30));
			player.field_13987
					.method_14364(new class_5904(
							class_2561.method_43470("INSURVIVAL").method_27695(class_124.field_1065, class_124.field_1067)));
			player.field_13987.method_14364(new class_5903(
					class_2561.method_43470("Objectif : 1.000.000.000.000 $").method_27692(class_124.field_1060)));
			player.method_51469().method_14166(player, class_2398.field_11207, true, true, player.method_23317(),
					player.method_23320(), player.method_23321(), 80, 0.6, 0.6, 0.6, 0.04);
			player.method_51469().method_8396(null, player.method_24515(), class_3417.field_14627, class_3419.field_15248,
					1.0F, 0.8F);
		} catch (Exception e) {
			// Any failure is only logged, so a broken intro never interrupts the join handler.
			InSurvival.LOGGER.warn("Failed to play intro for player {}", player.method_5820(), e);
		}
	}

	private static void playVictory(class_3222 player) {
		if (player == null || player.field_13987 == null) {
			return;
		}
		try {
			player.field_13987.method_14364(new class_5905(10, 180, 40));
			player.field_13987
					.method_14364(new class_5904(
							class_2561.method_43470("CONGRATULATIONS").method_27695(class_124.field_1076, class_124.field_1067)));
			player.field_13987.method_14364(new class_5903(
					class_2561.method_43470("Le trillion est a toi.").method_27692(class_124.field_1065)));
			// Twelve bursts of 80 particles each are spawned one unit above the player's position.
			for (int index = 0; index < 12; index++) {
				player.method_51469().method_65096(class_2398.field_11220, player.method_23317(),
						player.method_23318() + 1.0, player.method_23321(), 80, 2.0, 1.2, 2.0, 0.12);
			}
			player.method_51469().method_8396(null, player.method_24515(), class_3417.field_14709, class_3419.field_15248,
					1.0F, 0.7F);
		} catch (Exception e) {
			InSurvival.LOGGER.warn("Failed to play victory for player {}", player.method_5820(), e);
		}
	}

	/**
	 * Checks the item from method_6047 and the item from method_6079 against
	 * class_1802.field_8288; either one matching is enough.
	 */
	private static boolean hasTotem(class_1657 player) {
		if (player == null) {
			return false;
		}
		return (player.method_6047() != null && player.method_6047().method_31574(class_1802.field_8288))
				|| (player.method_6079() != null && player.method_6079().method_31574(class_1802.field_8288));
	}
}
