package net.minecraft;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Queue;
import java.util.Set;

/**
 * Stand-in for Minecraft's ServerPlayNetworkHandler: the packets on their way to the player's
 * client, which the launcher delivers, and the payload channels that client said it receives.
 */
public class class_3244 {
    public final class_3222 field_14140;
    private final Queue<class_2596> outgoing = new ArrayDeque<>();
    private final Set<class_2960> clientChannels = new HashSet<>();

    public class_3244(class_3222 player) {
        this.field_14140 = player;
    }

    /** sendPacket */
    public void method_14364(class_2596 packet) {
        outgoing.add(packet);
    }

    /** The next packet for the client, or null. */
    public class_2596 poll() {
        return outgoing.poll();
    }

    public Set<class_2960> clientChannels() {
        return clientChannels;
    }
}
