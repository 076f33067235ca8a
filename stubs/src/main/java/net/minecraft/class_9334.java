/*
 * Six static component keys, each built from its id; Minecraft's class registers many more.
 */
package net.minecraft;

/** Stand-in for Minecraft's DataComponentTypes: the components the mod reads and writes. */
public final class class_9334 {
    public static final class_9331<class_9288> field_49622 = new class_9331<>("container");
    public static final class_9331<class_9279> field_49628 = new class_9331<>("custom_data");
    public static final class_9331<class_2561> field_49631 = new class_9331<>("custom_name");
    public static final class_9331<class_9290> field_49632 = new class_9331<>("lore");
    public static final class_9331<class_9304> field_49633 = new class_9331<>("enchantments");
    public static final class_9331<class_9304> field_49643 = new class_9331<>("stored_enchantments");

    private class_9334() {
    }
}
