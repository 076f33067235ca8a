/*
 * Only air and the shulker boxes are registered. Any other vanilla block id finds nothing here,
 * unlike Minecraft.
 */
package net.minecraft;

/** Stand-in for Minecraft's Blocks: air and the shulker boxes, the only vanilla blocks the mod meets. */
public final class class_2246 {
    public static final class_2248 field_10124 = register("air", new class_2248(settings("air")));

    private class_2246() {
    }

    static class_2248 shulkerBox(String path) {
        return register(path, new class_2480(settings(path)));
    }

    private static class_4970.class_2251 settings(String path) {
        return class_4970.class_2251.method_9637()
                .method_63500(class_5321.method_29179(class_7924.field_41254, class_2960.method_60655("minecraft", path)));
    }

    private static <B extends class_2248> B register(String path, B block) {
        return class_2378.method_39197(class_7923.field_41175,
                class_5321.method_29179(class_7924.field_41254, class_2960.method_60655("minecraft", path)), block);
    }
}
