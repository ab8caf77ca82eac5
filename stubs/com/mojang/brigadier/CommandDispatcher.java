// Stand-in for the host's Brigadier library: holds the command tree, parses input and runs commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null);

    public CommandDispatcher() {
    }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        return root.addChild(command.build());
    }

    public boolean hasRoot(String name) {
        return root.getChild(name, true) != null;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        String name = reader.readWord();
        if (!hasRoot(name)) {
            throw new CommandSyntaxException("Unknown command: " + name);
        }
        reader.setCursor(0);
        Match<S> match = parse(root, reader, new LinkedHashMap<>(), source);
        return match.command().run(new CommandContext<>(source, match.arguments()));
    }

    private record Match<S>(Command<S> command, Map<String, Object> arguments) {
    }

    private Match<S> parse(CommandNode<S> node, StringReader reader, Map<String, Object> arguments, S source)
            throws CommandSyntaxException {
        String input = reader.getString();
        if (!reader.canRead()) {
            if (node.getCommand() == null) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            return new Match<>(node.getCommand(), arguments);
        }
        if (node != root) {
            // The previous word ended at a space; step over it.
            reader.skip();
            if (node.getChildren().isEmpty()) {
                throw new CommandSyntaxException("Unexpected trailing input at position "
                        + reader.getCursor() + ": " + input + "<--[HERE]");
            }
        }
        int start = reader.getCursor();
        String word = reader.readWord();
        int wordEnd = reader.getCursor();
        CommandSyntaxException firstError = null;

        // Brigadier considers only the literal child matching the word when one exists. Unlike it,
        // this stub falls back to argument children when that literal's branch fails, and it takes
        // the first branch that parses instead of ranking them.
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral() && child.getName().equals(word) && child.canUse(source)) {
                reader.setCursor(wordEnd);
                try {
                    return parse(child, reader, arguments, source);
                } catch (CommandSyntaxException e) {
                    firstError = firstError == null ? e : firstError;
                }
            }
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral() || !child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            try {
                Object value = child.getType().parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw incorrect(input, start, wordEnd);
                }
                Map<String, Object> next = new LinkedHashMap<>(arguments);
                next.put(child.getName(), value);
                return parse(child, reader, next, source);
            } catch (CommandSyntaxException e) {
                firstError = firstError == null ? e : firstError;
            }
        }
        if (firstError != null) {
            throw firstError;
        }
        throw incorrect(input, start, wordEnd);
    }

    private static CommandSyntaxException incorrect(String input, int start, int wordEnd) {
        return new CommandSyntaxException("Incorrect argument for command at position " + start + ": "
                + input.substring(0, wordEnd) + "<--[HERE]");
    }
}
