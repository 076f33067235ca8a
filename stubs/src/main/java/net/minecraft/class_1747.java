package net.minecraft;

/** Stand-in for Minecraft's BlockItem: an item that places its block. */
public class class_1747 extends class_1792 {
    private final class_2248 block;

    public class_1747(class_2248 block, class_1792.class_1793 settings) {
        super(settings);
        this.block = block;
    }

    /** getBlock */
    public class_2248 method_7711() {
        return block;
    }

    /**
     * place: the block goes down at the context's position when that position is free, the block
     * is told it was placed, and one item is used up unless the player is in creative mode.
     */
    public class_1269 method_7712(class_1750 context) {
        class_1937 world = context.method_8045();
        class_2338 pos = context.method_8037();
        if (!world.method_8320(pos).method_26215()) {
            return class_1269.field_5814;
        }
        class_2680 state = block.method_9564();
        world.method_8501(pos, state);
        class_1799 stack = context.method_8041();
        block.method_9567(world, pos, state, context.method_8036(), stack);
        class_1657 player = context.method_8036();
        if (player == null || !player.method_31549().field_7477) {
            stack.method_7934(1);
        }
        return class_1269.field_5812;
    }
}
