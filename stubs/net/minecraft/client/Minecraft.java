// Stand-in for the host: the game client, with the integrated server of the open world.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Options options = new Options();
    public final Font font = new Font();
    public Screen screen;
    public LocalPlayer player;
    public ClientLevel level;
    private final Window window = new Window(640, 360);
    private final List<Runnable> tasks = new ArrayList<>();
    private MinecraftServer server;
    private ServerPlayer serverPlayer;

    public Minecraft(File gameDirectory) {
        this.gameDirectory = gameDirectory;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Closes the current screen and shows the new one; no screen outside a world means the title screen. */
    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        if (screen == null && level == null) {
            screen = new TitleScreen();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Runs the task on the client thread at the start of the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows(this);
    }

    public Window getWindow() {
        return window;
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    /** The local player's server side, which the integrated connection talks to. */
    public ServerPlayer getServerPlayer() {
        return serverPlayer;
    }

    /** Starts a fresh integrated server for the save and joins it as the local player. */
    public void joinWorld(String levelId) {
        server = new MinecraftServer();
        serverPlayer = new ServerPlayer(server, "Player", this);
        server.getPlayerList().placeNewPlayer(serverPlayer);
        player = new LocalPlayer();
        level = new ClientLevel();
        Main.print("[world] joined \"" + levelId + "\" as Player");
        setScreen(null);
    }

    /** One game tick: the server's, then the client's queued tasks, tick events and screen. */
    public void tick() {
        if (server != null) {
            server.tickServer();
        }
        List<Runnable> queued = new ArrayList<>(tasks);
        tasks.clear();
        queued.forEach(Runnable::run);
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        if (screen != null) {
            screen.tick();
        }
    }
}
