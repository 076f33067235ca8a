package fr.cyleto.economy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.cyleto.InSurvival;
import fr.cyleto.config.InSurvivalConfig;
import fr.cyleto.shop.ShopCatalog;
import fr.cyleto.shop.ShopEntry;
import fr.cyleto.storage.ModDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Gestionnaire central de l'économie du mode survie.
 * Gère le solde, les ventes, le multiplicateur de vente et les banquiers.
 */
public final class EconomyManager {
	/**
	 * Victory is reached once the balance hits this value (10^12). The code only ever sets
	 * victoryReached to true and never clears it.
	 */
	public static final long VICTORY_BALANCE = 1_000_000_000_000L;
	/**
	 * Multiplier levels are spaced geometrically between these two totals. Level 1 needs 25,000
	 * items and level 25 needs 2,000,000,000, a ratio of 80,000 over 24 steps.
	 */
	public static final long MULTIPLIER_START_ITEMS = 25_000L;
	public static final long MULTIPLIER_MAX_ITEMS = 2_000_000_000L;
	public static final int MULTIPLIER_LEVEL_COUNT = 25;
	/**
	 * One banker is owed per 500,000,000 of lifetime totalEarned, not of the current balance. At
	 * most BANKER_MAX can be held at once.
	 */
	public static final long BANKER_EARNED_PER_UNIT = 500_000_000L;
	public static final int BANKER_MAX = 2;
	/**
	 * A death covered by a banker removes 23% of the balance, rounded down.
	 */
	public static final double BANKER_LOSS_RATIO = 0.23d;
	/**
	 * The history is kept newest first, and only this many sales are retained.
	 */
	public static final int HISTORY_LIMIT = 27;
	/**
	 * Every field is optional, so partial saves decode with defaults. "enabled" defaults to true, so a
	 * world keeps its own switch; only a world with no state yet takes the config default.
	 */
	public static final Codec<EconomyManager> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		Codec.LONG.optionalFieldOf("balance", 0L).forGetter(EconomyManager::balance),
		Codec.LONG.optionalFieldOf("totalItemsSold", 0L).forGetter(EconomyManager::totalItemsSold),
		Codec.LONG.optionalFieldOf("deathCount", 0L).forGetter(EconomyManager::deathCount),
		Codec.BOOL.optionalFieldOf("introPlayed", false).forGetter(EconomyManager::introPlayed),
		Codec.BOOL.optionalFieldOf("victoryReached", false).forGetter(EconomyManager::victoryReached),
		Codec.BOOL.optionalFieldOf("victoryCelebrationPlayed", false).forGetter(EconomyManager::victoryCelebrationPlayed),
		Codec.BOOL.optionalFieldOf("enabled", true).forGetter(EconomyManager::enabled),
		SaleRecord.CODEC.listOf().optionalFieldOf("saleHistory", List.of()).forGetter(EconomyManager::saleHistory),
		Codec.LONG.optionalFieldOf("totalEarned", 0L).forGetter(EconomyManager::totalEarned),
		Codec.INT.optionalFieldOf("bankerCount", 0).forGetter(EconomyManager::bankerCount),
		Codec.LONG.optionalFieldOf("awardedBankers", 0L).forGetter(EconomyManager::awardedBankers),
		Codec.INT.optionalFieldOf("notifiedMultiplierLevel", 0).forGetter(EconomyManager::notifiedMultiplierLevel),
		Codec.unboundedMap(Codec.STRING, Codec.unboundedMap(Codec.STRING, Codec.LONG)).xmap(
			strMap -> {
				// Convertir la Map<String, Map<String, Long>> en Map<Long, Map<String, Long>>
				Map<Long, Map<String, Long>> m = new HashMap<>();
				// Map keys are stored as strings, so timestamps are written as decimal text. A
				// non-numeric key makes Long.valueOf throw NumberFormatException while decoding.
				strMap.forEach((k, v) -> m.put(Long.valueOf(k), v));
				return m;
			},
			longMap -> {
				// Convertir la Map<Long, Map<String, Long>> en Map<String, Map<String, Long>>
				Map<String, Map<String, Long>> m = new HashMap<>();
				longMap.forEach((k, v) -> m.put(k.toString(), v));
				return m;
			}
		).optionalFieldOf("retrievalCache", Map.of()).forGetter(EconomyManager::rawRetrievalCache),
		// The owner's UUID as text; absent while no owner is bound.
		Codec.STRING.optionalFieldOf("owner", "").forGetter(economy -> economy.owner == null ? "" : economy.owner.toString())
	).apply(instance, (balance, totalItemsSold, deathCount, introPlayed, victoryReached, victoryCelebrationPlayed,
		enabled, saleHistory, totalEarned, bankerCount, awardedBankers, notifiedMultiplierLevel, retrievalCache, owner) -> {
		EconomyManager economy = new EconomyManager(balance, totalItemsSold, deathCount, introPlayed, victoryReached,
			victoryCelebrationPlayed, enabled, saleHistory, totalEarned, bankerCount, awardedBankers,
			notifiedMultiplierLevel, retrievalCache);
		economy.owner = owner.isEmpty() ? null : UUID.fromString(owner);
		return economy;
	}));

	private long balance;
	private long totalItemsSold;
	private long deathCount;
	private boolean introPlayed;
	private boolean victoryReached;
	private boolean victoryCelebrationPlayed;
	private boolean enabled;
	private final List<SaleRecord> saleHistory = new ArrayList<>();
	private long totalEarned;
	private int bankerCount;
	private long awardedBankers;
	private int notifiedMultiplierLevel;
	private final Map<Long, Map<String, Long>> retrievalCache = new HashMap<>();
	/**
	 * These two pending counters are not part of CODEC, so they restart at 0 after each load.
	 */
	private int pendingMultiplierLevelUp;
	private int pendingBankerGain;
	private UUID owner;
	/**
	 * This is set by get(). Until then, markDirty writes nothing.
	 */
	private transient MinecraftServer server;
	private transient boolean saving;

	public EconomyManager() {
		this(0L, 0L, 0L, false, false, false, InSurvivalConfig.enabledByDefault(), List.of(), 0L, 0, 0L, 0, Map.of());
	}

	/**
	 * Decoded values are clamped: negatives become 0, bankerCount is kept in 0..2 and the notified
	 * level in 0..25. The history keeps its first 27 entries, which are the newest. Inner cache
	 * maps are copied so they stay mutable.
	 */
	private EconomyManager(long balance, long totalItemsSold, long deathCount, boolean introPlayed,
			boolean victoryReached, boolean victoryCelebrationPlayed, boolean enabled, List<SaleRecord> saleHistory,
			long totalEarned, int bankerCount, long awardedBankers, int notifiedMultiplierLevel,
			Map<Long, Map<String, Long>> retrievalCache) {
		this.balance = Math.max(0L, balance);
		this.totalItemsSold = Math.max(0L, totalItemsSold);
		this.deathCount = Math.max(0L, deathCount);
		this.introPlayed = introPlayed;
		this.victoryReached = victoryReached;
		this.victoryCelebrationPlayed = victoryCelebrationPlayed;
		this.enabled = enabled;
		this.saleHistory.addAll(saleHistory.stream().limit(HISTORY_LIMIT).toList());
		this.totalEarned = Math.max(0L, totalEarned);
		this.bankerCount = Math.max(0, Math.min(BANKER_MAX, bankerCount));
		this.awardedBankers = Math.max(0L, awardedBankers);
		this.notifiedMultiplierLevel = Math.max(0, Math.min(MULTIPLIER_LEVEL_COUNT, notifiedMultiplierLevel));
		retrievalCache.forEach((k, v) -> this.retrievalCache.put(k, new HashMap<>(v)));
	}

	/**
	 * Récupère l'instance unique du gestionnaire d'économie pour ce serveur.
	 *
	 * @param server Instance du serveur
	 * @return L'instance de EconomyManager
	 */
	public static EconomyManager get(MinecraftServer server) {
		if (server == null) {
			throw new IllegalArgumentException("server must not be null");
		}
		// The server is reattached on every lookup so that later changes can be saved.
		EconomyManager instance = ModDataManager.getOrLoad(server, "economy", CODEC, EconomyManager::new);
		instance.server = server;
		return instance;
	}

	/**
	 * Obtient le solde actuel de l'économie.
	 *
	 * @return Le solde
	 */
	public long balance() {
		return balance;
	}

	/**
	 * Obtient le nombre total d'objets vendus.
	 *
	 * @return Le nombre total d'objets vendus
	 */
	public long totalItemsSold() {
		return totalItemsSold;
	}

	/**
	 * Vérifie si le joueur a atteint la victoire économique.
	 *
	 * @return true si la victoire est atteinte
	 */
	public boolean victoryReached() {
		return victoryReached;
	}

	/**
	 * Vérifie si la célébration de la victoire a déjà été jouée.
	 *
	 * @return true si la célébration a été faite
	 */
	public boolean victoryCelebrationPlayed() {
		return victoryCelebrationPlayed;
	}

	/**
	 * Vérifie si l'économie est activée.
	 *
	 * @return true si activé
	 */
	public boolean enabled() {
		return enabled;
	}

	/**
	 * Obtient le nombre total de morts enregistrées.
	 *
	 * @return Le nombre de morts
	 */
	public long deathCount() {
		return deathCount;
	}

	/**
	 * Vérifie si l'introduction a déjà été jouée.
	 *
	 * @return true si l'introduction a été jouée
	 */
	public boolean introPlayed() {
		return introPlayed;
	}

	/**
	 * Obtient l'historique des ventes.
	 *
	 * @return Une copie de l'historique des ventes
	 */
	public List<SaleRecord> saleHistory() {
		return List.copyOf(saleHistory);
	}

	/**
	 * Obtient le gain total brut depuis le début.
	 *
	 * @return Le gain total
	 */
	public long totalEarned() {
		return totalEarned;
	}

	/**
	 * Obtient le nombre de banquiers disponibles.
	 *
	 * @return Le nombre de banquiers
	 */
	public int bankerCount() {
		return bankerCount;
	}

	/**
	 * Obtient le nombre de banquiers déjà accordés.
	 *
	 * @return Le nombre de banquiers accordés
	 */
	public long awardedBankers() {
		return awardedBankers;
	}

	/**
	 * Obtient le niveau de multiplicateur dont le joueur a été notifié.
	 *
	 * @return Le niveau notifié
	 */
	public int notifiedMultiplierLevel() {
		return notifiedMultiplierLevel;
	}

	private Map<Long, Map<String, Long>> rawRetrievalCache() {
		return retrievalCache;
	}

	/**
	 * Retourne les items restants et assigne la valeur dans la map
	 */
	public Map<String, Long> getRemainingItems(long timeMillis, Map<String, Long> soldItems) {
		// On a cache hit, the stored entry is returned and soldItems is ignored. Only the first
		// call seeds the entry from soldItems, dropping null keys and values and clamping
		// negatives to 0.
		Map<String, Long> cached = retrievalCache.get(timeMillis);
		if (cached != null) {
			return Map.copyOf(cached);
		}
		
		Map<String, Long> safeSold = soldItems == null ? Map.of() : soldItems;
		Map<String, Long> safeMap = new HashMap<>();
		safeSold.forEach((k, v) -> {
			if (k != null && v != null) {
				safeMap.put(k, Math.max(0L, v));
			}
		});
		// Seeding does not call markDirty, so this entry is only written with the next save.
		retrievalCache.put(timeMillis, safeMap);
		
		return Map.copyOf(safeMap);
	}

	/**
	 * Retourne les items restants depuis le cache mémoire
	 */
	public Map<String, Long> getRemainingItemsOrEmpty(long timeMillis) {
		// This returns a mutable copy, or an empty map when the timestamp has no entry. It never
		// seeds the cache.
		Map<String, Long> cached = retrievalCache.get(timeMillis);
		return cached != null ? new HashMap<>(cached) : new HashMap<>();
	}

	/**
	 * Estime le coût de rachat des items restants d'une vente historique.
	 * Intègre la valeur de vente de l'item et applique le multiplicateur de vente actuel.
	 */
	public long estimateRetrievalCost(SaleRecord record) {
		if (record == null || !enabled()) return 0L;
		Map<String, Long> remaining = getRemainingItems(record.timeMillis(), record.soldItems());

		long raw = 0L;
		for (Map.Entry<String, Long> entry : remaining.entrySet()) {
			if (entry.getKey() == null || entry.getValue() == null || entry.getValue() <= 0) continue;
			// A key without a colon is read as a path in the "minecraft" namespace, so "stone" is
			// looked up as minecraft:stone.
			String[] parts = entry.getKey().split(":", 2);
			class_2960 id = class_2960.method_60655(parts.length > 1 ? parts[0] : "minecraft", parts.length > 1 ? parts[1] : parts[0]);
			Optional<ShopEntry> shopEntry = InSurvival.SHOP_CATALOG.findByItem(ShopCatalog.resolveItem(id));
			// Items absent from the shop catalog add nothing to the cost.
			if (shopEntry.isEmpty()) continue;
			try {
				// If price × count overflows, Long.MAX_VALUE is returned as a cost no balance can
				// meet. The running sum saturates the same way.
				long value = Math.multiplyExact(shopEntry.get().sellPrice(), entry.getValue());
				raw = saturatingAdd(raw, value);
			} catch (ArithmeticException e) {
				return Long.MAX_VALUE;
			}
		}
		if (raw <= 0) return 0L;
		// This uses the current multiplier, not the one at sale time. For example, raw 1,000 at
		// level 5 costs 1,200.
		long cost = Math.round(raw * sellMultiplier());
		return cost < 0 ? Long.MAX_VALUE : cost;
	}

	/**
	 * This replaces the whole entry for the timestamp, with the same cleaning as seeding, and
	 * saves immediately.
	 */
	public void updateRemainingItems(long timeMillis, Map<String, Long> remaining) {
		if (remaining == null) return;
		Map<String, Long> cleanMap = new HashMap<>();
		remaining.forEach((k, v) -> {
			if (k != null && v != null) {
				cleanMap.put(k, Math.max(0L, v));
			}
		});
		retrievalCache.put(timeMillis, cleanMap);
		markDirty();
	}

	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			markDirty();
		}
	}

	/**
	 * Calcule les items nécessaires pour un niveau de multiplicateur donné.
	 */
	public static long itemsRequiredForLevel(int level) {
		int clamped = Math.max(0, Math.min(MULTIPLIER_LEVEL_COUNT, level));
		if (clamped <= 0) return 0L;
		if (clamped >= MULTIPLIER_LEVEL_COUNT) return MULTIPLIER_MAX_ITEMS;

		double frac = (clamped - 1) / 24.0d;
		double ratio = (double) MULTIPLIER_MAX_ITEMS / (double) MULTIPLIER_START_ITEMS;
		return (long)Math.floor(MULTIPLIER_START_ITEMS * Math.pow(ratio, frac));
	}

	/**
	 * Calcule le multiplicateur associé à un niveau.
	 */
	public static double multiplierForLevel(int level) {
		int clamped = Math.max(0, Math.min(MULTIPLIER_LEVEL_COUNT, level));
		return 1.0d + (clamped / (double) MULTIPLIER_LEVEL_COUNT);
	}

	/**
	 * This inverts itemsRequiredForLevel. Below 25,000 items the level is 0. With 7,071,068 items
	 * sold, the log ratio is 0.5, giving 1 + 12 = level 13.
	 */
	public int multiplierLevel() {
		long sold = totalItemsSold;
		if (sold < MULTIPLIER_START_ITEMS) {
			return 0;
		}
		if (sold >= MULTIPLIER_MAX_ITEMS) {
			return MULTIPLIER_LEVEL_COUNT;
		}

		double ratio = (double) MULTIPLIER_MAX_ITEMS / (double) MULTIPLIER_START_ITEMS;
		double frac = Math.log(sold / (double) MULTIPLIER_START_ITEMS) / Math.log(ratio);
		int level = 1 + (int)Math.floor(frac * 24.0d);
		return Math.max(0, Math.min(MULTIPLIER_LEVEL_COUNT, level));
	}

	public double sellMultiplier() {
		return multiplierForLevel(multiplierLevel());
	}

	/**
	 * Vérifie si le joueur a assez d'argent pour un prix donné.
	 *
	 * @param price Le prix à vérifier
	 * @return true si accessible
	 */
	public boolean canAfford(long price) {
		// A negative price is never affordable.
		return price >= 0 && balance >= price;
	}

	/**
	 * Lie cet économie à un propriétaire si ce n'est pas déjà fait.
	 *
	 * @param player Le nouveau propriétaire
	 */
	public void bindOwner(class_3222 player) {
		// Only the first bind takes effect. Later calls with other players change nothing.
		if (owner == null) {
			owner = player.method_5667();
			markDirty();
		}
	}

	/**
	 * Vérifie si le joueur est le propriétaire de cet économie.
	 *
	 * @param player Le joueur à vérifier
	 * @return true si c'est le propriétaire
	 */
	public boolean isOwner(class_3222 player) {
		// While no owner is bound, every player counts as the owner.
		return owner == null || owner.equals(player.method_5667());
	}

	/**
	 * Ajoute de l'argent au solde.
	 *
	 * @param amount Le montant à ajouter
	 */
	public void addMoney(long amount) {
		// Both the balance and the lifetime total saturate at Long.MAX_VALUE. Bankers and victory
		// are re-evaluated on every credit, before the save.
		if (!enabled || amount <= 0) {
			return;
		}
		balance = saturatingAdd(balance, amount);
		totalEarned = saturatingAdd(totalEarned, amount);
		awardBankersIfDue();
		updateVictoryState();
		markDirty();
	}

	/**
	 * Retire de l'argent du solde.
	 *
	 * @param amount Le montant à retirer
	 */
	public void removeMoney(long amount) {
		if (!enabled || amount <= 0) {
			return;
		}
		// The balance stops at 0 instead of the call failing. withdraw is the all-or-nothing
		// variant.
		balance = Math.max(0L, balance - amount);
		markDirty();
	}

	/**
	 * Définit le solde à un montant spécifique.
	 *
	 * @param amount Le nouveau solde
	 */
	public void setMoney(long amount) {
		if (!enabled) {
			return;
		}
		// This does not touch totalEarned, bankers or victory.
		balance = Math.max(0L, amount);
		markDirty();
	}

	private void awardBankersIfDue() {
		// For example, a totalEarned of 1,200,000,000 means 2 bankers are deserved.
		long deserved = totalEarned / BANKER_EARNED_PER_UNIT;
		if (deserved <= awardedBankers) {
			return;
		}
		long newlyAwarded = deserved - awardedBankers;

		int slotsLeft = Math.max(0, BANKER_MAX - bankerCount);
		int granted = (int) Math.min(slotsLeft, newlyAwarded);

		if (granted > 0) {
			bankerCount += granted;
			pendingBankerGain += granted;
		}
		// This advances even when no slot was free, so bankers earned while holding BANKER_MAX are
		// never granted later.
		awardedBankers = deserved;
	}

	/**
	 * Tente de retirer un montant de l'économie.
	 *
	 * @param amount Le montant à retirer
	 * @return true si réussi, false sinon
	 */
	public boolean withdraw(long amount) {
		// This is all or nothing. A zero amount succeeds and still saves.
		if (!enabled || amount < 0 || balance < amount) {
			return false;
		}
		balance -= amount;
		markDirty();
		return true;
	}

	/**
	 * Enregistre une vente dans le système économique.
	 *
	 * @param itemCount  Nombre d'items vendus
	 * @param rawValue   Valeur brute avant multiplication
	 * @param preview    Résumé lisible de la vente
	 * @return Le montant total ajouté après le multiplicateur
	 */
	public long recordSale(long itemCount, long rawValue, String preview) {
		return recordSale(itemCount, rawValue, preview, Map.of());
	}

	public long recordSale(long itemCount, long rawValue, String preview, Map<String, Long> soldItems) {
		if (!enabled || itemCount <= 0 || rawValue <= 0) {
			return 0L;
		}
		// The level is read before the items are counted, but the payout uses the multiplier after
		// counting. A sale that crosses a threshold is therefore already paid at the new level.
		int oldLevel = multiplierLevel();
		totalItemsSold = saturatingAdd(totalItemsSold, itemCount);
		long paid = Math.round(rawValue * sellMultiplier());  // Application du multiplicateur
		addMoney(paid);
		int newLevel = multiplierLevel();
		if (newLevel > oldLevel && newLevel > notifiedMultiplierLevel) {
			// The highest unreported level is kept across several sales until consumed.
			pendingMultiplierLevelUp = Math.max(pendingMultiplierLevelUp, newLevel);
		}
		String safePreview = preview == null ? "" : preview;
		Map<String, Long> safeSold = soldItems == null ? Map.of() : soldItems;
		// SaleRecord copies soldItems with Map.copyOf, which throws NullPointerException on a null
		// key or value.
		pushHistory(new SaleRecord(System.currentTimeMillis(), itemCount, rawValue, paid, safePreview, safeSold));
		return paid;
	}

	/**
	 * Gère la mort du joueur : consomme un banquier si disponible et réduit le solde.
	 *
	 * @return true si un banquier a protégé le joueur du reset total
	 */
	public boolean consumeBankerOnDeath() {
		// While disabled, a death is not even counted.
		if (!enabled) {
			return false;
		}
		deathCount = saturatingAdd(deathCount, 1L);
		if (bankerCount > 0) {
			bankerCount--;
			// For example, a balance of 1,000 loses 230 and keeps 770. Without a banker, the whole
			// balance is lost.
			long lost = (long) Math.floor(balance * BANKER_LOSS_RATIO);
			balance = Math.max(0L, balance - lost);
			markDirty();
			return true;
		}
		balance = 0L;
		markDirty();
		return false;
	}

	/**
	 * Gère la mort du joueur via consumeBankerOnDeath().
	 * @deprecated Utilisez consumeBankerOnDeath() pour gérer la mort
	 */
	@Deprecated
	public void resetBalanceAfterDeath() {
		consumeBankerOnDeath();
	}

	/**
	 * Marque l'introduction comme jouée.
	 *
	 * @return true si c'était la première fois
	 */
	public boolean markIntroPlayed() {
		if (introPlayed) {
			return false;
		}
		introPlayed = true;
		markDirty();
		return true;
	}

	/**
	 * Consomme la notification de victoire économique.
	 *
	 * @return true si cette notification doit être affichée
	 */
	public boolean consumeVictoryCelebration() {
		// This returns true at most once, since the flag is saved.
		if (!victoryReached || victoryCelebrationPlayed) {
			return false;
		}
		victoryCelebrationPlayed = true;
		markDirty();
		return true;
	}

	public int consumePendingMultiplierLevelUp() {
		// Levels already announced, or lower ones, are dropped. A returned level is recorded as
		// notified so it is not announced again.
		if (pendingMultiplierLevelUp <= notifiedMultiplierLevel) {
			pendingMultiplierLevelUp = 0;
			return 0;
		}
		int value = pendingMultiplierLevelUp;
		notifiedMultiplierLevel = value;
		pendingMultiplierLevelUp = 0;
		markDirty();
		return value;
	}

	public int consumePendingBankerGain() {
		int value = pendingBankerGain;
		pendingBankerGain = 0;
		if (value > 0) {
			markDirty();
		}
		return value;
	}

	private void updateVictoryState() {
		if (!victoryReached && balance >= VICTORY_BALANCE) {
			victoryReached = true;
		}
	}

	private void pushHistory(SaleRecord record) {
		// The newest sale goes first, and the oldest are trimmed from the end.
		saleHistory.add(0, record);
		while (saleHistory.size() > HISTORY_LIMIT) {
			saleHistory.remove(saleHistory.size() - 1);
		}
		markDirty();
	}

	/**
	 * This only works for non-negative operands: a positive overflow wraps negative and is clamped
	 * to Long.MAX_VALUE.
	 */
	private static long saturatingAdd(long left, long right) {
		long result = left + right;
		return result < 0 ? Long.MAX_VALUE : result;
	}

	/**
	 * Every change is saved immediately. The flag only blocks re-entry while the save runs and is
	 * cleared right after.
	 */
	private void markDirty() {
		if (!saving) {
			saving = true;
			if (server != null) {
				ModDataManager.save(server, "economy", CODEC, this);
			}
			saving = false;
		}
	}

	/**
	 * Enregistrement d'une vente avec horodatage et détails.
	 */
	public record SaleRecord(long timeMillis, long itemCount, long rawValue, long paidValue, String preview, Map<String, Long> soldItems) {
		/**
		 * This value (9×10^18) sits just below Long.MAX_VALUE. Counts and values are clamped to
		 * 0..MAX_VALID_VALUE.
		 */
		private static final long MAX_VALID_VALUE = 9_000_000_000_000_000_000L;

		public SaleRecord {
			timeMillis = Math.max(0L, timeMillis);
			itemCount = Math.max(0L, Math.min(MAX_VALID_VALUE, itemCount));
			rawValue = Math.max(0L, Math.min(MAX_VALID_VALUE, rawValue));
			paidValue = Math.max(0L, Math.min(MAX_VALID_VALUE, paidValue));
			preview = preview != null ? preview : "";
			// The preview is cut to 512 characters.
			if (preview.length() > 512) {
				preview = preview.substring(0, 512);
			}
			soldItems = soldItems != null ? Map.copyOf(soldItems) : Map.of();
		}

		/**
		 * The four numbers are required, while preview and soldItems may be absent.
		 */
		public static final Codec<SaleRecord> CODEC = RecordCodecBuilder.create(instance -> instance.group(
			Codec.LONG.fieldOf("timeMillis").forGetter(SaleRecord::timeMillis),
			Codec.LONG.fieldOf("itemCount").forGetter(SaleRecord::itemCount),
			Codec.LONG.fieldOf("rawValue").forGetter(SaleRecord::rawValue),
			Codec.LONG.fieldOf("paidValue").forGetter(SaleRecord::paidValue),
			Codec.STRING.optionalFieldOf("preview", "").forGetter(SaleRecord::preview),
			Codec.unboundedMap(Codec.STRING, Codec.LONG).optionalFieldOf("soldItems", Map.of()).forGetter(SaleRecord::soldItems)
		).apply(instance, SaleRecord::new));
	}
}
