package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's WriteView: where a block entity writes the data to save. */
public interface class_11372 {
    /** putString */
    void method_71469(String key, String value);

    /** putInt */
    void method_71465(String key, int value);

    /** Saves stacks under a key, each with its slot. */
    void writeStacks(String key, List<class_1262.SlotStack> stacks);
}
