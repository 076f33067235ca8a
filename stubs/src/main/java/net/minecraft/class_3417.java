package net.minecraft;

/** Stand-in for Minecraft's SoundEvents: the three the mod plays. */
public final class class_3417 {
    public static final class_3414 field_14559 = new class_3414("block.anvil.use");
    public static final class_3414 field_14627 = new class_3414("entity.experience_orb.pickup");
    public static final class_3414 field_14709 = new class_3414("entity.player.levelup");

    private class_3417() {
    }
}
