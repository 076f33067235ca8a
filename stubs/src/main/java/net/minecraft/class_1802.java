/*
 * Every item here is a plain item holding only its id and stack size. The shulker boxes are the
 * only exception. In Minecraft, blocks such as chest, hopper, anvil, spawner and stone are block
 * items that place their block.
 */
package net.minecraft;

/**
 * Stand-in for Minecraft's Items: the vanilla items the mod names (under their intermediary field
 * names) and the other vanilla items its shop catalog lists, registered under their vanilla ids
 * with their vanilla stack sizes.
 */
public final class class_1802 {
    public static final class_1792 field_8162 = item("air", 64);
    public static final class_1792 field_8077 = item("barrier", 64);
    public static final class_1792 field_8106 = item("chest", 64);
    public static final class_1792 field_8107 = item("arrow", 64);
    public static final class_1792 field_8137 = item("nether_star", 64);
    public static final class_1792 field_8157 = item("black_stained_glass_pane", 64);
    public static final class_1792 field_8196 = item("light_blue_stained_glass_pane", 64);
    public static final class_1792 field_8239 = item("hopper", 64);
    public static final class_1792 field_8240 = item("light_gray_stained_glass_pane", 64);
    public static final class_1792 field_8251 = item("compass", 64);
    public static final class_1792 field_8276 = item("string", 64);
    public static final class_1792 field_8288 = item("totem_of_undying", 1);
    public static final class_1792 field_8389 = item("porkchop", 64);
    public static final class_1792 field_8397 = item("gold_nugget", 64);
    public static final class_1792 field_8398 = item("skeleton_skull", 64);
    public static final class_1792 field_8407 = item("paper", 64);
    public static final class_1792 field_8449 = item("ender_eye", 64);
    public static final class_1792 field_8451 = shulkerBox("light_gray_shulker_box");
    public static final class_1792 field_8461 = shulkerBox("green_shulker_box");
    public static final class_1792 field_8477 = item("diamond", 64);
    public static final class_1792 field_8479 = item("sugar", 64);
    public static final class_1792 field_8511 = item("rotten_flesh", 64);
    public static final class_1792 field_8529 = item("book", 64);
    public static final class_1792 field_8530 = item("redstone_torch", 64);
    public static final class_1792 field_8545 = shulkerBox("shulker_box");
    public static final class_1792 field_8557 = item("clock", 64);
    public static final class_1792 field_8581 = item("lime_stained_glass_pane", 64);
    public static final class_1792 field_8584 = shulkerBox("brown_shulker_box");
    public static final class_1792 field_8598 = item("enchanted_book", 1);
    public static final class_1792 field_8606 = item("bone", 64);
    public static final class_1792 field_8620 = item("iron_ingot", 64);
    public static final class_1792 field_8674 = item("writable_book", 1);
    public static final class_1792 field_8676 = shulkerBox("red_shulker_box");
    public static final class_1792 field_8687 = item("emerald", 64);
    public static final class_1792 field_8691 = item("oak_door", 64);
    public static final class_1792 field_8695 = item("gold_ingot", 64);
    public static final class_1792 field_8725 = item("redstone", 64);
    public static final class_1792 field_8759 = item("lapis_lazuli", 64);
    public static final class_1792 field_8782 = item("anvil", 64);
    public static final class_1792 field_8788 = item("oak_sign", 16);
    public static final class_1792 field_8789 = item("red_bed", 1);
    public static final class_1792 field_8793 = item("redstone_block", 64);
    public static final class_1792 field_8849 = item("spawner", 64);
    public static final class_1792 field_8871 = item("gray_stained_glass_pane", 64);
    public static final class_1792 field_8879 = item("red_stained_glass_pane", 64);
    public static final class_1792 field_8893 = item("blue_bed", 1);
    public static final class_1792 field_8894 = item("blaze_rod", 64);
    public static final class_1792 field_8895 = item("map", 64);
    public static final class_1792 field_8046 = item("beef", 64);
    public static final class_1792 field_8054 = item("gunpowder", 64);
    public static final class_1792 field_40229 = item("oak_hanging_sign", 16);

    /** Other vanilla items of the shop catalog: id, then stack size. */
    private static final String[] OTHER_ITEMS = {
        "stone 64", "cobblestone 64", "deepslate 64", "cobbled_deepslate 64", "granite 64", "diorite 64",
        "andesite 64", "smooth_stone 64", "stone_bricks 64", "sandstone 64", "dirt 64", "grass_block 64",
        "mud 64", "sand 64", "red_sand 64", "gravel 64", "clay_ball 64", "bricks 64", "glass 64",
        "obsidian 64", "netherrack 64", "end_stone 64", "oak_log 64", "spruce_log 64", "birch_log 64",
        "jungle_log 64", "dark_oak_log 64", "oak_planks 64", "spruce_planks 64", "birch_planks 64",
        "oak_wood 64", "stick 64", "torch 64", "crafting_table 64", "furnace 64", "ladder 64", "white_wool 64",
        "repeater 64", "comparator 64", "piston 64", "sticky_piston 64", "observer 64", "dispenser 64",
        "dropper 64", "redstone_lamp 64", "coal 64", "charcoal 64", "copper_ingot 64", "raw_iron 64",
        "raw_gold 64", "quartz 64", "amethyst_shard 64", "netherite_ingot 64", "diamond_block 64",
        "iron_block 64", "gold_block 64", "emerald_block 64", "lapis_block 64", "coal_block 64",
        "leather 64", "feather 64", "slime_ball 64", "ender_pearl 16", "chicken 64", "mutton 64",
        "cooked_beef 64", "cooked_porkchop 64", "bread 64", "wheat 64", "wheat_seeds 64", "carrot 64",
        "potato 64", "baked_potato 64", "apple 64", "golden_apple 64", "golden_carrot 64", "sugar_cane 64",
        "pumpkin 64", "melon_slice 64", "egg 16", "bucket 16", "water_bucket 1", "lava_bucket 1",
        "experience_bottle 64", "name_tag 64", "saddle 1", "bow 1", "shield 1", "iron_sword 1",
        "iron_pickaxe 1", "iron_axe 1", "iron_shovel 1", "diamond_sword 1", "diamond_pickaxe 1",
        "diamond_axe 1", "diamond_shovel 1", "iron_helmet 1", "iron_chestplate 1", "iron_leggings 1",
        "iron_boots 1", "diamond_helmet 1", "diamond_chestplate 1", "diamond_leggings 1", "diamond_boots 1",
        "elytra 1", "firework_rocket 64", "blue_shulker_box 1"
    };

    static {
        for (String row : OTHER_ITEMS) {
            String[] parts = row.split(" ");
            if (parts[0].endsWith("shulker_box")) {
                shulkerBox(parts[0]);
            } else {
                // Ids outside this list and outside the fields above are not registered at all, so
                // a registry lookup for one finds nothing. Minecraft registers every vanilla item.
                item(parts[0], Integer.parseInt(parts[1]));
            }
        }
    }

    private class_1802() {
    }

    private static class_5321<class_1792> key(String path) {
        return class_5321.method_29179(class_7924.field_41197, class_2960.method_60655("minecraft", path));
    }

    private static class_1792 item(String path, int maxCount) {
        class_5321<class_1792> key = key(path);
        // No max damage is set, so an iron sword or diamond chestplate here has no durability,
        // unlike the real items.
        return class_2378.method_39197(class_7923.field_41178, key, new class_1792(new class_1792.class_1793().method_63686(key).method_7889(maxCount)));
    }

    private static class_1792 shulkerBox(String path) {
        class_5321<class_1792> key = key(path);
        return class_2378.method_39197(class_7923.field_41178, key,
                new class_1747(class_2246.shulkerBox(path), new class_1792.class_1793().method_63686(key).method_7889(1).method_63685()));
    }
}
