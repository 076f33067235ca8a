package net.minecraft;

import com.mojang.brigadier.Message;

/** Stand-in for Minecraft's Text: plain text, possibly holding section-sign colour codes. */
public interface class_2561 extends Message {
    /** literal */
    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    @Override
    String getString();
}
