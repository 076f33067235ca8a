// A small working replacement of Brigadier's StringArgumentType, written for this mod's calls (not the library).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A text argument: one word (letters, digits, _ - . +) or the rest of the line. */
public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public boolean isGreedy() {
        return greedy;
    }

    @Override
    public String parse(String token) throws CommandSyntaxException {
        if (token.isEmpty()) {
            throw new CommandSyntaxException(greedy ? "Expected text" : "Expected a word");
        }
        if (!greedy) {
            for (char c : token.toCharArray()) {
                if (!Character.isLetterOrDigit(c) && "_-.+".indexOf(c) < 0) {
                    throw new CommandSyntaxException("Invalid character '" + c + "' in word '" + token + "'");
                }
            }
        }
        return token;
    }
}
