// A small working replacement of Brigadier's ArgumentType, written for this mod's calls (not the library).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Turns the text typed for one argument into a value. */
public interface ArgumentType<T> {
    /** Parses one token: the next space-free word, or the rest of the line when {@link #isGreedy()}. */
    T parse(String token) throws CommandSyntaxException;

    /** Whether this argument takes the whole rest of the line, spaces included. */
    default boolean isGreedy() {
        return false;
    }
}
