/*
 * Keeps a per-block spawner record made of a type key, a stack count from 1 to 999 and an item
 * list of 56 slots per stacked spawner. The list fills itself with drops on a server timer and is
 * emptied through page-based helpers. The static tick counts every call and runs produce on each
 * twentieth. produce looks up the drop item for the type and adds stackCount times one plus the
 * server-wide speed level into free or matching slots. sellPage and transferPageToPlayer address
 * the same slots by page index and clear what leaves. Type travels between block and item through
 * the item's custom data, and type, count and slots are saved together.
 */
package fr.cyleto.spawner;

import fr.cyleto.InSurvival;
import fr.cyleto.economy.EconomyManager;
import fr.cyleto.shop.ShopEntry;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_124;
import net.minecraft.class_1262;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2371;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public final class StackableSpawnerBlockEntity extends class_2586 implements class_3908 {

	/**
	 * Each stacked spawner adds this many slots, so with MAX_STACK_COUNT at 999 the list tops out
	 * at 999 * 56 = 55944 slots.
	 */
	public static final int SLOTS_PER_STACK = 56;
	public static final int MAX_STACK_COUNT = 999;

	/**
	 * Its keys are the only types setSpawnerType accepts; applyItemData and the saved-data reader
	 * take Type without this check, so produce falls back to a default item for keys not found
	 * here.
	 */
	private static final Map<String, class_1792> DROP_TABLE = Map.ofEntries(
			Map.entry("pig", class_1802.field_8389),
			Map.entry("cow", class_1802.field_8046),
			Map.entry("zombie", class_1802.field_8511),
			Map.entry("spider", class_1802.field_8276),
			Map.entry("skeleton", class_1802.field_8606),
			Map.entry("creeper", class_1802.field_8054),
			Map.entry("zombified_piglin", class_1802.field_8397),
			Map.entry("blaze", class_1802.field_8894),
			Map.entry("iron_golem", class_1802.field_8620)
	);

	private String spawnerType = "pig";
	private int stackCount = 1;
	/**
	 * Starts at one stack's worth; resizeInventory swaps in a new list whenever the count changes
	 * rather than growing this one.
	 */
	private class_2371<class_1799> inventory = class_2371.method_10213(SLOTS_PER_STACK, class_1799.field_8037);
	/**
	 * Not saved, so the twenty-tick phase restarts after a load.
	 */
	private int tickCounter = 0;

	public StackableSpawnerBlockEntity(class_2338 pos, class_2680 state) {
		super(InSurvival.STACKABLE_SPAWNER_BLOCK_ENTITY, pos, state);
	}

	public int getStackCount() {
		return stackCount;
	}

	public String getSpawnerType() {
		return spawnerType;
	}

	public int getInventorySize() {
		return inventory.size();
	}

	public class_1799 getItem(int slot) {
		return inventory.get(slot);
	}

	public class_1799 removeItem(int slot, int amount) {
		class_1799 result = class_1262.method_5430(this.inventory, slot, amount);
		// The entity is flagged changed only when something was actually taken, so an empty slot
		// leaves save state untouched.
		if (!result.method_7960()) {
			this.method_5431();
		}
		return result;
	}

	public class_1799 removeItemNoUpdate(int slot) {
		return class_1262.method_5428(this.inventory, slot);
	}

	public void setItem(int slot, class_1799 stack) {
		// Out-of-range slots are ignored instead of throwing, unlike getItem, which indexes
		// directly.
		if (slot < 0 || slot >= inventory.size()) return;
		this.inventory.set(slot, stack);
		this.method_5431();
	}

	public void clearContent() {
		this.inventory.clear();
		this.method_5431();
	}

	public void setSpawnerType(String type) {
		if (!DROP_TABLE.containsKey(type)) {
			type = "pig";
		}
		this.spawnerType = type;
		this.method_5431();
	}

	public void setStackCount(int stackCount) {
		// Clamped to 1..999 before resizing, e.g. 0 becomes 1 (56 slots) and 1500 becomes 999.
		this.stackCount = Math.max(1, Math.min(MAX_STACK_COUNT, stackCount));
		this.resizeInventory();
		this.method_5431();
	}

	private void resizeInventory() {
		// The new size is stackCount * 56, and the overlapping prefix is copied; when shrinking,
		// slots past the new end are dropped, e.g. going from 3 to 2 stacks discards slots 112 to
		// 167.
		int desired = Math.max(SLOTS_PER_STACK, this.stackCount * SLOTS_PER_STACK);
		if (desired > MAX_STACK_COUNT * SLOTS_PER_STACK) desired = MAX_STACK_COUNT * SLOTS_PER_STACK;
		// An unchanged size skips the copy and keeps the existing list and its stacks.
		if (this.inventory.size() == desired) return;
		class_2371<class_1799> next = class_2371.method_10213(desired, class_1799.field_8037);
		for (int index = 0; index < Math.min(this.inventory.size(), desired); index++) {
			next.set(index, this.inventory.get(index));
		}
		this.inventory = next;
	}

	/**
	 * Returns pig for a null or empty stack, missing custom data, an empty tag or a tag without
	 * Type; the result is not checked against DROP_TABLE.
	 */
	public static String readTypeFromItem(class_1799 stack) {
		if (stack == null || stack.method_7960()) return "pig";
		class_9279 itemData = stack.method_58695(class_9334.field_49628, class_9279.field_49302);
		class_2487 tag = itemData.method_57461();
		if (tag == null || tag.method_33133()) return "pig";
		return tag.method_68564("Type", "pig");
	}

	public int getPageStart(int page, int pageSize) {
		// Pages are zero-based, with no bounds check here; the loops that call this stop at the
		// end of the list.
		return page * pageSize;
	}

	/**
	 * Sells each slot on the page whose item the shop catalog knows and empties it, while slots
	 * without a catalog entry stay. Returns what recordSale returns, or 0 when the economy is
	 * missing or disabled, nothing sold, or an exception was caught.
	 */
	public long sellPage(class_3222 player, int page, int pageSize) {
		if (player == null) return 0L;
		try {
			MinecraftServer server = player.method_51469().method_8503();
			if (server == null) return 0L;
			EconomyManager manager = EconomyManager.get(server);
			if (manager == null || !manager.enabled()) return 0L;
			long total = 0L;
			long soldItems = 0L;
			Map<String, Long> names = new HashMap<>();
			int start = this.getPageStart(page, pageSize);
			for (int index = 0; index < pageSize; ++index) {
				int slot = start + index;
				if (slot >= this.inventory.size()) break;
				class_1799 stack = this.inventory.get(slot);
				if (stack == null || stack.method_7960() || stack.method_7909() == null) continue;
				Optional<ShopEntry> optional = InSurvival.SHOP_CATALOG.findByItem(stack.method_7909());
				if (optional.isEmpty() || optional.get() == null) continue;
				long quantity = Math.max(0L, stack.method_7947());
				soldItems += quantity;
				long price = Math.max(0L, optional.get().sellPrice());
				// The line total is price times quantity, e.g. 64 items at 5 give 320.
				long lineTotal = price * quantity;
				// Saturate at Long.MAX_VALUE instead of overflowing
				if (lineTotal < 0L) lineTotal = Long.MAX_VALUE;
				// The check runs before adding, so a sum that would pass Long.MAX_VALUE leaves
				// total pinned at the maximum.
				if (total > Long.MAX_VALUE - lineTotal) total = Long.MAX_VALUE;
				else total += lineTotal;
				String displayName = optional.get().displayName();
				if (displayName == null) displayName = "?";
				// Quantities are summed per display name, so several slots of one item show once
				// in the summary.
				names.merge(displayName, quantity, Long::sum);
				this.inventory.set(slot, class_1799.field_8037);
			}
			if (soldItems <= 0L) return 0L;
			// Only six names go into the summary, in HashMap order rather than slot order, joined
			// as e.g. "128x A, 3x B"; once soldItems is positive, names holds at least one entry.
			String summary = names.entrySet().stream().limit(6L)
					.map(entry -> entry.getValue() + "x " + entry.getKey())
					.reduce((left, right) -> left + ", " + right)
					.orElse("Spawner page");
			// The loop has already cleared the sold slots, so the change flag is raised before
			// recordSale is called.
			this.method_5431();
			return manager.recordSale(soldItems, total, summary);
		} catch (Exception exception) {
			InSurvival.LOGGER.warn("Failed to sell spawner page", exception);
			return 0L;
		}
	}

	/**
	 * Returns items that left the spawner, counting both those inserted and those dropped. What did
	 * not fit of a stack drops when dropLeftovers is set, and otherwise stays in the slot.
	 */
	public int transferPageToPlayer(class_1657 player, int page, int pageSize, boolean dropLeftovers) {
		// A negative page or a non-positive size returns 0 before any slot is read.
		if (player == null || page < 0 || pageSize <= 0) return 0;
		int moved = 0;
		int start = this.getPageStart(page, pageSize);
		for (int index = 0; index < pageSize; ++index) {
			int slot = start + index;
			if (slot >= this.inventory.size()) break;
			class_1799 stack = this.inventory.get(slot);
			if (stack == null || stack.method_7960()) continue;
			// A copy is offered to the player's inventory, which shrinks it by what fit; the
			// difference gives the inserted count, e.g. 64 offered with 40 left means 24 inserted.
			class_1799 working = stack.method_7972();
			player.method_31548().method_7394(working);
			int inserted = stack.method_7947() - working.method_7947();
			if (inserted > 0) {
				moved += inserted;
				if (working.method_7960()) this.inventory.set(slot, class_1799.field_8037);
				else this.inventory.set(slot, working);
			}
			// Leftovers drop at the spawner's position, not the player's, and only when
			// player.method_73183() is non-null; otherwise they stay in the slot.
			if (dropLeftovers && !working.method_7960()) {
				if (player.method_73183() != null) {
					class_2248.method_9577(player.method_73183(), this.method_11016(), working.method_7972());
					this.inventory.set(slot, class_1799.field_8037);
					moved += working.method_7947();
				}
			}
		}
		if (moved > 0) {
			this.method_5431();
		}
		return moved;
	}

	/**
	 * Takes Type from the item's custom data and resets the count to 1, shrinking the list to 56
	 * slots; StackCount in the tag is ignored, and an item with empty custom data changes nothing.
	 */
	public void applyItemData(class_1799 stack) {
		class_9279 itemData = stack.method_58695(class_9334.field_49628, class_9279.field_49302);
		class_2487 tag = itemData.method_57461();
		if (tag.method_33133()) return;
		this.spawnerType = tag.method_68564("Type", "pig");
		this.stackCount = 1;
		this.resizeInventory();
		this.method_5431();
	}

	public class_1799 createSpawnerStack(int itemCount) {
		// The item count is clamped to 1..64 and every item carries StackCount 1, so each placed
		// item is one spawner; the name gains " xN" for N above 1, e.g. "Zombie Spawner x64".
		int amount = Math.max(1, Math.min(64, itemCount));
		class_1799 stack = new class_1799(InSurvival.STACKABLE_SPAWNER_BLOCK_ITEM, amount);
		class_2487 tag = new class_2487();
		tag.method_10582("Type", this.spawnerType);
		tag.method_10569("StackCount", 1);
		class_9279.method_57453(class_9334.field_49628, stack, tag);
		String label = this.spawnerType.substring(0, 1).toUpperCase(Locale.ROOT) + this.spawnerType.substring(1) + " Spawner";
		if (amount > 1) label += " x" + amount;
		stack.method_57379(class_9334.field_49631, class_2561.method_43470(label).method_27692(class_124.field_1075));
		return stack;
	}

	public void dropSpawnerItems(class_1937 level, class_2338 pos) {
		if (level.method_8608()) return;
		// Splits stackCount into items of at most 64, e.g. 150 becomes 64, 64 and 22, giving back
		// one item per stacked spawner.
		int remaining = this.stackCount;
		while (remaining > 0) {
			int amount = Math.min(64, remaining);
			class_2248.method_9577(level, pos, this.createSpawnerStack(amount));
			remaining -= amount;
		}
	}

	/**
	 * Unlike createSpawnerStack, it shows the full count as " (xN)" in the name while the tag
	 * still holds StackCount 1.
	 */
	public void writeToItem(class_1799 stack) {
		class_2487 tag = new class_2487();
		tag.method_10582("Type", this.spawnerType);
		tag.method_10569("StackCount", 1);
		class_9279.method_57453(class_9334.field_49628, stack, tag);
		String label = this.spawnerType.substring(0, 1).toUpperCase(Locale.ROOT) + this.spawnerType.substring(1) + " Spawner";
		if (this.stackCount > 1) label += " (x" + this.stackCount + ")";
		stack.method_57379(class_9334.field_49631, class_2561.method_43470(label).method_27692(class_124.field_1075));
	}

	@Override
	protected void method_11014(class_11368 input) {
		super.method_11014(input);
		this.spawnerType = input.method_71428("Type", "pig");
		// The count is only raised to at least 1 here, and the list is resized before the saved
		// slots are read, so saved indices fit, e.g. count 3 gives 168 slots.
		this.stackCount = Math.max(1, input.method_71424("StackCount", 1));
		this.resizeInventory();
		class_1262.method_5429(input, this.inventory);
	}

	@Override
	protected void method_11007(class_11372 output) {
		output.method_71469("Type", this.spawnerType);
		output.method_71465("StackCount", this.stackCount);
		class_1262.method_5426(output, this.inventory);
		super.method_11007(output);
	}

	public static <T extends class_2586> void tick(class_1937 level, class_2338 pos, class_2680 state, StackableSpawnerBlockEntity entity) {
		// Returns at once on the client side; only server-side calls advance the counter.
		if (level.method_8608()) return;
		entity.tickCounter++;
		// Produce once per second
		if (entity.tickCounter % 20 != 0) return;
		entity.produce((class_3218) level);
	}

	private void produce(class_3218 level) {
		if (level == null || level.method_8503() == null) return;
		try {
			// Types missing from DROP_TABLE still produce the default item rather than nothing.
			class_1792 itemType = DROP_TABLE.getOrDefault(this.spawnerType, class_1802.field_8511);
			if (itemType == null) itemType = class_1802.field_8511;
			SpawnerState state = SpawnerState.get(level.method_8503());
			if (state == null) return;
			int speedLevel = Math.max(0, state.speedLevel());
			// Output per cycle is stackCount times one plus the speed level, e.g. 10 spawners at
			// speed 2 give 30 items. The math is done in long, and the result is capped at 9999.
			long produced = (long) Math.max(1, this.stackCount) * (1 + speedLevel);
			int quantity = produced > 9999L ? 9999 : (int) produced;
			if (quantity <= 0) quantity = 1;
			class_1799 result = new class_1799(itemType, quantity);
			// The entity is flagged changed only if some items found room; output that does not
			// fit is lost for this cycle.
			if (this.insertProduced(result)) {
				this.method_5431();
			}
		} catch (Exception exception) {
			InSurvival.LOGGER.warn("Failed to produce spawner items", exception);
		}
	}

	/**
	 * Walks the slots in order, filling empty ones with up to a fixed 64 and topping up matching
	 * stackable ones to their own maximum, e.g. 100 items into empty slots land as 64 then 36.
	 * Returns true if any amount went in.
	 */
	private boolean insertProduced(class_1799 produced) {
		if (produced == null || produced.method_7960()) return false;
		int remaining = produced.method_7947();
		int maxStackSize = 64;
		for (int index = 0; index < this.inventory.size() && remaining > 0; ++index) {
			class_1799 existing = this.inventory.get(index);
			if (existing == null || existing.method_7960()) {
				int add = Math.min(remaining, maxStackSize);
				this.inventory.set(index, new class_1799(produced.method_7909(), add));
				remaining -= add;
				continue;
			}
			if (!existing.method_7946() || !class_1799.method_31577(existing, produced)) continue;
			int maxStack = existing.method_7914();
			if (existing.method_7947() >= maxStack) continue;
			int add = Math.min(remaining, maxStack - existing.method_7947());
			existing.method_7933(add);
			remaining -= add;
		}
		return remaining != produced.method_7947();
	}

	public void dropContents(class_1937 level, class_2338 pos) {
		// Delegates to dropContentsGrouped.
		this.dropContentsGrouped(level, pos);
	}

	public void dropContentsGrouped(class_1937 level, class_2338 pos) {
		if (level.method_8608()) return;
		double x = pos.method_10263() + 0.5;
		double y = pos.method_10264() + 0.5;
		double z = pos.method_10260() + 0.5;
		// Each non-empty slot becomes one item entity at the block centre with zero velocity, from
		// a copy, and the slot is then emptied.
		for (int index = 0; index < this.inventory.size(); ++index) {
			class_1799 stack = this.inventory.get(index);
			if (stack.method_7960()) continue;
			class_1542 entity = new class_1542(level, x, y, z, stack.method_7972());
			entity.method_18800(0.0, 0.0, 0.0);
			entity.method_6988();
			level.method_8649(entity);
			this.inventory.set(index, class_1799.field_8037);
		}
		this.method_5431();
	}

	@Override
	public class_2561 method_5476() {
		return class_2561.method_43470("Stackable Spawner").method_27692(class_124.field_1076);
	}

	@Override
	public class_1703 createMenu(int syncId, class_1661 inventory, class_1657 player) {
		// The menu receives this entity itself, so its slots act on this inventory.
		return new StackableSpawnerMenu(syncId, inventory, this);
	}
}
