package net.minecraft;

import java.util.List;

/** Stand-in for Minecraft's LoreComponent: the lines under a stack's name. */
public record class_9290(List<class_2561> lines) {
    public class_9290 {
        lines = List.copyOf(lines);
    }
}
