// Stand-in for the host: the mod's common entry point ("main" in fabric.mod.json).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
