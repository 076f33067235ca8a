package net.minecraft;

/** Stand-in for Minecraft's GameMode. */
public enum class_1934 {
    field_9215("survival"),
    field_9220("creative"),
    field_9216("adventure"),
    field_9219("spectator");

    private final String id;

    class_1934(String id) {
        this.id = id;
    }

    /** byId: null for an unknown id */
    public static class_1934 method_8378(String id) {
        for (class_1934 mode : values()) {
            if (mode.id.equals(id)) {
                return mode;
            }
        }
        return null;
    }
}
