// Stand-in for the host's Brigadier library: builder for a fixed-word command node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.CommandNode;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String name;

    protected LiteralArgumentBuilder(String name) {
        this.name = name;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public String getLiteral() {
        return name;
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    protected CommandNode<S> createNode() {
        // Brigadier returns a LiteralCommandNode; this stub gives a plain CommandNode with null
        // type.
        return new CommandNode<>(name, null, getCommand());
    }
}
