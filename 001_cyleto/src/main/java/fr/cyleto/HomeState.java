package fr.cyleto;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.cyleto.storage.ModDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1267;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class HomeState {

    // =========================
    // HOME ENTRY ROBUSTE
    // =========================
    public record HomeEntry(
            String nom,
            double x,
            double y,
            double z,
            float yaw,
            float pitch,
            String dimension
    ) {

        /**
         * Entries saved without a "dimension" field decode to this id string. The constructor also
         * uses it when the dimension is null.
         */
        private static final String DEFAULT_DIM =
                class_2960.method_60655("minecraft", "overworld").toString();

        /**
         * Every field except dimension is required, so a stored entry missing nom, a coordinate,
         * yaw or pitch fails to decode.
         */
        public static final Codec<HomeEntry> CODEC =
                RecordCodecBuilder.create(instance -> instance.group(

                        Codec.STRING.fieldOf("nom")
                                .forGetter(HomeEntry::nom),

                        Codec.DOUBLE.fieldOf("x")
                                .forGetter(HomeEntry::x),

                        Codec.DOUBLE.fieldOf("y")
                                .forGetter(HomeEntry::y),

                        Codec.DOUBLE.fieldOf("z")
                                .forGetter(HomeEntry::z),

                        Codec.FLOAT.fieldOf("yaw")
                                .forGetter(HomeEntry::yaw),

                        Codec.FLOAT.fieldOf("pitch")
                                .forGetter(HomeEntry::pitch),

                        Codec.STRING.optionalFieldOf("dimension", DEFAULT_DIM)
                                .forGetter(HomeEntry::dimension)

                ).apply(instance, (String nom,
                                   Double x,
                                   Double y,
                                   Double z,
                                   Float yaw,
                                   Float pitch,
                                   String dimension) -> {

                    String safeNom =
                            nom != null ? nom : "";

                    String safeDim =
                            dimension != null ? dimension : DEFAULT_DIM;

                    return new HomeEntry(
                            safeNom,
                            x,
                            y,
                            z,
                            yaw,
                            pitch,
                            safeDim
                    );
                }));

        /*
         * Normalisation sécurité :
         * évite NPE sur dimension / nom
         */
        public HomeEntry {

            // Every HomeEntry, however it is built, holds a non-null nom and dimension. A null
            // name becomes the empty string.
            nom = nom != null ? nom : "";

            dimension =
                    dimension != null
                            ? dimension
                            : DEFAULT_DIM;
        }

        /* =========================
           CONVERSION SAFE DIMENSION
        ========================= */
        public class_5321<class_1937> dimensionKey() {

            if (dimension == null) {
                return class_1937.field_25179;
            }

            String raw = dimension;

            // Nettoie le format ResourceKey[...]
            if (raw.startsWith("ResourceKey[")) {
                // Cleans a value that was stored as a key's text, e.g.
                // "ResourceKey[minecraft:dimension / minecraft:the_nether]". The text after the
                // last slash and before the last bracket is kept and trimmed, giving
                // "minecraft:the_nether". If either character is missing, the string is parsed
                // unchanged.
                int slash = raw.lastIndexOf('/');
                int end = raw.lastIndexOf(']');

                if (slash >= 0 && end >= 0) {
                    raw = raw.substring(slash + 1, end).trim();
                }
            }

            // A blank result, e.g. from "ResourceKey[x/]", falls back to the overworld key.
            if (raw == null || raw.isBlank()) {
                return class_1937.field_25179;
            }

            class_2960 id =
                    class_2960.method_12829(raw);

            // When no id comes back, the overworld key is used. Nothing here checks that the
            // dimension exists on this server.
            return id != null
                    ? class_5321.method_29179(
                    class_7924.field_41223,
                    id)
                    : class_1937.field_25179;
        }
    }

    // =========================
    // CODEC GLOBAL SAFE
    // =========================
    private static final Codec<List<HomeEntry>> HOME_LIST =
            HomeEntry.CODEC.listOf();

    /**
     * Keys are player UUIDs in their toString form. The list order is the index used by removeHome
     * and renameHome.
     */
    private static final Codec<Map<String, List<HomeEntry>>> PLAYER_HOMES =
            Codec.unboundedMap(Codec.STRING, HOME_LIST);

    /**
     * A missing "players" field decodes as an empty map. The private constructor copies each list
     * into its own ArrayList, so add, remove and set never touch the decoded collections.
     */
    public static final Codec<HomeState> CODEC =
            RecordCodecBuilder.create(instance -> instance.group(

                    PLAYER_HOMES
                            .optionalFieldOf("players", Map.of())
                            .forGetter(HomeState::rawHomes)

            ).apply(instance, HomeState::new));

    private final Map<String, List<HomeEntry>> players =
            new HashMap<>();

    private transient boolean dirty = false;

    private transient MinecraftServer server;

    public HomeState() {}

    private HomeState(Map<String, List<HomeEntry>> players) {

        if (players != null) {

            players.forEach((key, list) ->
                    this.players.put(
                            key,
                            new ArrayList<>(list)
                    )
            );
        }
    }

    // =========================
    // LOAD SAFE
    // =========================
    public static HomeState getServerState(MinecraftServer server) {

        if (server == null)
            throw new IllegalArgumentException(
                    "server must not be null"
            );

        // "homes" must match the name used in markDirty, or saves and loads would use different
        // storage.
        HomeState state =
                ModDataManager.getOrLoad(
                        server,
                        "homes",
                        CODEC,
                        HomeState::new
                );

        // The server is attached on every lookup, because markDirty writes nothing until it is
        // set.
        state.server = server;

        return state;
    }

    private Map<String, List<HomeEntry>> rawHomes() {
        return players;
    }

    // =========================
    // HOMES GET SAFE
    // =========================
    public List<HomeEntry> getHomes(UUID playerUuid) {

        if (playerUuid == null)
            return List.of();

        List<HomeEntry> homes =
                players.get(playerUuid.toString());

        if (homes == null || homes.isEmpty())
            return List.of();

        try {

            // List.copyOf rejects null elements. The catch turns that into an empty list. Callers
            // always get an unmodifiable copy.
            return List.copyOf(homes);

        } catch (Exception e) {

            return List.of();
        }
    }

    // =========================
    // ADD HOME SAFE
    // =========================
    public void addHome(
            UUID playerUuid,
            HomeEntry entry
    ) {

        if (playerUuid == null || entry == null)
            return;

        String key =
                playerUuid.toString();

        try {

            // There is no limit or duplicate-name check here. A same-named entry is simply
            // appended.
            players.computeIfAbsent(
                    key,
                    k -> new ArrayList<>()
            ).add(entry);

            markDirty();

        } catch (Exception e) {

            InSurvival.LOGGER.warn(
                    "Failed to add home for {}",
                    playerUuid,
                    e
            );
        }
    }

    // =========================
    // REMOVE HOME SAFE
    // =========================
    public void removeHome(
            UUID playerUuid,
            int index
    ) {

        if (playerUuid == null)
            return;

        try {

            List<HomeEntry> list =
                    players.get(playerUuid.toString());

            // An out-of-range index is ignored and nothing is saved.
            if (list == null || index < 0 || index >= list.size())
                return;

            list.remove(index);

            // A player with no homes left is removed from the map, so empty lists are never
            // stored.
            if (list.isEmpty()) {

                players.remove(
                        playerUuid.toString()
                );
            }

            markDirty();

        } catch (Exception e) {

            InSurvival.LOGGER.warn(
                    "Failed to remove home for {}",
                    playerUuid,
                    e
            );
        }
    }

    // =========================
    // RENAME HOME SAFE
    // =========================
    public void renameHome(
            UUID playerUuid,
            int index,
            String newName
    ) {

        if (playerUuid == null || newName == null)
            return;

        // The name is trimmed and a blank result is rejected, so a rename never yields an empty
        // name.
        String trimmed =
                newName.trim();

        if (trimmed.isBlank())
            return;

        try {

            List<HomeEntry> list =
                    players.get(playerUuid.toString());

            if (list == null || index < 0 || index >= list.size())
                return;

            HomeEntry old =
                    list.get(index);

            if (old == null)
                return;

            // Records are immutable, so the entry is replaced by a copy at the same position with
            // its coordinates and dimension kept.
            HomeEntry updated =
                    new HomeEntry(
                            trimmed,
                            old.x(),
                            old.y(),
                            old.z(),
                            old.yaw(),
                            old.pitch(),
                            old.dimension()
                    );

            list.set(index, updated);

            markDirty();

        } catch (Exception e) {

            InSurvival.LOGGER.warn(
                    "Failed to rename home for {}",
                    playerUuid,
                    e
            );
        }
    }

    // =========================
    // DIFFICULTY LIMIT SAFE
    // =========================
    public static int getMaxHomes(class_1267 difficulty) {

        // A null difficulty gets the same cap of 90 as three of the cases. field_5801 has no cap.
        // The switch has no default, so it compiles only while all four constants are covered.
        if (difficulty == null)
            return 90;

        return switch (difficulty) {

            case field_5805 ->
                    90;

            case field_5802 ->
                    90;

            case field_5807 ->
                    90;

            case field_5801 ->
                    Integer.MAX_VALUE;
        };
    }

    // =========================
    // DIRTY SAFE
    // =========================
    private void markDirty() {

        // Each change writes the whole state right away, then clears the flag. The flag stops a
        // nested call from saving again during the write. Without a server, the change stays in
        // memory only.
        if (!dirty) {

            dirty = true;

            if (server != null) {

                ModDataManager.save(
                        server,
                        "homes",
                        CODEC,
                        this
                );
            }

            dirty = false;
        }
    }
}
