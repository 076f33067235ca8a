package net.minecraft;

/** Stand-in for Minecraft's Packet: something the server sends to a player's client. */
public interface class_2596 {
}
