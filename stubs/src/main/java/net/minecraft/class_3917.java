package net.minecraft;

/** Stand-in for Minecraft's ScreenHandlerType: which kind of screen a menu opens. */
public final class class_3917 {
    public static final class_3917 field_17326 = new class_3917("generic_9x3");
    public static final class_3917 field_17327 = new class_3917("generic_9x6");
    public static final class_3917 field_17341 = new class_3917("shulker_box");
    public static final class_3917 field_17335 = new class_3917("anvil");
    public static final class_3917 field_17336 = new class_3917("inventory");

    /**
     * Only a name is kept here; Minecraft's type also holds the factory that builds the menu.
     */
    private final String id;

    private class_3917(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "minecraft:" + id;
    }
}
