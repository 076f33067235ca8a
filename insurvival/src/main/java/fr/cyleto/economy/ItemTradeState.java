package fr.cyleto.economy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.cyleto.InSurvival;
import fr.cyleto.storage.ModDataManager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

/**
 * État global suivant toutes les ventes et achats du serveur par type d'objet.
 */
public final class ItemTradeState {
	/**
	 * Keys are the item id strings passed to addSell and addBuy, and values are running totals.
	 */
	private static final Codec<Map<String, Long>> STRING_LONG_MAP = Codec.unboundedMap(Codec.STRING, Codec.LONG);
	
	public static final Codec<ItemTradeState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		STRING_LONG_MAP.optionalFieldOf("sellCounts", Map.of()).forGetter(ItemTradeState::rawSellCounts),
		STRING_LONG_MAP.optionalFieldOf("buyCounts", Map.of()).forGetter(ItemTradeState::rawBuyCounts)
	).apply(instance, ItemTradeState::new));

	private final Map<String, Long> sellCounts = new HashMap<>();
	private final Map<String, Long> buyCounts = new HashMap<>();
	private transient boolean saving;
	private transient MinecraftServer server;

	public ItemTradeState() {
	}

	/**
	 * Decoded entries with null or non-positive counts are dropped, so stored counts are always
	 * positive.
	 */
	private ItemTradeState(Map<String, Long> sellCounts, Map<String, Long> buyCounts) {
		// Charge uniquement les données existantes et valides
		if (sellCounts != null) {
			sellCounts.forEach((k, v) -> {
				if (k != null && v != null && v > 0) {
					this.sellCounts.put(k, v);
				}
			});
		}
		if (buyCounts != null) {
			buyCounts.forEach((k, v) -> {
				if (k != null && v != null && v > 0) {
					this.buyCounts.put(k, v);
				}
			});
		}
	}

	/**
	 * Get or load the item trade state for the server.
	 *
	 * @param server The minecraft server instance
	 * @return The ItemTradeState instance
	 */
	public static ItemTradeState get(MinecraftServer server) {
		if (server == null) {
			throw new IllegalArgumentException("server must not be null");
		}
		// The server is reattached on every lookup so that markDirty can save.
		ItemTradeState state = ModDataManager.getOrLoad(server, "item_trade", CODEC, ItemTradeState::new);
		state.server = server;
		return state;
	}

	/**
	 * Obtient une copie des données brutes de vente.
	 *
	 * @return Une copie de la map des ventes
	 */
	public Map<String, Long> rawSellCounts() {
		try {
			// This returns an immutable snapshot, which CODEC also uses when encoding.
			return Map.copyOf(sellCounts);
		} catch (Exception e) {
			return Map.of();
		}
	}

	/**
	 * Obtient une copie des données brutes d'achats.
	 *
	 * @return Une copie de la map des achats
	 */
	public Map<String, Long> rawBuyCounts() {
		try {
			return Map.copyOf(buyCounts);
		} catch (Exception e) {
			return Map.of();
		}
	}

	/**
	 * Récupère le nombre total vendu d'un item donné.
	 *
	 * @param itemId L'identifiant de l'item
	 * @return Le nombre total vendu
	 */
	public long getSellCount(String itemId) {
		if (itemId == null) {
			return 0;
		}
		// A null or unknown id reads as 0.
		return Math.max(0, sellCounts.getOrDefault(itemId, 0L));
	}

	/**
	 * Récupère le nombre total acheté d'un item donné.
	 *
	 * @param itemId L'identifiant de l'item
	 * @return Le nombre total acheté
	 */
	public long getBuyCount(String itemId) {
		if (itemId == null) {
			return 0;
		}
		return Math.max(0, buyCounts.getOrDefault(itemId, 0L));
	}

	/**
	 * Ajoute un nombre au compteur de vente d'un item.
	 *
	 * @param itemId L'identifiant de l'item
	 * @param count Le nombre à ajouter
	 */
	public void addSell(String itemId, long count) {
		// Null or blank ids and non-positive counts are ignored and trigger no save.
		if (itemId == null || itemId.isBlank() || count <= 0) {
			return;
		}
		try {
			// The sum saturates at Long.MAX_VALUE instead of wrapping negative.
			sellCounts.merge(itemId, count, (a, b) -> {
				long sum = a + b;
				return sum < 0 ? Long.MAX_VALUE : sum;
			});
			markDirty();
		} catch (Exception e) {
			InSurvival.LOGGER.warn("Failed to add sell count for {}", itemId, e);
		}
	}

	/**
	 * Ajoute un nombre au compteur d'achat d'un item.
	 *
	 * @param itemId L'identifiant de l'item
	 * @param count Le nombre à ajouter
	 */
	public void addBuy(String itemId, long count) {
		if (itemId == null || itemId.isBlank() || count <= 0) {
			return;
		}
		try {
			buyCounts.merge(itemId, count, (a, b) -> {
				long sum = a + b;
				return sum < 0 ? Long.MAX_VALUE : sum;
			});
			markDirty();
		} catch (Exception e) {
			InSurvival.LOGGER.warn("Failed to add buy count for {}", itemId, e);
		}
	}

	/**
	 * Réinitialise tous les enregistrements de commerce.
	 */
	public void resetAll() {
		try {
			boolean changed = false;
			if (!sellCounts.isEmpty()) {
				sellCounts.clear();
				changed = true;
			}
			if (!buyCounts.isEmpty()) {
				buyCounts.clear();
				changed = true;
			}
			// A save happens only if at least one map had entries.
			if (changed) {
				markDirty();
			}
		} catch (Exception e) {
			InSurvival.LOGGER.warn("Failed to reset trade counts", e);
		}
	}

	/**
	 * Every change is saved immediately. With no server attached, nothing is written.
	 */
	private void markDirty() {
		if (!saving) {
			saving = true;
			if (server != null) {
				ModDataManager.save(server, "item_trade", CODEC, this);
			}
			saving = false;
		}
	}
}
