// Stand-in for the host's Brigadier library: a whole-number argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class IntegerArgumentType implements ArgumentType<Integer> {
    private IntegerArgumentType() {
    }

    public static IntegerArgumentType integer() {
        return new IntegerArgumentType();
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(StringReader reader) throws CommandSyntaxException {
        String word = reader.readWord();
        if (word.matches("-?[0-9]+")) {
            try {
                return Integer.parseInt(word);
            } catch (NumberFormatException e) {
                // Out of int range: reported below like any other bad integer.
            }
        }
        throw new CommandSyntaxException("Invalid integer '" + word + "'");
    }
}
