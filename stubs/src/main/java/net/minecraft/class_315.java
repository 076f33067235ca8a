package net.minecraft;

/** Stand-in for Minecraft's GameOptions: the inventory key and the hidden-HUD toggle. */
public class class_315 {
    /** inventoryKey */
    public final class_304 field_1822 = new class_304("key.inventory", class_3675.class_307.field_1668, 69,
            class_304.class_11900.field_62555);
    /** hudHidden */
    public boolean field_1842;
}
