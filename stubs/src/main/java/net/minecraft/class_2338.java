package net.minecraft;

/** Stand-in for Minecraft's BlockPos: integer block coordinates. */
public record class_2338(int x, int y, int z) {
    /** getX */
    public int method_10263() {
        return x;
    }

    /** getY */
    public int method_10264() {
        return y;
    }

    /** getZ */
    public int method_10260() {
        return z;
    }

    /** ofFloored */
    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    @Override
    public String toString() {
        // Vanilla prints BlockPos{x=1, y=2, z=3}; this prints 1 2 3.
        return x + " " + y + " " + z;
    }
}
