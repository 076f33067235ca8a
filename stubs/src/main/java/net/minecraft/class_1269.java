package net.minecraft;

/** Stand-in for Minecraft's ActionResult. */
public final class class_1269 {
    public static final class_1269 field_5811 = new class_1269("PASS", false);
    public static final class_1269 field_5812 = new class_1269("SUCCESS", true);
    /**
     * Behaves exactly like SUCCESS here except for its name, whereas Minecraft's two results
     * differ in which side swings the hand.
     */
    public static final class_1269 field_21466 = new class_1269("CONSUME", true);
    public static final class_1269 field_5814 = new class_1269("FAIL", false);

    private final String name;
    private final boolean accepted;

    private class_1269(String name, boolean accepted) {
        this.name = name;
        this.accepted = accepted;
    }

    /** isAccepted */
    public boolean method_23665() {
        return accepted;
    }

    @Override
    public String toString() {
        return name;
    }
}
