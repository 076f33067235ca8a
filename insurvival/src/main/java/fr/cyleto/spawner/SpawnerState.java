/*
 * Keeps the per-server spawner data: how many spawners of each type are owned, the drops stored
 * for each type, and three upgrade levels (speed, capacity, distance). get loads or creates the
 * state through ModDataManager under the key "spawners" using CODEC, and binds the server to it.
 * Every change (addSpawner, upgrade, tickProduction) ends in markDirty, which writes the whole
 * state back at once rather than marking it for later. Spawner prices grow geometrically with the
 * number already owned, upgrade prices halve for each level below the last, and tickProduction
 * fills stored drops up to a per-type limit derived from capacityLevel.
 */
package fr.cyleto.spawner;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.cyleto.storage.ModDataManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public final class SpawnerState {
    public static final long SPAWNER_BASE_PRICE = 4_500_000L;
    public static final double SPAWNER_PRICE_MULTIPLIER = 1.125D;
    public static final int MAX_LEVEL = 10;

    /**
     * Shared by the spawner counts and the stored drops, so both serialize as maps from type name
     * to a long.
     */
    private static final Codec<Map<String, Long>> STRING_LONG_MAP = Codec.unboundedMap(Codec.STRING, Codec.LONG);
    /**
     * Every field is optional with an empty or zero default, so a missing or partial save decodes
     * to a fresh state. Decoding goes through the private constructor, which clamps the levels.
     */
    public static final Codec<SpawnerState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        STRING_LONG_MAP.optionalFieldOf("spawners", Map.of()).forGetter(SpawnerState::spawners),
        STRING_LONG_MAP.optionalFieldOf("storedDrops", Map.of()).forGetter(SpawnerState::storedDrops),
        Codec.INT.optionalFieldOf("speedLevel", 0).forGetter(SpawnerState::speedLevel),
        Codec.INT.optionalFieldOf("capacityLevel", 0).forGetter(SpawnerState::capacityLevel),
        Codec.INT.optionalFieldOf("distanceLevel", 0).forGetter(SpawnerState::distanceLevel)
    ).apply(instance, SpawnerState::new));

    /**
     * List of known types checked by count, spawnerPrice and addSpawner; any other name counts as
     * unknown there.
     */
    public static final List<String> TYPES = List.of("pig", "cow", "zombie", "spider", "skeleton", "creeper", "zombified_piglin", "blaze", "iron_golem");

    private final Map<String, Long> spawners = new HashMap<>();
    private final Map<String, Long> storedDrops = new HashMap<>();
    private int speedLevel;
    private int capacityLevel;
    private int distanceLevel;
    /**
     * Stops markDirty from starting a second save while one is already running.
     */
    private transient boolean saving;
    /**
     * Set by get; while it is null, markDirty saves nothing, so a state made with the public
     * constructor and never passed through get stays in memory only.
     */
    private transient MinecraftServer server;

    public SpawnerState() {
    }

    /**
     * Copies the given maps into this object's own HashMaps, so later merge and put calls work on
     * maps it owns. Each level is clamped to 0..MAX_LEVEL, so a saved 15 loads as 10 and -2 loads
     * as 0.
     */
    private SpawnerState(Map<String, Long> spawners, Map<String, Long> storedDrops, int speedLevel, int capacityLevel, int distanceLevel) {
        if (spawners != null) {
            this.spawners.putAll(spawners);
        }
        if (storedDrops != null) {
            this.storedDrops.putAll(storedDrops);
        }
        this.speedLevel = clamp(speedLevel);
        this.capacityLevel = clamp(capacityLevel);
        this.distanceLevel = clamp(distanceLevel);
    }

    /**
     * Rebinds the server on every call, so the state ModDataManager hands back can always save
     * itself through markDirty.
     */
    public static SpawnerState get(MinecraftServer server) {
        if (server == null) {
            throw new IllegalArgumentException("server must not be null");
        }

        SpawnerState state = ModDataManager.getOrLoad(server, "spawners", CODEC, SpawnerState::new);
        state.server = server;
        return state;
    }

    /**
     * Map.copyOf returns an unmodifiable snapshot, so counts can only change through addSpawner or
     * decoding.
     */
    public Map<String, Long> spawners() {
        return Map.copyOf(spawners);
    }

    public Map<String, Long> storedDrops() {
        return Map.copyOf(storedDrops);
    }

    public int speedLevel() {
        return speedLevel;
    }

    public int capacityLevel() {
        return capacityLevel;
    }

    public int distanceLevel() {
        return distanceLevel;
    }

    /**
     * Names outside TYPES read as 0 even if the map holds an entry for them.
     */
    public long count(String type) {
        if (type == null || !TYPES.contains(type)) {
            return 0L;
        }

        return spawners.getOrDefault(type, 0L);
    }

    /**
     * Price of the next spawner is the base price times 1.125 for each one already owned, with
     * owned capped at 100 and the result truncated. With 2 owned: 4,500,000 × 1.265625 =
     * 5,695,312.5, returned as 5,695,312. Unknown types cost 0.
     */
    public long spawnerPrice(String type) {
        if (type == null || !TYPES.contains(type)) {
            return 0L;
        }

        long owned = Math.max(0L, spawners.getOrDefault(type, 0L));
        return (long) (SPAWNER_BASE_PRICE * Math.pow(SPAWNER_PRICE_MULTIPLIER, Math.min(owned, 100L)));
    }

    /**
     * merge starts a type that has no entry at 1 and adds 1 to an existing count; the state is
     * then saved.
     */
    public void addSpawner(String type) {
        if (type == null || !TYPES.contains(type)) {
            return;
        }

        if (spawners.merge(type, 1L, Long::sum) != null) {
            markDirty();
        }
    }

    /**
     * One production step: each type's stored drops grow by its spawner count times (1 +
     * speedLevel) and are capped per type. Keys loaded from saved data are used here without a
     * TYPES check. The state is saved once after the loop, whether or not any value changed.
     */
    public void tickProduction() {
        if (spawners.isEmpty()) {
            return;
        }

        long cap = capacity();
        if (cap <= 0L) {
            return;
        }

        long producedPerSpawner = 1L + speedLevel;

        for (Map.Entry<String, Long> entry : spawners.entrySet()) {
            String key = entry.getKey();
            if (key == null) {
                continue;
            }

            long spawnerCount = Math.max(0L, entry.getValue());
            if (spawnerCount == 0L) {
                continue;
            }

            // A negative stored value is treated as 0 before production is added.
            long current = Math.max(0L, storedDrops.getOrDefault(key, 0L));
            long produced = spawnerCount * producedPerSpawner;
            // For example, 3 spawners at speed 2 add 9 per call, stopping at 3 times cap: each
            // spawner brings its own storage.
            long newValue = Math.min(current + produced, cap * spawnerCount);

            if (current != newValue) {
                storedDrops.put(key, newValue);
            }
        }

        markDirty();
    }

    /**
     * Returns -1 at MAX_LEVEL. Level 9 pays 500,000,000,000, while level 0 halves that nine times
     * to 976,562,500. An unrecognized name reads as level 0.
     */
    public long upgradePrice(String upgrade) {
        int level = currentLevel(upgrade);
        if (level >= MAX_LEVEL) {
            return -1L;
        }

        // Halved once for each level below the last tier, which costs the full price.
        long price = 500_000_000_000L;
        for (int i = MAX_LEVEL - 1; i > level; i--) {
            price /= 2L;
        }

        return Math.max(1L, price);
    }

    /**
     * Raises one named level by one, never past MAX_LEVEL, and saves. Unknown names return before
     * markDirty. No price is checked or charged here.
     */
    public void upgrade(String upgrade) {
        if (upgrade == null) {
            return;
        }

        switch (upgrade) {
            case "speed" -> speedLevel = Math.min(MAX_LEVEL, speedLevel + 1);
            case "capacity" -> capacityLevel = Math.min(MAX_LEVEL, capacityLevel + 1);
            case "distance" -> distanceLevel = Math.min(MAX_LEVEL, distanceLevel + 1);
            default -> {
                return;
            }
        }

        markDirty();
    }

    public long capacity() {
        // Slots grow by 6.4 per level, rounded half up: level 0 gives 56 slots (3584 items), level
        // 1 gives 62, and level 10 gives 120 (7680). This is one spawner's storage; tickProduction
        // caps each type's total at it times the type's spawner count.
        long slotsPerSpawner = 56L + ((capacityLevel * 64L) + 5L) / 10L;
        return slotsPerSpawner * 64L;
    }

    /**
     * 16 at level 0 plus 8 per level, up to 96 at level 10.
     */
    public int workingDistance() {
        return 16 + (distanceLevel * 8);
    }

    /**
     * Same slot formula as capacity, but as an int; capacityInfo uses it.
     */
    public int slotsPerSpawner() {
        return 56 + ((capacityLevel * 64) + 5) / 10;
    }

    /**
     * Builds a display line with § colour codes showing the current per-spawner production and the
     * next tier's value; at MAX_LEVEL the two numbers are equal.
     */
    public String speedInfo() {
        int prod = 1 + speedLevel;
        int nextProd = speedLevel < MAX_LEVEL ? 2 + speedLevel : prod;
        return "§bVitesse §7Tier " + speedLevel + "/" + MAX_LEVEL + " §8| §f" + prod + " §7-> §f" + nextProd + " §7mobs/s";
    }

    /**
     * The next tier reuses the slot formula with level + 1: at level 1 this shows 62 -> 69, and at
     * level 10 both values are 120.
     */
    public String capacityInfo() {
        int slots = slotsPerSpawner();
        int nextSlots = capacityLevel < MAX_LEVEL ? 56 + (((capacityLevel + 1) * 64) + 5) / 10 : slots;
        return "§6Stockage §7Tier " + capacityLevel + "/" + MAX_LEVEL + " §8| §f" + slots + " §7-> §f" + nextSlots + " §7slots/sp";
    }

    /**
     * At level 3 this shows 40 -> 48; at level 10 both values are 96.
     */
    public String distanceInfo() {
        int dist = workingDistance();
        int nextDist = distanceLevel < MAX_LEVEL ? 16 + (distanceLevel + 1) * 8 : dist;
        return "§eDistance §7Tier " + distanceLevel + "/" + MAX_LEVEL + " §8| §f" + dist + " §7-> §f" + nextDist + " §7blocs";
    }

    /**
     * A null name makes this switch throw NullPointerException; any other unknown name gives 0.
     */
    private int currentLevel(String upgrade) {
        return switch (upgrade) {
            case "speed" -> speedLevel;
            case "capacity" -> capacityLevel;
            case "distance" -> distanceLevel;
            default -> 0;
        };
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(MAX_LEVEL, value));
    }

    /**
     * Writes the whole state through ModDataManager at once. The saving flag makes any nested call
     * during that save return early, and nothing is written until get has set server.
     */
    private void markDirty() {
        if (saving) {
            return;
        }

        saving = true;
        if (server != null) {
            ModDataManager.save(server, "spawners", CODEC, this);
        }
        saving = false;
    }
}
