package net.minecraft;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

/** Stand-in for Minecraft's AbstractBlock: the behaviour a block type can override. */
public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    /** getCodec */
    protected abstract MapCodec<? extends class_2248> method_53969();

    /** createCodec: a codec that builds the block from default settings */
    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> factory) {
        return MapCodec.unit(() -> factory.apply(class_2251.method_9637()));
    }

    /** onUse: what using the block with an empty hand does */
    protected class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    /** onUseWithItem: what using the block with an item does; PASS lets onUse run */
    protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player,
            class_1268 hand, class_3965 hit) {
        return class_1269.field_5811;
    }

    /** getDroppedStacks: this stand-in has no loot tables, so a block drops nothing unless it says so */
    protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        return List.of();
    }

    /** getPickStack */
    protected class_1799 method_9574(class_4538 world, class_2338 pos, class_2680 state, boolean includeData) {
        return class_1799.field_8037;
    }

    /** Stand-in for AbstractBlock.Settings: only the block's registry key matters here. */
    public static class class_2251 {
        private class_5321<class_2248> key;

        /** create */
        public static class_2251 method_9637() {
            return new class_2251();
        }

        /** mapColor */
        public class_2251 method_31710(class_3620 color) {
            return this;
        }

        /** sounds */
        public class_2251 method_9626(class_2498 sounds) {
            return this;
        }

        /** hardness */
        public class_2251 method_36557(float hardness) {
            return this;
        }

        /** resistance */
        public class_2251 method_36558(float resistance) {
            return this;
        }

        /** nonOpaque */
        public class_2251 method_22488() {
            return this;
        }

        /** blockVision */
        public class_2251 method_26245(class_4973 predicate) {
            return this;
        }

        /** registryKey */
        public class_2251 method_63500(class_5321<class_2248> key) {
            this.key = key;
            return this;
        }

        class_5321<class_2248> key() {
            return key;
        }
    }

    /** Stand-in for AbstractBlock.ContextPredicate. */
    @FunctionalInterface
    public interface class_4973 {
        boolean test(class_2680 state, class_4538 world, class_2338 pos);
    }
}
