// Stand-in for the host: registry context handed to command registration.
package net.minecraft.commands;

public class CommandBuildContext {
}
