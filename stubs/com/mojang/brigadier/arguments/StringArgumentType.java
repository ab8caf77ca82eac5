// Stand-in for the host's Brigadier library: a single-word or rest-of-line text argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {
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
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Brigadier's word stops at the first character outside letters, digits and _-.+, and it
        // returns empty text instead of throwing.
        String value = greedy ? reader.readRemaining() : reader.readWord();
        if (value.isEmpty()) {
            throw new CommandSyntaxException("Expected text at position " + start);
        }
        return value;
    }
}
