package net.minecraft;

/**
 * Stand-in for Minecraft's AnvilScreenHandler: two input slots (0, 1), a result slot (2) showing
 * the first input renamed to the typed name, then the player's inventory.
 */
public class class_1706 extends class_1703 {
    /** input (ForgingScreenHandler) */
    protected final class_1277 field_22480 = new class_1277(2);
    /** output (ForgingScreenHandler) */
    protected final class_1277 field_22479 = new class_1277(1);
    private final class_3914 context;
    private String newItemName = "";

    public class_1706(int syncId, class_1661 playerInventory, class_3914 context) {
        super(class_3917.field_17335, syncId);
        this.context = context;
        method_7621(new class_1735(field_22480, 0, 27, 47));
        method_7621(new class_1735(field_22480, 1, 76, 47));
        method_7621(new class_1735(field_22479, 0, 134, 47) {
            @Override
            public boolean method_7680(class_1799 stack) {
                return false;
            }
        });
        class_1723.addPlayerSlots(this, playerInventory, 84);
    }

    /** setNewItemName */
    public boolean method_7625(String name) {
        this.newItemName = name == null ? "" : name;
        method_24928();
        return true;
    }

    /** updateResult */
    public void method_24928() {
        class_1799 input = field_22480.method_5438(0);
        if (input.method_7960()) {
            field_22479.method_5447(0, class_1799.field_8037);
            return;
        }
        class_1799 result = input.method_7972();
        // This is only a rename, while Minecraft's anvil also uses the second input for repair or
        // enchanting and charges levels.
        result.method_57379(class_9334.field_49631, newItemName.isBlank() ? null : class_2561.method_43470(newItemName));
        field_22479.method_5447(0, result);
    }

    @Override
    public boolean method_7597(class_1657 player) {
        // This is always true, unlike Minecraft, which checks that the anvil block is still there
        // and the player is near it.
        return true;
    }

    @Override
    public class_1799 method_7601(class_1657 player, int slot) {
        return class_1799.field_8037;
    }

    /** The inputs go back to the player. */
    @Override
    public void method_7595(class_1657 player) {
        super.method_7595(player);
        for (int slot = 0; slot < 2; slot++) {
            class_1799 stack = field_22480.method_5441(slot);
            if (!stack.method_7960()) {
                player.method_31548().method_7398(stack);
            }
        }
    }
}
