package net.minecraft;

/** Stand-in for Minecraft's SimpleParticleType. */
public final class class_2400 implements class_2394 {
    private final String id;

    /**
     * Minecraft's SimpleParticleType is built from an always-show flag, not a name; here the name
     * only feeds toString.
     */
    class_2400(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
