package net.minecraft;

/** Stand-in for Minecraft's PacketCodecs: the field codecs the mod's payloads use. */
public final class class_9135 {
    public static final class_9139<class_9129, Boolean> field_48547 = new class_9139<>() {
        @Override
        public Boolean decode(class_9129 buf) {
            return buf.readByte() != 0;
        }

        @Override
        public void encode(class_9129 buf, Boolean value) {
            buf.writeByte(value ? 1 : 0);
        }
    };
    public static final class_9139<class_9129, Integer> field_48550 = new class_9139<>() {
        @Override
        public Integer decode(class_9129 buf) {
            // Reads up to ten bytes and keeps the low 32 bits, where Minecraft's VarInt reader
            // rejects more than five bytes.
            return (int) buf.readVarLong();
        }

        @Override
        public void encode(class_9129 buf, Integer value) {
            buf.writeVarLong(value & 0xFFFFFFFFL);
        }
    };
    public static final class_9139<class_9129, Long> field_48551 = new class_9139<>() {
        @Override
        public Long decode(class_9129 buf) {
            return buf.readVarLong();
        }

        @Override
        public void encode(class_9129 buf, Long value) {
            buf.writeVarLong(value);
        }
    };
    public static final class_9139<class_9129, Double> field_48553 = new class_9139<>() {
        @Override
        public Double decode(class_9129 buf) {
            return Double.longBitsToDouble(buf.readLong());
        }

        @Override
        public void encode(class_9129 buf, Double value) {
            buf.writeLong(Double.doubleToLongBits(value));
        }
    };

    private class_9135() {
    }

    /** string(maxLength) */
    public static class_9139<class_9129, String> method_56364(int maxLength) {
        return new class_9139<>() {
            @Override
            public String decode(class_9129 buf) {
                return buf.readString(maxLength);
            }

            @Override
            public void encode(class_9129 buf, String value) {
                buf.writeString(value, maxLength);
            }
        };
    }
}
