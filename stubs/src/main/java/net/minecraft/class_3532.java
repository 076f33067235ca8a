package net.minecraft;

/** Stand-in for Minecraft's MathHelper: the colour conversion the HUD uses. */
public final class class_3532 {
    private class_3532() {
    }

    /** hsvToRgb: hue, saturation and value in 0..1 to 0xRRGGBB */
    public static int method_15369(float hue, float saturation, float value) {
        // Wraps hue into 0..1 first; the real method throws for negative hues.
        float h = (hue - (float) Math.floor(hue)) * 6.0F;
        int sector = (int) h % 6;
        float f = h - (int) h;
        float p = value * (1.0F - saturation);
        float q = value * (1.0F - f * saturation);
        float t = value * (1.0F - (1.0F - f) * saturation);
        float[] rgb = switch (sector) {
            case 0 -> new float[] {value, t, p};
            case 1 -> new float[] {q, value, p};
            case 2 -> new float[] {p, value, t};
            case 3 -> new float[] {p, q, value};
            case 4 -> new float[] {t, p, value};
            default -> new float[] {value, p, q};
        };
        return ((int) (rgb[0] * 255.0F) & 255) << 16 | ((int) (rgb[1] * 255.0F) & 255) << 8 | (int) (rgb[2] * 255.0F) & 255;
    }
}
