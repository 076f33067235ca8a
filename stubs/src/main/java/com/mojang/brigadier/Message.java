// A small working replacement of Brigadier's Message, written for this mod's calls (not the library).
package com.mojang.brigadier;

/** Something that can be shown to a player as text; Minecraft's Text implements it. */
public interface Message {
    String getString();
}
