package net.minecraft;

import com.mojang.serialization.MapCodec;

/** Stand-in for Minecraft's Block. */
public class class_2248 extends class_4970 {
    private final class_2680 defaultState = new class_2680(this);

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        return method_54094(class_2248::new);
    }

    /** getDefaultState */
    public final class_2680 method_9564() {
        return defaultState;
    }

    /** onPlaced */
    public void method_9567(class_1937 world, class_2338 pos, class_2680 state, class_1309 placer, class_1799 stack) {
    }

    /** afterBreak: drops what getDroppedStacks gives for this state and block entity */
    public void method_9556(class_1937 world, class_1657 player, class_2338 pos, class_2680 state, class_2586 blockEntity,
            class_1799 tool) {
        // Unlike vanilla, no break statistic or exhaustion is applied, and the loot gets no tool
        // or player.
        class_8567.class_8568 builder = new class_8567.class_8568().method_51874(class_181.field_1228, blockEntity);
        for (class_1799 stack : method_9560(state, builder)) {
            method_9577(world, pos, stack);
        }
    }

    /** dropStack: spawns the stack as an item entity at the block's centre */
    public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
        // Unlike vanilla, there is no random offset and no tile-drop game rule check.
        if (!world.method_8608() && !stack.method_7960()) {
            world.method_8649(new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5,
                    pos.method_10260() + 0.5, stack));
        }
    }

    @Override
    public String toString() {
        return settings.key() == null ? "block" : settings.key().method_29177().toString();
    }
}
