/*
 * Uses an anvil window as a text prompt. A paper with the initial name sits in the first input
 * slot, and every edit of the name field is stored and redraws a confirm item in the result slot.
 * Clicking the result slot passes the trimmed name to the callback. The input slots ignore clicks,
 * only the owner may use the menu, and closing empties all three slots before the base close
 * handling runs.
 */
package fr.cyleto.menu;

import fr.cyleto.InSurvival;

import java.util.function.BiConsumer;

import net.minecraft.class_124;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1706;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_3914;
import net.minecraft.class_9334;

/**
 * Anvil-based name input menu; the typed name is confirmed by clicking the result slot.
 */
public final class NameInputMenu extends class_1706 {
	private final class_3222 owner;
	private final BiConsumer<class_3222, String> onConfirm;
	/**
	 * Latest untrimmed text from the name field; it is trimmed when the label is drawn and on
	 * confirm.
	 */
	private String currentName;

	private NameInputMenu(
			final int syncId,
			final class_1661 inventory,
			final class_3222 owner,
			final String initial,
			final BiConsumer<class_3222, String> onConfirm) {
		// The anvil context uses the owner's world and position, so the owner must not be null.
		super(syncId, inventory, class_3914.method_17392(owner.method_51469(), owner.method_24515()));
		this.owner = owner;
		this.onConfirm = onConfirm;
		this.currentName = initial == null ? "" : initial;

		final class_1799 paper = new class_1799(class_1802.field_8407);
		paper.method_57379(class_9334.field_49631, class_2561.method_43470(this.currentName).method_27692(class_124.field_1068));
		this.field_22480.method_5447(0, paper);
		// Setting the field here also draws the result, so the prompt opens showing the initial
		// name.
		this.method_7625(this.currentName);
		this.refreshResult(this.currentName);
	}

	public static class_3908 provider(
			final class_3222 player,
			final String title,
			final String initial,
			final BiConsumer<class_3222, String> onConfirm) {
		return new class_3908() {
			@Override
			public class_2561 method_5476() {
				return class_2561.method_43470(title != null ? title : "Entrer un nom").method_27692(class_124.field_1065);
			}

			@Override
			public NameInputMenu createMenu(final int syncId, final class_1661 inventory, final class_1657 menuPlayer) {
				return new NameInputMenu(syncId, inventory, player, initial, onConfirm);
			}
		};
	}

	@Override
	public boolean method_7625(final String name) {
		this.currentName = name;
		final boolean changed = super.method_7625(name);
		this.refreshResult(name);
		return changed;
	}

	@Override
	public void method_24928() {
		super.method_24928();
		this.refreshResult(this.currentName);
	}

	private void refreshResult(final String raw) {
		final String trimmed = raw == null ? "" : raw.trim();
		final class_1799 out = new class_1799(class_1802.field_8687);
		// Blank or whitespace-only text gets a hint label; "  Base " is shown as "OK : Base".
		final String label = trimmed.isEmpty() ? "OK (tapez un nom dans le champ)" : ("OK : " + trimmed);
		out.method_57379(class_9334.field_49631, class_2561.method_43470(label).method_27692(class_124.field_1060));
		this.field_22479.method_5447(0, out);
		this.method_7623();
	}

	@Override
	public void method_7593(final int slotId, final int button, final class_1713 clickType, final class_1657 player) {
		if (!(player instanceof class_3222 serverPlayer)) {
			return;
		}
		if (this.onConfirm == null) {
			return;
		}
		// Slot 2 is the result slot. A blank name is refused with a message and the menu stays
		// open; otherwise the callback decides what opens next.
		if (slotId == 2) {
			final String name = this.currentName == null ? "" : this.currentName.trim();
			if (name.isEmpty()) {
				serverPlayer.method_64398(class_2561.method_43470("Tapez un nom dans le champ de texte en haut.").method_27692(class_124.field_1061));
				return;
			}
				try {
					// Callback exceptions are logged, not thrown, so the player is not stuck in this menu.
					this.onConfirm.accept(serverPlayer, name);
				} catch (final Exception e) {
					InSurvival.LOGGER.warn("Failed to apply the typed name", e);
				}
				return;
		}
		// The two input slots ignore clicks so the paper can't be taken out. Higher slots get the
		// default handling.
		if (slotId == 0 || slotId == 1) {
			return;
		}
		super.method_7593(slotId, button, clickType, player);
	}

	@Override
	public boolean method_7597(final class_1657 player) {
		// Only the player the menu was built for may use it.
		return player == this.owner;
	}

	@Override
	public void method_7595(final class_1657 player) {
		// Emptied first so the base close handling has no items to give back to the player.
		this.field_22480.method_5447(0, class_1799.field_8037);
		this.field_22480.method_5447(1, class_1799.field_8037);
		this.field_22479.method_5447(0, class_1799.field_8037);
		super.method_7595(player);
	}
}
