// A small working replacement of Brigadier's CommandSyntaxException, written for this mod's calls (not the library).
package com.mojang.brigadier.exceptions;

/** A typed command line that does not fit the registered tree, with where it went wrong when known. */
public class CommandSyntaxException extends Exception {
    private final String rawMessage;
    private final String input;
    private final int cursor;

    /** An error not yet tied to a position (argument types throw these; the dispatcher adds the position). */
    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    /** The message with, when known, the position and the text read up to it, e.g. "... at position 4: buy <--[HERE]". */
    @Override
    public String getMessage() {
        if (input == null || cursor < 0) {
            return rawMessage;
        }
        return rawMessage + " at position " + cursor + ": " + input.substring(0, Math.min(cursor, input.length())) + "<--[HERE]";
    }

    public String getRawMessage() {
        return rawMessage;
    }

    /** The whole typed line, or null when the error is not tied to one. */
    public String getInput() {
        return input;
    }

    /** Where in the line the error is, or -1 when unknown. */
    public int getCursor() {
        return cursor;
    }
}
