/*
 * Keeps each player's named material lists keyed by UUID and converts them to and from a codec
 * form keyed by UUID strings. get loads the state through ModDataManager under "material_lists"
 * and attaches the server. Every successful change then writes the whole state back through
 * markDirty. Names match without regard to case. Save, delete and rename rebuild a player's lists
 * through an ordered map keyed by lowercase name, and reads through lists keep only the first list
 * for each name.
 */
package fr.cyleto.list;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.cyleto.storage.ModDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Serializable per-player material list store.
 *
 * <p>The state is saved whenever a list is saved, renamed or deleted.</p>
 */
public final class MaterialListState {
    private static final Codec<Map<String, List<MaterialList>>> PLAYER_LISTS_CODEC = Codec.unboundedMap(Codec.STRING, MaterialList.CODEC.listOf());
    /**
     * A missing "players" field decodes as an empty map, which gives an empty state.
     */
    public static final Codec<MaterialListState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        PLAYER_LISTS_CODEC.optionalFieldOf("players", Map.of()).forGetter(MaterialListState::serializedPlayers)
    ).apply(instance, MaterialListState::fromSerialized));

    private final Map<UUID, List<MaterialList>> playerLists = new HashMap<>();
    /**
     * Set only while markDirty is saving, so a nested markDirty call during that save does not
     * start a second save.
     */
    private transient boolean saving;
    /**
     * Set by get; while it is null, changes are kept in memory but never written.
     */
    private transient MinecraftServer server;

    public MaterialListState() {
    }

    private MaterialListState(Map<UUID, List<MaterialList>> initial) {
        if (initial != null) {
            this.playerLists.putAll(initial);
        }
    }

    /**
     * Skips entries whose key is null or blank or whose value is null, and drops lists with no
     * name. A key that UUID.fromString rejects, such as "abc", throws IllegalArgumentException,
     * and that player's whole entry is discarded without notice.
     */
    private static MaterialListState fromSerialized(Map<String, List<MaterialList>> serialized) {
        Map<UUID, List<MaterialList>> parsed = new HashMap<>();
        if (serialized == null) {
            return new MaterialListState(parsed);
        }
        for (Map.Entry<String, List<MaterialList>> entry : serialized.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null || entry.getKey().isBlank()) {
                continue;
            }
            try {
                List<MaterialList> cleaned = new ArrayList<>();
                for (MaterialList list : entry.getValue()) {
                    if (list != null && list.name() != null && !list.name().isBlank()) {
                        cleaned.add(list);
                    }
                }
                parsed.put(UUID.fromString(entry.getKey()), cleaned);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return new MaterialListState(parsed);
    }

    /**
     * Players left with no named lists are left out, so a player with an empty list is not
     * written.
     */
    private Map<String, List<MaterialList>> serializedPlayers() {
        Map<String, List<MaterialList>> serialized = new HashMap<>();
        for (Map.Entry<UUID, List<MaterialList>> entry : this.playerLists.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            List<MaterialList> cleanLists = new ArrayList<>();
            for (MaterialList list : entry.getValue()) {
                if (list != null && list.name() != null && !list.name().isBlank()) {
                    cleanLists.add(list);
                }
            }
            if (!cleanLists.isEmpty()) {
                serialized.put(entry.getKey().toString(), cleanLists);
            }
        }
        return serialized;
    }

    public static MaterialListState get(MinecraftServer server) {
        if (server == null) {
            throw new IllegalArgumentException("server must not be null");
        }
        // The server is stored on the returned state, replacing any earlier one, so that later
        // changes can save it.
        MaterialListState state = ModDataManager.getOrLoad(server, "material_lists", CODEC, MaterialListState::new);
        state.server = server;
        return state;
    }

    public List<MaterialList> lists(UUID playerId) {
        if (playerId == null) {
            return List.of();
        }
        // Returns an unmodifiable copy with only the first list for each lowercase name; stored
        // "Base" then "base" yield only "Base".
        List<MaterialList> raw = this.playerLists.getOrDefault(playerId, List.of());
        Set<String> seen = new HashSet<>();
        List<MaterialList> deduped = new ArrayList<>();
        for (MaterialList list : raw) {
            if (list != null && list.name() != null && seen.add(list.name().toLowerCase())) {
                deduped.add(list);
            }
        }
        return List.copyOf(deduped);
    }

    public Optional<MaterialList> find(UUID playerId, String name) {
        if (playerId == null || name == null || name.isBlank()) {
            return Optional.empty();
        }
        // Searches the deduplicated view, so a name held twice resolves to the first copy.
        return this.lists(playerId).stream()
            .filter(list -> list != null && list.name() != null && list.name().equalsIgnoreCase(name))
            .findFirst();
    }

    public void saveList(UUID playerId, MaterialList list) {
        if (playerId == null || list == null || list.name() == null || list.name().isBlank()) {
            return;
        }
        // Rebuilding through a LinkedHashMap replaces a same-named list in its original position.
        // With stored [Wood, Stone], saving "wood" gives [wood, Stone].
        Map<String, MaterialList> nameMap = new LinkedHashMap<>();
        for (MaterialList existing : this.playerLists.getOrDefault(playerId, List.of())) {
            if (existing != null && existing.name() != null) {
                nameMap.put(existing.name().toLowerCase(), existing);
            }
        }
        nameMap.put(list.name().toLowerCase(), list);
        // Stores a fresh ArrayList that this state owns.
        this.playerLists.put(playerId, new ArrayList<>(nameMap.values()));
        this.markDirty();
    }

    public boolean deleteList(UUID playerId, String name) {
        if (playerId == null || name == null || name.isBlank()) {
            return false;
        }
        Map<String, MaterialList> nameMap = new LinkedHashMap<>();
        for (MaterialList existing : this.playerLists.getOrDefault(playerId, List.of())) {
            if (existing != null && existing.name() != null) {
                nameMap.put(existing.name().toLowerCase(), existing);
            }
        }
        boolean removed = nameMap.remove(name.toLowerCase()) != null;
        if (removed) {
            // Removing a player's last list drops the player's key entirely, matching what
            // serialization omits.
            if (nameMap.isEmpty()) {
                this.playerLists.remove(playerId);
            } else {
                this.playerLists.put(playerId, new ArrayList<>(nameMap.values()));
            }
            this.markDirty();
        }
        return removed;
    }

    public boolean renameList(UUID playerId, String oldName, String newName) {
        if (playerId == null || oldName == null || oldName.isBlank() || newName == null || newName.isBlank()) {
            return false;
        }
        // A case-only change of an existing list counts as success and leaves the stored name as it
        // was.
        if (oldName.equalsIgnoreCase(newName)) {
            return this.find(playerId, oldName).isPresent();
        }
        // An unnamed stored list is dropped when the player's lists are rewritten below.
        Map<String, MaterialList> nameMap = new LinkedHashMap<>();
        for (MaterialList existing : this.playerLists.getOrDefault(playerId, List.of())) {
            if (existing != null && existing.name() != null) {
                nameMap.put(existing.name().toLowerCase(), existing);
            }
        }
        // The name clash is checked before the old list is removed, so a refused rename leaves the
        // state unchanged.
        if (nameMap.containsKey(newName.toLowerCase())) {
            return false;
        }
        MaterialList oldList = nameMap.remove(oldName.toLowerCase());
        if (oldList == null) {
            return false;
        }
        // The renamed list moves to the end because it is removed and then re-added. With [A, B],
        // renaming A to C gives [B, C], and its entries carry over.
        nameMap.put(newName.toLowerCase(), new MaterialList(newName, oldList.entries()));
        this.playerLists.put(playerId, new ArrayList<>(nameMap.values()));
        this.markDirty();
        return true;
    }

    /**
     * Saves the whole state synchronously on every change. With no server attached, it writes
     * nothing.
     */
    private void markDirty() {
        if (!this.saving) {
            this.saving = true;
            if (this.server != null) {
                ModDataManager.save(this.server, "material_lists", CODEC, this);
            }
            this.saving = false;
        }
    }
}
