/*
 * Keeps a purchase counter per item id string and stores it through ModDataManager under the name
 * shop_popularity. getServerState loads or creates the state and attaches the server. After that,
 * every change (increment, reset, resetAll) saves at once through markDirty. The codec reads and
 * writes a single buyCounts map that defaults to empty when absent. Loading drops null keys and
 * turns null or negative counts into 0. Counts only grow by positive amounts and stop at
 * Integer.MAX_VALUE.
 */
package fr.cyleto.shop;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.cyleto.InSurvival;
import fr.cyleto.storage.ModDataManager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public final class ShopPopularityState {
    private static final Codec<Map<String, Integer>> STRING_INT_MAP = Codec.unboundedMap(Codec.STRING, Codec.INT);

    public static final Codec<ShopPopularityState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            STRING_INT_MAP.optionalFieldOf("buyCounts", Map.of()).forGetter(ShopPopularityState::buyCounts)
    ).apply(instance, ShopPopularityState::new));

    /**
     * Mutable backing map; the codec reads it through buyCounts(), which returns a copy.
     */
    private final Map<String, Integer> buyCounts = new HashMap<>();

    private transient boolean saving;
    /**
     * Stays null on a state built directly; markDirty skips saving until getServerState sets it.
     */
    private transient MinecraftServer server;

    public ShopPopularityState() {}

    private ShopPopularityState(Map<String, Integer> buyCounts) {
        if (buyCounts != null) {
            // Example: the loaded map {"a": -4, "b": 3} is stored as {"a": 0, "b": 3}.
            buyCounts.forEach((key, value) -> {
                if (key == null) {
                    return;
                }
                this.buyCounts.put(key, Math.max(0, value != null ? value : 0));
            });
        }
    }

    public static ShopPopularityState getServerState(MinecraftServer server) {
        if (server == null) {
            throw new IllegalArgumentException("server must not be null");
        }
        ShopPopularityState state = ModDataManager.getOrLoad(
                server,
                "shop_popularity",
                CODEC,
                ShopPopularityState::new
        );
        // Set on each call, so later saves go to the server most recently passed in.
        state.server = server;
        return state;
    }

    public Map<String, Integer> buyCounts() {
        try {
            // Returns an unmodifiable snapshot, so callers cannot change the counts through it.
            return Map.copyOf(buyCounts);
        } catch (Exception e) {
            return Map.of();
        }
    }

    public void increment(String itemId) {
        increment(itemId, 1);
    }

    public void increment(String itemId, int amount) {
        // Zero or negative amounts are ignored, so increment never lowers a count.
        if (itemId == null || itemId.isBlank() || amount <= 0) {
            return;
        }
        try {
            // Sums in long and saturates: 2_147_483_000 + 1_000 gives 2_147_484_000, which is
            // above Integer.MAX_VALUE, so the stored value is Integer.MAX_VALUE.
            buyCounts.merge(itemId, amount, (oldValue, addend) -> {
                long sum = (long) oldValue + addend;
                return sum > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) sum;
            });
            markDirty();
        } catch (Exception e) {
            InSurvival.LOGGER.warn("Failed to increment popularity for {}", itemId, e);
        }
    }

    public int getCount(String itemId) {
        if (itemId == null) {
            return 0;
        }
        try {
            return Math.max(0, buyCounts.getOrDefault(itemId, 0));
        } catch (Exception e) {
            return 0;
        }
    }

    public void resetAll() {
        try {
            // An already empty map triggers no save.
            if (!buyCounts.isEmpty()) {
                buyCounts.clear();
                markDirty();
            }
        } catch (Exception e) {
            InSurvival.LOGGER.warn("Failed to reset popularity counts", e);
        }
    }

    public void reset(String itemId) {
        if (itemId == null) {
            return;
        }
        try {
            // Unknown ids cause no removal and no save.
            if (buyCounts.containsKey(itemId)) {
                buyCounts.remove(itemId);
                markDirty();
            }
        } catch (Exception e) {
            InSurvival.LOGGER.warn("Failed to reset popularity for {}", itemId, e);
        }
    }

    /**
     * Saves at once on every change. The saving flag stops a nested call from saving again while a
     * save is in progress.
     */
    private void markDirty() {
        if (!saving) {
            saving = true;
            if (server != null) {
                ModDataManager.save(server, "shop_popularity", CODEC, this);
            }
            saving = false;
        }
    }
}
