package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's ReadView: the saved data a block entity reads back. */
public interface class_11368 {
    /** getString(key, fallback) */
    String method_71428(String key, String fallback);

    /** getInt(key, fallback) */
    int method_71424(String key, int fallback);

    /** The saved stacks under a key, each with its slot. */
    List<class_1262.SlotStack> readStacks(String key);
}
