// Stand-in for the host: the command dispatcher, with the two vanilla commands the mod runs (time, weather).
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;

import java.util.List;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * Only time set with a plain integer and weather clear, rain and thunder without a duration
     * are registered here; the game's Commands registers every vanilla command, and its time set
     * also takes day, noon, night, midnight and tick, second or day units.
     */
    public Commands() {
        dispatcher.register(literal("time").then(literal("set").then(argument("time", IntegerArgumentType.integer()).executes(ctx -> {
            int time = IntegerArgumentType.getInteger(ctx, "time");
            ctx.getSource().getServer().overworld().setDayTime(time);
            ctx.getSource().sendSuccess(() -> Component.literal("Set the time to " + time), true);
            return 1;
        }))));
        for (String weather : List.of("clear", "rain", "thunder")) {
            dispatcher.register(literal("weather").then(literal(weather).executes(ctx -> {
                ctx.getSource().getServer().overworld().setWeather(weather);
                ctx.getSource().sendSuccess(() -> Component.literal("Set the weather to " + weather), true);
                return 1;
            })));
        }
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /** Runs a command line (a leading slash is dropped); errors go back to the source as failures. */
    public void performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
        }
    }

    public enum CommandSelection {
        ALL, DEDICATED, INTEGRATED
    }
}
