/*
 * Shows a 3-row menu where players pay to add spawners of a listed type or to buy the speed,
 * capacity or distance upgrades, all charged through EconomyManager. The provider draws a
 * SpawnerState into the container before the menu is built. Each successful click changes that
 * same state and calls fillContainer to redraw the labels. Type slots hand the player a stackable
 * spawner item tagged with its type. The constructor's slot replacement and the shift-click
 * override keep items from moving into or out of the container.
 */
package fr.cyleto.menu;

import fr.cyleto.InSurvival;
import fr.cyleto.economy.EconomyManager;
import fr.cyleto.spawner.SpawnerState;
import fr.cyleto.util.MenuItems;
import fr.cyleto.util.MoneyFormatter;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_3908;
import net.minecraft.class_3917;
import net.minecraft.class_9279;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public final class SpawnerMenu extends class_1707 {
    /**
     * Slot i buys types.get(i); the provider passes SpawnerState.TYPES, the same list
     * fillContainer draws, so labels and purchases line up.
     */
    private final List<String> types;
    /**
     * Purchases change this object in place, so any holder of the same state sees them; a null
     * state falls back to a fresh one.
     */
    private final SpawnerState state;
    private final class_1277 container;

    private SpawnerMenu(int syncId, class_1661 inventory, class_1277 container, List<String> types, SpawnerState state) {
        // Type slots are checked before upgrade slots on click, so a list of more than 19 types
        // would turn slot 19 into a type purchase.
        super(class_3917.field_17326, syncId, inventory, container, 3);
        this.types = types != null ? types : List.of();
        this.state = state != null ? state : new SpawnerState();
        this.container = container;
        // The container only shows offers: its slots take no stack and give none up, so neither a
        // drag nor a double-click from the inventory reaches them.
        for (int i = 0; i < 27; i++) {
            class_1735 slot = this.field_7761.get(i);
            this.field_7761.set(i, new class_1735(container, i, slot.field_7873, slot.field_7872) {
                @Override public boolean method_7680(class_1799 stack) { return false; }
                @Override public boolean method_7674(class_1657 player) { return false; }
            });
        }
    }

    /**
     * A shift-click moves nothing: the container's slots only show offers.
     */
    @Override
    public class_1799 method_7601(class_1657 player, int slotIndex) {
        return class_1799.field_8037;
    }

    public static class_3908 provider(SpawnerState state) {
        return new class_3908() {
            @Override
            public class_2561 method_5476() {
                return class_2561.method_43470("Spawners passifs").method_27692(class_124.field_1076);
            }

            @Override
            public SpawnerMenu createMenu(int syncId, class_1661 inventory, class_1657 player) {
                // Filled before the menu is built; if filling throws, a menu is still returned
                // with whatever was already drawn.
                class_1277 container = new class_1277(27);
                SpawnerState safeState = state != null ? state : new SpawnerState();
                try {
                    fillContainer(container, safeState);
                } catch (Exception e) {
                    // If container filling fails, still return menu so client can open it
                }
                return new SpawnerMenu(syncId, inventory, container, SpawnerState.TYPES, safeState);
            }
        };
    }

    /**
     * Overwrites only the type slots and the three upgrade slots, without clearing first. Negative
     * prices and counts show as 0, and counts above 999,999,999 show as "999M+".
     */
    private static void fillContainer(class_1277 container, SpawnerState state) {
        if (container == null || state == null) return;
        try {
            for (int index = 0; index < SpawnerState.TYPES.size(); index++) {
                String type = SpawnerState.TYPES.get(index);
                if (type == null) continue;
                long price = Math.max(0L, state.spawnerPrice(type));
                long count = Math.max(0L, state.count(type));
                container.method_5447(index, MenuItems.named(class_1802.field_8849, type + " | " + (count > 999999999L ? "999M+" : String.valueOf(count)) + " stacks | " + MoneyFormatter.dollars(price), class_124.field_1075));
            }
            container.method_5447(19, MenuItems.named(class_1802.field_8479, speedLabel(state), class_124.field_1060));
            container.method_5447(22, MenuItems.named(class_1802.field_8106, capacityLabel(state), class_124.field_1078));
            container.method_5447(25, MenuItems.named(class_1802.field_8449, distanceLabel(state), class_124.field_1065));
        } catch (Exception e) {
            // Silently fail - container will just be partially filled
        }
    }

    /**
     * Shows the MAX label when no positive price remains or the level has reached
     * SpawnerState.MAX_LEVEL; otherwise it shows the state's info text followed by the price. Any
     * exception becomes an error label instead of propagating.
     */
    private static String speedLabel(SpawnerState state) {
        try {
            if (state == null) return "§cErreur";
            long price = state.upgradePrice("speed");
            if (price <= 0L || state.speedLevel() >= SpawnerState.MAX_LEVEL) return "§aVitesse MAX";
            String info = state.speedInfo();
            return (info != null ? info : "") + " §8| §a" + MoneyFormatter.dollars(Math.max(0L, price));
        } catch (Exception e) {
            return "§cErreur";
        }
    }

    /**
     * Follows the same rules as speedLabel, for the capacity upgrade.
     */
    private static String capacityLabel(SpawnerState state) {
        try {
            if (state == null) return "§cErreur";
            long price = state.upgradePrice("capacity");
            if (price <= 0L || state.capacityLevel() >= SpawnerState.MAX_LEVEL) return "§aStockage MAX";
            String info = state.capacityInfo();
            return (info != null ? info : "") + " §8| §a" + MoneyFormatter.dollars(Math.max(0L, price));
        } catch (Exception e) {
            return "§cErreur";
        }
    }

    /**
     * Follows the same rules as speedLabel, for the distance upgrade.
     */
    private static String distanceLabel(SpawnerState state) {
        try {
            if (state == null) return "§cErreur";
            long price = state.upgradePrice("distance");
            if (price <= 0L || state.distanceLevel() >= SpawnerState.MAX_LEVEL) return "§aDistance MAX";
            String info = state.distanceInfo();
            return (info != null ? info : "") + " §8| §a" + MoneyFormatter.dollars(Math.max(0L, price));
        } catch (Exception e) {
            return "§cErreur";
        }
    }

    @Override
    public void method_7593(int slotId, int button, class_1713 clickType, class_1657 player) {
        if (player == null) return;
        // Client-side players and slots outside the 27 container slots, such as the player's own
        // inventory, go through the normal click handling, so the player can still move their own
        // items.
        if (!(player instanceof class_3222 serverPlayer) || slotId < 0 || slotId >= 27) {
            try {
                super.method_7593(slotId, button, clickType, player);
            } catch (Exception e) {
                // Ignore any errors during click handling
            }
            return;
        }

        try {
            MinecraftServer server = serverPlayer.method_51469().method_8503();
            if (server == null) return;
            
            EconomyManager economy = EconomyManager.get(server);
            if (economy == null) return;
            
            if (slotId < types.size()) {
                String type = types.get(slotId);
                if (type == null || type.isBlank()) return;
                
                // The price is raised to at least 1, so a zero or negative configured price still
                // charges.
                long spawnerPrice = Math.max(1L, state.spawnerPrice(type));
                // Money is taken before anything is granted, so a failed withdrawal changes
                // nothing.
                if (!economy.withdraw(spawnerPrice)) {
                    serverPlayer.method_64398(class_2561.method_43470("Solde insuffisant.").method_27692(class_124.field_1061));
                    return;
                }
                
                state.addSpawner(type);
                class_1799 spawnerItem = new class_1799(InSurvival.STACKABLE_SPAWNER_BLOCK_ITEM, 1);
                // Capitalizes the first letter for the label; the blank check above keeps
                // substring(0, 1) in range, so "cow" becomes "Cow Spawner".
                String label = type.substring(0, 1).toUpperCase(Locale.ROOT) + type.substring(1) + " Spawner";
                spawnerItem.method_57379(class_9334.field_49631, class_2561.method_43470(label).method_27692(class_124.field_1075));
                // Writes the type and a stack count of 1 into a tag that the next call stores on
                // the item.
                class_2487 tag = new class_2487();
                tag.method_10582("Type", type);
                tag.method_10569("StackCount", 1);
                class_9279.method_57453(class_9334.field_49628, spawnerItem, tag);
                
                // When the inventory insert fails, the item is passed to method_7329 instead.
                if (!serverPlayer.method_31548().method_7394(spawnerItem)) {
                    serverPlayer.method_7329(spawnerItem, false, false);
                }
                
                serverPlayer.method_64398(class_2561.method_43470("Spawner ajoute: " + type).method_27692(class_124.field_1060));
                fillContainer(container, state);
                return;
            }

            // Maps the three upgrade slots to their keys; any other slot, including filler, does
            // nothing.
            String upgrade = slotId == 19 ? "speed" : slotId == 22 ? "capacity" : slotId == 25 ? "distance" : "";
            if (upgrade.isEmpty()) return;
            
            long price = state.upgradePrice(upgrade);
            // A zero or negative price marks the upgrade as maxed, so nothing is charged.
            if (price <= 0L) {
                serverPlayer.method_64398(class_2561.method_43470("Upgrade deja au max.").method_27692(class_124.field_1054));
                return;
            }
            
            if (economy.withdraw(price)) {
                state.upgrade(upgrade);
                serverPlayer.method_64398(class_2561.method_43470("Upgrade achetee: " + upgrade).method_27692(class_124.field_1060));
                fillContainer(container, state);
            } else {
                serverPlayer.method_64398(class_2561.method_43470("Solde insuffisant.").method_27692(class_124.field_1061));
            }
        } catch (Exception e) {
            // Log error but don't crash
            InSurvival.LOGGER.warn("Failed to handle spawner upgrade click", e);
        }
    }
}
