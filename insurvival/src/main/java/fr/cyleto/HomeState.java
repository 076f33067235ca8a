/*
 * Stores each player's saved homes (name, position, facing and dimension) and persists them
 * through ModDataManager under the "homes" key. getServerState loads or creates the shared
 * instance and attaches the server, which later lets every change save itself. Homes are kept in a
 * map from the player's UUID string to an ordered list, so callers refer to a home by its index in
 * that list. Each mutating method checks its input, changes the list and then calls markDirty,
 * which writes the whole state back at once.
 */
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
	/**
	 * Immutable home record; the codec and the compact constructor both turn a null name into ""
	 * and a null dimension into DEFAULT_DIM.
	 */
	public record HomeEntry(String nom, double x, double y, double z, float yaw, float pitch, String dimension) {
		private static final String DEFAULT_DIM = class_2960.method_60655("minecraft", "overworld").toString();
		public static final Codec<HomeEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(Codec.STRING
				.fieldOf("nom").forGetter(HomeEntry::nom), Codec.DOUBLE.fieldOf("x").forGetter(HomeEntry::x),
				Codec.DOUBLE.fieldOf("y").forGetter(HomeEntry::y), Codec.DOUBLE.fieldOf("z").forGetter(HomeEntry::z),
				Codec.FLOAT.fieldOf("yaw").forGetter(HomeEntry::yaw),
				Codec.FLOAT.fieldOf("pitch").forGetter(HomeEntry::pitch),
				Codec.STRING.optionalFieldOf("dimension", DEFAULT_DIM).forGetter(HomeEntry::dimension))
				.apply(instance, (nom, x, y, z, yaw, pitch, dimension) -> {
					String safeNom = nom != null ? nom : "";
					String safeDim = dimension != null ? dimension : DEFAULT_DIM;
					return new HomeEntry(safeNom, x, y, z, yaw, pitch, safeDim);
				}));

		public HomeEntry {
			nom = nom != null ? nom : "";
			dimension = dimension != null ? dimension : DEFAULT_DIM;
		}

		/**
		 * Converts the stored dimension string into a key under the class_7924.field_41223
		 * registry; a blank string or an id that fails to parse (null from method_12829) falls
		 * back to class_1937.field_25179.
		 */
		public class_5321<class_1937> dimensionKey() {
			if (dimension == null) {
				return class_1937.field_25179;
			}
			String raw = dimension;
			// Accepts the full key string form, e.g. "ResourceKey[registry / namespace:path]"
			if (raw.startsWith("ResourceKey[")) {
				int slash = raw.lastIndexOf('/');
				int end = raw.lastIndexOf(']');
				if (slash >= 0 && end >= 0) {
					raw = raw.substring(slash + 1, end).trim();
				}
			}
			if (raw == null || raw.isBlank()) {
				return class_1937.field_25179;
			}
			class_2960 id = class_2960.method_12829(raw);
			return id != null ? class_5321.method_29179(class_7924.field_41223, id) : class_1937.field_25179;
		}
	}

	private static final Codec<List<HomeEntry>> HOME_LIST = HomeEntry.CODEC.listOf();
	private static final Codec<Map<String, List<HomeEntry>>> PLAYER_HOMES = Codec.unboundedMap(Codec.STRING, HOME_LIST);
	/**
	 * Encoding reads the live players map through rawHomes; a missing "players" field decodes to
	 * an empty state.
	 */
	public static final Codec<HomeState> CODEC = RecordCodecBuilder.create(instance -> instance
			.group(PLAYER_HOMES.optionalFieldOf("players", Map.of()).forGetter(HomeState::rawHomes))
			.apply(instance, HomeState::new));

	private final Map<String, List<HomeEntry>> players = new HashMap<>();
	/**
	 * Guards markDirty against starting a second save while one is already running.
	 */
	private transient boolean saving;
	/**
	 * Set only by getServerState; while null, changes stay in memory and are never saved.
	 */
	private transient MinecraftServer server;

	public HomeState() {
	}

	/**
	 * Copies every list into a new ArrayList so later add, remove and set calls work whatever list
	 * type the decoder produced.
	 */
	private HomeState(Map<String, List<HomeEntry>> players) {
		if (players != null) {
			players.forEach((key, list) -> this.players.put(key, new ArrayList<>(list)));
		}
	}

	public static HomeState getServerState(MinecraftServer server) {
		if (server == null) {
			throw new IllegalArgumentException("server must not be null");
		}
		HomeState state = ModDataManager.getOrLoad(server, "homes", CODEC, HomeState::new);
		// Reassigned on every lookup, so the returned instance always saves through the most
		// recent server.
		state.server = server;
		return state;
	}

	private Map<String, List<HomeEntry>> rawHomes() {
		return players;
	}

	/**
	 * Returns an unmodifiable snapshot, so callers cannot change the stored list; indexes in it
	 * match those taken by removeHome and renameHome.
	 */
	public List<HomeEntry> getHomes(UUID playerUuid) {
		if (playerUuid == null) {
			return List.of();
		}
		List<HomeEntry> homes = players.get(playerUuid.toString());
		if (homes == null || homes.isEmpty()) {
			return List.of();
		}
		try {
			// List.copyOf throws on a null element, which lands in the catch and yields an empty
			// list.
			return List.copyOf(homes);
		} catch (Exception ignored) {
			return List.of();
		}
	}

	public void addHome(UUID playerUuid, HomeEntry entry) {
		if (playerUuid == null || entry == null) {
			return;
		}
		String key = playerUuid.toString();
		try {
			// Appends at the end, so earlier homes keep their indexes; duplicate names are not
			// rejected.
			players.computeIfAbsent(key, k -> new ArrayList<>()).add(entry);
			markDirty();
		} catch (Exception e) {
			InSurvival.LOGGER.warn("Failed to add home for {}", playerUuid, e);
		}
	}

	public void removeHome(UUID playerUuid, int index) {
		if (playerUuid == null) {
			return;
		}
		try {
			List<HomeEntry> list = players.get(playerUuid.toString());
			// An unknown player or an out-of-range index is ignored without saving.
			if (list == null || index < 0 || index >= list.size()) {
				return;
			}
			list.remove(index);
			// Removing the player's key once the list is empty keeps empty lists out of the saved
			// map.
			if (list.isEmpty()) {
				players.remove(playerUuid.toString());
			}
			markDirty();
		} catch (Exception e) {
			InSurvival.LOGGER.warn("Failed to remove home for {}", playerUuid, e);
		}
	}

	public void renameHome(UUID playerUuid, int index, String newName) {
		if (playerUuid == null || newName == null) {
			return;
		}
		// Names are trimmed before use; a name that is empty after trimming is rejected.
		String trimmed = newName.trim();
		if (trimmed.isBlank()) {
			return;
		}
		try {
			List<HomeEntry> list = players.get(playerUuid.toString());
			if (list == null || index < 0 || index >= list.size()) {
				return;
			}
			HomeEntry old = list.get(index);
			if (old != null) {
				// Records are immutable, so a new entry with the same position, facing and
				// dimension replaces the old one at the same index.
				HomeEntry updated = new HomeEntry(trimmed, old.x(), old.y(), old.z(), old.yaw(), old.pitch(),
						old.dimension());
				list.set(index, updated);
				markDirty();
			}
		} catch (Exception e) {
			InSurvival.LOGGER.warn("Failed to rename home for {}", playerUuid, e);
		}
	}

	/**
	 * Caps homes per player: difficulty field_5801 is unlimited, the other three constants and
	 * null allow 90.
	 */
	public static int getMaxHomes(class_1267 difficulty) {
		if (difficulty == null) {
			return 90;
		}
		return switch (difficulty) {
		case field_5801 -> Integer.MAX_VALUE;
		case field_5807, field_5805, field_5802 -> 90;
		};
	}

	private void markDirty() {
		if (!saving) {
			saving = true;
			if (server != null) {
				// Each mutation writes the full state right away instead of batching saves.
				ModDataManager.save(server, "homes", CODEC, this);
			}
			saving = false;
		}
	}
}
