// Stand-in for the host: opens a save folder under saves/ and joins it.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.Minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class WorldOpenFlows {
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    private Path saveDir(String levelId) {
        return minecraft.gameDirectory.toPath().resolve("saves").resolve(levelId);
    }

    /** Joins an existing save; runs onFail when there is no such save. */
    public void openWorld(String levelId, Runnable onFail) {
        if (!Files.isDirectory(saveDir(levelId))) {
            onFail.run();
            return;
        }
        minecraft.joinWorld(levelId);
    }

    public void createFreshLevel(String levelId) {
        try {
            Files.createDirectories(saveDir(levelId));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        minecraft.joinWorld(levelId);
    }

    public void openOrCreate(String levelId) {
        if (Files.isDirectory(saveDir(levelId))) {
            openWorld(levelId, () -> { });
        } else {
            createFreshLevel(levelId);
        }
    }
}
