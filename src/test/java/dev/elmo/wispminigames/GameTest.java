package dev.elmo.wispminigames;

import dev.elmo.wispminigames.minigame.MinigameStateStore;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Boots the console game with the mod loaded from fabric.mod.json, as the host does. Each test
 * class runs in its own JVM (see the surefire settings), so each gets a fresh game in its own
 * folder under target/.
 */
public abstract class GameTest {
    protected static Main game;

    protected static void boot(String name) {
        Path dir = Path.of("target", "test-game", name);
        try (Stream<Path> files = Files.exists(dir) ? Files.walk(dir) : Stream.empty()) {
            files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        game = Main.start(dir);
    }

    /** Plays console lines and returns all they printed, one string per printed line. */
    protected static List<String> run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            out.addAll(game.run(line));
        }
        return out;
    }

    protected static String print(String... lines) {
        return String.join("\n", run(lines));
    }

    protected static Minecraft client() {
        return Minecraft.getInstance();
    }

    protected static MinecraftServer server() {
        return client().getSingleplayerServer();
    }

    protected static ServerPlayer player() {
        return client().getServerPlayer();
    }

    protected static MinigameStateStore store() {
        return MinigameStateStore.getInstance();
    }
}
