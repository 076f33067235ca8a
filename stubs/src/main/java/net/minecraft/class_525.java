package net.minecraft;

/** Stand-in for Minecraft's CreateWorldScreen (the mod's mixin targets it; the launcher never opens it). */
public class class_525 extends class_437 {
    protected class_525(class_2561 title) {
        super(title);
    }
}
