package net.minecraft;

/** Stand-in for Minecraft's CustomPayload: a mod's network message. */
public interface class_8710 {
    /** getId */
    class_9154<? extends class_8710> method_56479();

    /** Stand-in for CustomPayload.Id: the channel a payload travels on. */
    record class_9154<T extends class_8710>(class_2960 id) {
    }
}
