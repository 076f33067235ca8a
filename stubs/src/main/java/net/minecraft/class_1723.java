package net.minecraft;

/** Stand-in for Minecraft's PlayerScreenHandler: the player's own inventory, open when no menu is. */
public class class_1723 extends class_1703 {
    private final class_1661 inventory;

    public class_1723(class_1661 inventory) {
        super(class_3917.field_17336, 0);
        this.inventory = inventory;
        addPlayerSlots(this, inventory, 84);
        method_7621(new class_1735(inventory, class_1661.OFF_HAND, 77, 62));
    }

    /** The 27 main slots, then the hotbar, as every menu lays them out. */
    static void addPlayerSlots(class_1703 handler, class_1661 inventory, int top) {
        for (int index = 9; index < class_1661.MAIN_SIZE; index++) {
            handler.method_7621(new class_1735(inventory, index, 8 + index % 9 * 18, top + (index / 9 - 1) * 18));
        }
        for (int index = 0; index < 9; index++) {
            handler.method_7621(new class_1735(inventory, index, 8 + index * 18, top + 58));
        }
    }

    @Override
    public boolean method_7597(class_1657 player) {
        return true;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }
}
