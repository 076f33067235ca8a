// A small working replacement of Brigadier's CommandNode, written for this mod's calls (not the library).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

/** One node of the command tree: a literal word, or a named argument when it has a type. */
public final class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;

    /** type is null for a literal node (and for the dispatcher's root). */
    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() {
        return name;
    }

    public ArgumentType<?> getType() {
        return type;
    }

    public boolean isLiteral() {
        return type == null;
    }

    public Command<S> getCommand() {
        return command;
    }

    /** Whether this node exists for the given source (its requires() predicate). */
    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    /**
     * Adds a child and returns the node now in the tree: a child of an existing name is merged into the existing
     * node (its command, if set, replaces the old one; its children are added the same way).
     */
    public CommandNode<S> addChild(CommandNode<S> child) {
        CommandNode<S> existing = children.get(child.name);
        if (existing == null) {
            children.put(child.name, child);
            return child;
        }
        if (child.command != null) {
            existing.command = child.command;
        }
        for (CommandNode<S> grandChild : child.getChildren()) {
            existing.addChild(grandChild);
        }
        return existing;
    }
}
