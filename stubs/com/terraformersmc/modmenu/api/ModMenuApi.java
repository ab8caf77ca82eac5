// Stand-in for the host: the Mod Menu entry point type ("modmenu" in fabric.mod.json).
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
