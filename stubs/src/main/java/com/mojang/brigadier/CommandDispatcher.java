// A small working replacement of Brigadier's CommandDispatcher, written for this mod's calls (not the library).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Holds the registered command tree and parses and runs typed command lines (without the leading slash). */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true);

    /** Adds a top-level command; registering the same literal again merges its children. */
    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        return root.addChild(command.build());
    }

    /** Parses the line against the tree for this source, runs the command of the node it ends on and returns its result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Match<S> match = parse(root, input, 0, source, new LinkedHashMap<>());
        return match.command().run(new CommandContext<>(source, match.arguments()));
    }

    private record Match<S>(Command<S> command, Map<String, Object> arguments) {
    }

    /** Matches input from cursor (just after this node's text) against the node's visible children. */
    private Match<S> parse(CommandNode<S> node, String input, int cursor, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        if (cursor == input.length()) {
            if (node.getCommand() == null) {
                throw new CommandSyntaxException("Unknown or incomplete command", input, cursor);
            }
            return new Match<>(node.getCommand(), arguments);
        }
        if (node != root) {
            cursor++; // the space ending this node's word (tokens always stop at a space or the end)
            if (cursor == input.length()) {
                throw new CommandSyntaxException("Expected an argument after the space", input, cursor);
            }
        }
        int wordEnd = input.indexOf(' ', cursor);
        if (wordEnd < 0) {
            wordEnd = input.length();
        }
        String word = input.substring(cursor, wordEnd);
        List<CommandNode<S>> visible = node.getChildren().stream().filter(child -> child.canUse(source)).toList();

        // An exact literal wins over any argument that could also read this word.
        for (CommandNode<S> child : visible) {
            if (child.isLiteral() && child.getName().equals(word)) {
                return parse(child, input, wordEnd, source, arguments);
            }
        }
        CommandSyntaxException best = null;
        for (CommandNode<S> child : visible) {
            if (child.isLiteral()) {
                continue;
            }
            int end = child.getType().isGreedy() ? input.length() : wordEnd;
            CommandSyntaxException error;
            try {
                Object value = child.getType().parse(input.substring(cursor, end));
                Map<String, Object> next = new LinkedHashMap<>(arguments);
                next.put(child.getName(), value);
                return parse(child, input, end, source, next);
            } catch (CommandSyntaxException e) {
                error = e.getInput() != null ? e : new CommandSyntaxException(e.getRawMessage(), input, cursor);
            }
            if (best == null || error.getCursor() > best.getCursor()) {
                best = error; // keep the error that got furthest into the line
            }
        }
        if (best != null) {
            throw best;
        }
        if (node == root) {
            throw new CommandSyntaxException("Unknown command '" + word + "'", input, cursor);
        }
        if (visible.isEmpty()) {
            throw new CommandSyntaxException("Incorrect argument for command: unexpected extra argument '"
                    + input.substring(cursor) + "'", input, cursor);
        }
        List<String> expected = visible.stream().map(CommandNode::getName).toList();
        throw new CommandSyntaxException("Incorrect argument for command: expected one of " + expected
                + " but found '" + word + "'", input, cursor);
    }
}
