package net.minecraft;

import java.util.Locale;

/** Stand-in for Minecraft's Item: an id (from its settings' registry key), a max count and a name. */
public class class_1792 {
    private final class_5321<class_1792> key;
    private final int maxCount;
    private final boolean blockPrefixedKey;

    public class_1792(class_1793 settings) {
        this.key = settings.key;
        this.maxCount = settings.maxCount;
        this.blockPrefixedKey = settings.blockPrefixedKey;
    }

    /** getMaxCount */
    public int method_7882() {
        return maxCount;
    }

    /** getTranslationKey, e.g. "item.minecraft.red_shulker_box" or "block.insurv.stackable_spawner" */
    public String method_7876() {
        class_2960 id = key == null ? class_2960.method_60655("minecraft", "air") : key.method_29177();
        return (blockPrefixedKey ? "block." : "item.") + id.getNamespace() + "." + id.method_12832().replace('/', '.');
    }

    /** The English name the game shows when a stack has no custom name. */
    public String defaultName() {
        String path = key == null ? "air" : key.method_29177().method_12832();
        StringBuilder name = new StringBuilder();
        for (String word : path.split("_")) {
            if (!word.isEmpty()) {
                name.append(name.isEmpty() ? "" : " ").append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
            }
        }
        return name.toString();
    }

    @Override
    public String toString() {
        return key == null ? "air" : key.method_29177().toString();
    }

    /** Stand-in for Item.Settings. */
    public static class class_1793 {
        private class_5321<class_1792> key;
        private int maxCount = 64;
        private boolean blockPrefixedKey;

        /** registryKey */
        public class_1793 method_63686(class_5321<class_1792> key) {
            this.key = key;
            return this;
        }

        /** useBlockPrefixedTranslationKey */
        public class_1793 method_63685() {
            this.blockPrefixedKey = true;
            return this;
        }

        /** maxCount */
        public class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }
    }

    /** Stand-in for Item.TooltipContext: tooltips are built without a world here. */
    public interface class_9635 {
        class_9635 field_51353 = new class_9635() {
        };
    }
}
