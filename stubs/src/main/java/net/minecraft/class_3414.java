package net.minecraft;

/** Stand-in for Minecraft's SoundEvent. */
public final class class_3414 {
    private final String id;

    class_3414(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Only the id, unlike the real SoundEvent record's text.
        return "minecraft:" + id;
    }
}
