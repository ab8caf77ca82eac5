// Stand-in for the host's Brigadier library: one node (literal or argument) of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private Command<S> command;
    private Predicate<S> requirement = source -> true;
    private final List<CommandNode<S>> children = new ArrayList<>();

    /** A literal node when type is null, otherwise an argument node. */
    public CommandNode(String name, ArgumentType<?> type, Command<S> command) {
        this.name = name;
        this.type = type;
        this.command = command;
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

    public void setRequirement(Predicate<S> requirement) {
        this.requirement = requirement;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Command<S> getCommand() {
        return command;
    }

    public List<CommandNode<S>> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public CommandNode<S> getChild(String name, boolean literal) {
        for (CommandNode<S> child : children) {
            if (child.name.equals(name) && child.isLiteral() == literal) {
                return child;
            }
        }
        return null;
    }

    /** Adds the node, or merges it into an existing child of the same name and kind; returns the node kept. */
    public CommandNode<S> addChild(CommandNode<S> node) {
        CommandNode<S> existing = getChild(node.name, node.isLiteral());
        if (existing == null) {
            children.add(node);
            return node;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        for (CommandNode<S> grandchild : node.children) {
            existing.addChild(grandchild);
        }
        return existing;
    }
}
