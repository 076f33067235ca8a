package fr.cyleto.economy;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.cyleto.storage.ModDataManager;

import net.minecraft.class_1267;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

/**
 * État du monde suivant son âge et l'activation du mode difficile.
 */
public final class WorldAgeState {
	/**
	 * 10 × 24 × 3,600 × 1,000 = 864,000,000 ms.
	 */
	private static final long TEN_IRL_DAYS_MS = 864_000_000L; // 10 jours IRL en millisecondes
	
	public static final Codec<WorldAgeState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
		Codec.LONG.optionalFieldOf("creationTime", 0L).forGetter(WorldAgeState::creationTime)
	).apply(instance, WorldAgeState::new));

	private final long creationTime;
	private transient boolean saving;
	private transient MinecraftServer server;

	private WorldAgeState() {
		// The first creation stamps the current wall-clock time.
		this(System.currentTimeMillis());
	}

	/**
	 * A missing or non-positive stored value, decoded as 0, becomes now, which restarts the
	 * ten-day count.
	 */
	private WorldAgeState(long creationTime) {
		// Valide que creationTime est valide (pas 0 ou négatif)
		this.creationTime = creationTime > 0 ? creationTime : System.currentTimeMillis();
	}

	/**
	 * Get or load the world age state for the server.
	 *
	 * @param server The minecraft server instance
	 * @return The WorldAgeState instance
	 */
	public static WorldAgeState get(MinecraftServer server) {
		if (server == null) {
			throw new IllegalArgumentException("server must not be null");
		}
		WorldAgeState state = ModDataManager.getOrLoad(server, "world_age", CODEC, WorldAgeState::new);
		state.server = server;
		return state;
	}

	/**
	 * Obtient le temps de création du monde en millisecondes.
	 *
	 * @return Le timestamp d'origine
	 */
	public long creationTime() {
		return creationTime;
	}

	/**
	 * Vérifie si l'overworld est en difficulté difficile et si le monde a au moins 10 jours IRL.
	 *
	 * @param server Instance du serveur
	 * @return true si c'est le cas
	 */
	public boolean isHardModeActive(MinecraftServer server) {
		// Both conditions are required. A missing overworld or any exception reads as inactive.
		if (server == null) {
			return false;
		}
		try {
			class_3218 overworld = server.method_3847(class_1937.field_25179);
			if (overworld == null) {
				return false;
			}
			if (overworld.method_8407() != class_1267.field_5807) {
				return false;
			}
			// This is wall-clock time, not in-game time, so time with the server stopped also
			// counts.
			long elapsed = System.currentTimeMillis() - creationTime;
			return elapsed >= TEN_IRL_DAYS_MS;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Obtient le temps restant avant l'activation du mode difficile en millisecondes.
	 *
	 * @return Temps restant
	 */
	public long remainingMillis() {
		// This is 0 once ten days have passed. A clock earlier than creationTime gives more than
		// ten days.
		return Math.max(0, TEN_IRL_DAYS_MS - (System.currentTimeMillis() - creationTime));
	}

	/**
	 * creationTime is final, so a save rewrites the same value.
	 */
	public void markDirty() {
		if (!saving) {
			saving = true;
			if (server != null) {
				ModDataManager.save(server, "world_age", CODEC, this);
			}
			saving = false;
		}
	}
}
