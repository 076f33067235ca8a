package net.minecraft;

/** Stand-in for Minecraft's GenericContainerScreenHandler: a chest-like menu of rows of nine. */
public class class_1707 extends class_1703 {
    private final class_1263 inventory;
    private final int rows;

    public class_1707(class_3917 type, int syncId, class_1661 playerInventory, class_1263 inventory, int rows) {
        super(type, syncId);
        this.inventory = inventory;
        this.rows = rows;
        // Minecraft also checks that the inventory holds rows times nine slots and calls its
        // onOpen, and this stub does neither.
        for (int index = 0; index < rows * 9; index++) {
            method_7621(new class_1735(inventory, index, 8 + index % 9 * 18, 18 + index / 9 * 18));
        }
        class_1723.addPlayerSlots(this, playerInventory, 31 + rows * 18);
    }

    /** getInventory */
    public class_1263 method_7629() {
        return inventory;
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return inventory.method_5443(player);
    }

    /** Shift-click moves between the container and the player's inventory. */
    @Override
    public class_1799 method_7601(class_1657 player, int index) {
        class_1735 slot = field_7761.get(index);
        if (!slot.method_7681()) {
            return class_1799.field_8037;
        }
        class_1799 stack = slot.method_7677();
        class_1799 original = stack.method_7972();
        int containerEnd = rows * 9;
        boolean moved = index < containerEnd
                ? method_7616(stack, containerEnd, field_7761.size(), true)
                : method_7616(stack, 0, containerEnd, false);
        if (!moved) {
            return class_1799.field_8037;
        }
        if (stack.method_7960()) {
            slot.method_48931(class_1799.field_8037);
        } else {
            slot.method_7668();
        }
        return original;
    }
}
