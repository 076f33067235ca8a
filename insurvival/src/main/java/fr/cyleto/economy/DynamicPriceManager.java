/*
 * Keeps per-item price multipliers that drift with recorded sell and buy counts, plus a tick
 * counter, persisted through ModDataManager under "dynamic_prices" with CODEC. getServerState
 * loads or creates the instance and binds the server, which markDirty needs before any save
 * happens. onTick advances the counter, and after 240000 ticks it calls recalculerPrix. That
 * method reads WorldAgeState and ItemTradeState, moves multipliers only while hard mode is active,
 * then resets the trade counts. getPrixEffectif applies an item's multiplier to a base price,
 * bounded to 0.5 to 1.5 times that price.
 */
package fr.cyleto.economy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.cyleto.InSurvival;
import fr.cyleto.storage.ModDataManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.server.MinecraftServer;

/**
 * Gestionnaire de prix dynamiques basé sur l'offre et la demande.
 */
public final class DynamicPriceManager {
    public static final int TICKS_PAR_JOUR = 24000;
    public static final int JOURS_CYCLE = 10;
    
    private static final double PRIX_MIN = 0.5;
    private static final double PRIX_MAX = 1.5;
    /**
     * Counts must exceed this strictly; exactly 50 sales count as normal activity.
     */
    private static final long SEUIL_HAUT = 50;

    /**
     * One shared unseeded generator, so recalculations differ from run to run.
     */
    private static final Random RNG = new Random();

    private static final Codec<Map<String, Double>> STRING_DOUBLE_MAP =
        Codec.unboundedMap(Codec.STRING, Codec.DOUBLE);

    /**
     * Absent fields decode to an empty map and 0 ticks. The saving flag and the server are not part
     * of the codec.
     */
    public static final Codec<DynamicPriceManager> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        STRING_DOUBLE_MAP.optionalFieldOf("priceModifiers", Map.of())
            .forGetter(DynamicPriceManager::priceModifiers),
        Codec.LONG.optionalFieldOf("ticksElapsed", 0L)
            .forGetter(DynamicPriceManager::ticksElapsed)
    ).apply(instance, DynamicPriceManager::new));

    /**
     * A missing entry means 1.0; a recalculation drops entries within 0.01 of 1.0.
     */
    private final Map<String, Double> priceModifiers = new HashMap<>();
    private long ticksElapsed;
    /**
     * Neither field is encoded. saving stops markDirty re-entering itself during a save, and
     * server stays null until getServerState sets it.
     */
    private transient boolean saving;
    private transient MinecraftServer server;

    public DynamicPriceManager() {
        // État initial utilisé lorsqu'aucune donnée n'est enregistrée
    }

    private DynamicPriceManager(Map<String, Double> priceModifiers, long ticksElapsed) {
        // Validation null-safe
        if (priceModifiers != null) {
            priceModifiers.forEach((k, v) -> {
                if (k != null) {
                    // Null keys are dropped and null values become 1.0; other values are copied as
                    // they are, so out-of-range multipliers persist until a recalculation clamps
                    // them.
                    this.priceModifiers.put(k, v != null ? v : 1.0);
                }
            });
        }
        // A negative stored count restarts the cycle at 0.
        this.ticksElapsed = Math.max(0, ticksElapsed); // Évite les valeurs négatives
    }

    public static DynamicPriceManager getServerState(MinecraftServer server) {
        if (server == null) {
            throw new IllegalArgumentException("server must not be null");
        }

        // Chargement via le gestionnaire de données
        DynamicPriceManager state = ModDataManager.getOrLoad(
            server,
            "dynamic_prices",
            CODEC,
            DynamicPriceManager::new
        );
        // Set on every lookup because the codec does not carry it; while it is null, markDirty
        // saves nothing.
        state.server = server;
        return state;
    }

    public Map<String, Double> priceModifiers() {
        try {
            // Returns an immutable snapshot, which CODEC uses when encoding; Map.copyOf rejects
            // null keys or values, which the constructor already filters out.
            return Map.copyOf(priceModifiers);
        } catch (Exception e) {
            return Map.of(); // Fallback sûr
        }
    }

    public long ticksElapsed() {
        return ticksElapsed;
    }

    /**
     * Calcule le prix effectif d'un item, borné dans les limites autorisées.
     */
    public double getPrixEffectif(String itemId, double prixBase) {
        // Validation des paramètres d'entrée
        if (itemId == null || itemId.isBlank()) return prixBase;
        if (prixBase <= 0) return prixBase;

        try {
            double mod = priceModifiers.getOrDefault(itemId, 1.0);
            // A stored zero or negative multiplier is treated as neutral.
            if (mod <= 0) mod = 1.0; // Sécurité: éviter les modificateurs négatifs/nuls

            final double result = prixBase * mod;
            // The bound also covers unvalidated loaded multipliers: base 100 with mod 2.0 gives
            // 150, and with mod 1.2 gives 120.
            return Math.max(prixBase * PRIX_MIN, Math.min(prixBase * PRIX_MAX, result));
        } catch (Exception e) {
            // Fallback sûr : retourner le prix de base
            return prixBase;
        }
    }

    /**
     * Recalcule tous les prix en fonction de la demande de transactions.
     */
    public void recalculerPrix(MinecraftServer server) {
        // Validation des paramètres d'entrée
        if (server == null) return;

        try {
            WorldAgeState worldAge = WorldAgeState.get(server);
            if (worldAge == null) return;

            // Outside hard mode, each multiplier is only clamped and rounded, and trade counts are
            // still reset.
            final boolean hardModeActive = worldAge.isHardModeActive(server);
            ItemTradeState trade = ItemTradeState.get(server);
            if (trade == null) return;

            Set<String> allItems = new HashSet<>();
            allItems.addAll(trade.rawSellCounts().keySet());
            allItems.addAll(trade.rawBuyCounts().keySet());
            // Existing modifiers are included so items with no trades this cycle still drift or
            // get normalised.
            allItems.addAll(priceModifiers.keySet());

            // Protection contre set vide
            if (allItems.isEmpty()) return;

            for (String itemId : allItems) {
                // Validation de l'itemId
                if (itemId == null || itemId.isBlank()) continue;

                double currentMod = priceModifiers.getOrDefault(itemId, 1.0);
                if (currentMod <= 0) currentMod = 1.0; // Sécurité

                double newMod = currentMod;

                if (hardModeActive) {
                    long sellCount = trade.getSellCount(itemId);
                    long buyCount = trade.getBuyCount(itemId);

                    // nextDouble is in [0,1), so each adjustment moves by 0.1 up to just under
                    // 0.3; from 1.0 with 60 sales the result is just over 0.7 up to 0.9.
                    if (sellCount > SEUIL_HAUT) newMod -= 0.1 + (RNG.nextDouble() * 0.2);
                    if (buyCount > SEUIL_HAUT) newMod += 0.1 + (RNG.nextDouble() * 0.2);
                    // With both counts at or under 50, the multiplier drifts randomly within
                    // [-0.15, 0.15); with both over 50, the two opposite moves apply and there is
                    // no drift.
                    if (sellCount <= SEUIL_HAUT && buyCount <= SEUIL_HAUT) newMod += (RNG.nextDouble() - 0.5) * 0.3;
                }

                newMod = Math.max(PRIX_MIN, Math.min(PRIX_MAX, newMod));
                // Rounds to two decimals after clamping, e.g. 0.8734 becomes 0.87.
                newMod = Math.round(newMod * 100.0) / 100.0;

                // Values that round to 1.0 are removed rather than stored, keeping the map to
                // items whose price actually differs.
                if (Math.abs(newMod - 1.0) < 0.01) {
                    priceModifiers.remove(itemId);
                } else {
                    priceModifiers.put(itemId, newMod);
                }
            }

            // Counts are cleared only after every item is processed, so each cycle reacts to that
            // cycle's trades alone.
            trade.resetAll();
            markDirty();
        } catch (Exception e) {
            // Log l'erreur pour debug
            InSurvival.LOGGER.warn("Failed to recalculate prices", e);
        }
    }

    /**
     * Tick géré par le serveur.
     */
    public void onTick(MinecraftServer server) {
        if (server == null) return;

        try {
            ticksElapsed++;

            // Protection contre le dépassement de capacité
            if (ticksElapsed <= 0) {
                // Wraps to 1 instead of going negative if the counter ever overflows.
                ticksElapsed = 1;
            }

            // 10 days × 24000 ticks = 240000 ticks per cycle; the counter restarts at 0 after each
            // recalculation.
            if (ticksElapsed >= JOURS_CYCLE * TICKS_PAR_JOUR) {
                recalculerPrix(server);
                ticksElapsed = 0;
            }
            // Called on every tick, so once a server is bound the state is saved each tick.
            markDirty();
        } catch (Exception e) {
            InSurvival.LOGGER.warn("Failed to process price tick", e);
        }
    }

    private void markDirty() {
        // Skips nested calls made while a save is in progress; the flag is cleared once the save
        // returns.
        if (!saving) {
            saving = true;
            if (server != null) {
                ModDataManager.save(server, "dynamic_prices", CODEC, this);
            }
            saving = false;
        }
    }
}
