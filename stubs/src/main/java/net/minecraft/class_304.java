package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's KeyBinding: a named key that counts its presses until they are read. */
public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();

    private final String translationKey;
    private final int code;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.code = code;
        ALL.add(this);
    }

    /** wasPressed: true once per press not yet read */
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    /** matchesKey */
    public boolean method_1417(class_11908 input) {
        return input.comp_4795() == code;
    }

    /** onKeyPressed: a key press outside screens counts for every binding on that key */
    public static void method_1420(int keyCode) {
        for (class_304 binding : ALL) {
            if (binding.code == keyCode) {
                binding.timesPressed++;
            }
        }
    }

    @Override
    public String toString() {
        return translationKey;
    }

    /** Stand-in for KeyBinding.Category. */
    public static final class class_11900 {
        public static final class_11900 field_62555 = new class_11900("inventory");
        public static final class_11900 field_62556 = new class_11900("misc");

        private final String id;

        private class_11900(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return id;
        }
    }
}
