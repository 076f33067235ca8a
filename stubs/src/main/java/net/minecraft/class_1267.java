package net.minecraft;

/** Stand-in for Minecraft's Difficulty. */
public enum class_1267 {
    field_5801("peaceful"),
    field_5805("easy"),
    field_5802("normal"),
    field_5807("hard");

    /**
     * Vanilla also keeps a numeric id; not here.
     */
    private final String id;

    class_1267(String id) {
        this.id = id;
    }

    /** byName: null for an unknown name */
    public static class_1267 method_16691(String name) {
        for (class_1267 difficulty : values()) {
            if (difficulty.id.equals(name)) {
                return difficulty;
            }
        }
        return null;
    }
}
