// Stand-in for the host: the server's world.
package net.minecraft.server.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        super(dimension, registryAccess);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
