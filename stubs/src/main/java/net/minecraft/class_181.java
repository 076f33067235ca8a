package net.minecraft;

/** Stand-in for Minecraft's LootContextParameters: the two a block's drops read. */
public final class class_181 {
    public static final class_169<class_2680> field_1224 = new class_169<>("block_state");
    public static final class_169<class_2586> field_1228 = new class_169<>("block_entity");

    private class_181() {
    }
}
