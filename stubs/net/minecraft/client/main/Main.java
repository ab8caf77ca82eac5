// Stand-in for the host: the console game. Loads the mods fabric.mod.json names, shows the title screen and plays lines typed on standard input.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import org.lwjgl.glfw.GLFW;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Main {
    private static final List<String> OUTPUT = new ArrayList<>();

    private final Minecraft minecraft;
    private double mouseX = -1;
    private double mouseY = -1;

    private Main(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /**
     * This stub plays console commands from standard input until end of input or a line "quit",
     * taking the game folder from the first argument (default "run"), while Minecraft's Main
     * parses launch options and opens a game window.
     */
    public static void main(String[] args) throws IOException {
        Main game = start(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("quit")) {
            game.run(line);
        }
    }

    /** Loads the mods the way the host does (main, then client entry points) and opens the title screen. */
    public static Main start(Path gameDir) {
        FabricLoader loader = FabricLoader.getInstance();
        loader.load(gameDir);
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        Minecraft minecraft = new Minecraft(gameDir.toAbsolutePath().toFile());
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        Main game = new Main(minecraft);
        minecraft.setScreen(new TitleScreen());
        game.printScreen();
        return game;
    }

    public static void print(String line) {
        System.out.println(line);
        OUTPUT.add(line);
    }

    /** Plays one console line and returns what it printed. */
    public List<String> run(String line) {
        OUTPUT.clear();
        String[] words = line.trim().split("\\s+");
        String rest = line.trim().contains(" ") ? line.trim().substring(line.trim().indexOf(' ') + 1) : "";
        try {
            play(words, rest, line.trim());
        } catch (RuntimeException e) {
            print("[error] " + e.getMessage());
        }
        return List.copyOf(OUTPUT);
    }

    private void play(String[] words, String rest, String line) {
        switch (words[0]) {
            case "tick" -> {
                int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                for (int i = 0; i < ticks; i++) {
                    minecraft.tick();
                }
            }
            case "key" -> KeyMapping.click(keyCode(words[1]));
            case "screen" -> printScreen();
            case "hud" -> printHud();
            case "click" -> click(rest);
            case "type" -> type(rest);
            case "scroll" -> screen().mouseScrolled(mouseX < 0 ? screen().width / 2.0 : mouseX, mouseY < 0 ? screen().height / 2.0 : mouseY, 0, Double.parseDouble(words[1]));
            case "esc" -> escape();
            case "title" -> minecraft.setScreen(new TitleScreen());
            case "pause" -> minecraft.setScreen(new PauseScreen(true));
            case "modmenu" -> FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)
                    .forEach(api -> minecraft.setScreen(api.getModConfigScreenFactory().create(minecraft.screen)));
            case "join" -> join(words);
            case "status" -> status(player(words, 1));
            case "setblock" -> {
                Block block = lookup(BuiltInRegistries.BLOCK, words[4], "block");
                level().setBlock(pos(words, 1), block.defaultBlockState(), 3);
                print("[setblock] " + pos(words, 1) + " is now " + block);
            }
            case "block" -> print("[block] " + pos(words, 1) + ": " + level().getBlockState(pos(words, 1)));
            case "break" -> breakBlock(pos(words, 1), player(words, 4));
            case "look" -> {
                ServerPlayer player = player(words, 4);
                BlockPos pos = pos(words, 1);
                player.lookAt(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
                print("[look] " + player.getName().getString() + " looks at " + pos);
            }
            case "die" -> die(words);
            case "use" -> {
                ServerPlayer player = player(words, 4);
                BlockState state = level().getBlockState(pos(words, 1));
                if (!state.is(Blocks.CRAFTING_TABLE)) {
                    print("[use] nothing to use at " + pos(words, 1));
                    return;
                }
                player.containerMenu = new CraftingMenu();
                print("[use] " + player.getName().getString() + " opened the crafting table's 3x3 grid");
            }
            case "hold" -> {
                player(words, 2).getInventory().setSelectedSlot(Integer.parseInt(words[1]));
                print("[hold] slot " + words[1]);
            }
            case "grid" -> {
                Slot slot = localPlayer().containerMenu.getSlot(Integer.parseInt(words[1]));
                if (words.length == 2) {
                    print("[grid] slot " + words[1] + ": " + slot.getItem());
                    return;
                }
                Item item = lookup(BuiltInRegistries.ITEM, words[2], "item");
                int count = words.length > 3 ? Integer.parseInt(words[3]) : 1;
                slot.set(new ItemStack(item, count));
                print("[grid] slot " + words[1] + ": " + count + " " + item);
            }
            case "entities" -> {
                Map<String, Integer> counts = new TreeMap<>();
                level().getEntities().forEach(entity -> counts.merge(entity.getType().toString(), 1, Integer::sum));
                print("[entities] " + (counts.isEmpty() ? "none" : counts.toString()));
                level().getEntitiesOfClass(ItemEntity.class, new AABB(BlockPos.containing(0, 0, 0)).inflate(3.0E7))
                        .forEach(item -> print("  item " + item.getItem() + " at " + item.position()));
            }
            default -> {
                if (!line.startsWith("/")) {
                    print("[error] unknown line; try /<command>, tick [n], key <letter>, screen, hud, click <text>, type <text>, scroll <n>,"
                            + " esc, title, pause, modmenu, join, status, setblock, block, break, use, look, die, hold, grid, entities, quit");
                    return;
                }
                ServerPlayer player = localPlayer();
                player.level().getServer().getCommands().performPrefixedCommand(player.createCommandSourceStack(), line.substring(1));
            }
        }
    }

    private static int keyCode(String key) {
        char c = Character.toUpperCase(key.charAt(0));
        if (key.length() == 1 && c >= 'A' && c <= 'Z') {
            return GLFW.GLFW_KEY_A + (c - 'A');
        }
        if (key.length() == 1 && c >= '0' && c <= '9') {
            return GLFW.GLFW_KEY_0 + (c - '0');
        }
        throw new IllegalArgumentException("key takes a letter or a digit");
    }

    private Screen screen() {
        if (minecraft.screen == null) {
            throw new IllegalStateException("no screen is open");
        }
        return minecraft.screen;
    }

    private void printScreen() {
        Screen screen = minecraft.screen;
        if (screen == null) {
            print("[screen] none (playing)");
            return;
        }
        print("[screen] " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\"");
        List<String> labels = new ArrayList<>();
        for (AbstractWidget widget : screen.widgets()) {
            String label = widget.getMessage().getString();
            labels.add("text \"" + label + "\"");
            String kind = widget instanceof EditBox box ? "edit box \"" + box.getValue() + "\" hint \"" + box.getHint().getString() + "\"" : "button \"" + label + "\"";
            print("  " + kind + " at " + widget.getX() + "," + widget.getY() + " size " + widget.getWidth() + "x" + widget.getHeight()
                    + (widget.active ? "" : " (inactive)"));
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 1.0F);
        // Widget labels are listed above; the rest is what the screen itself drew.
        graphics.drawn().stream().filter(drawn -> !labels.remove(drawn)).forEach(drawn -> print("  drew " + drawn));
    }

    private void printHud() {
        if (minecraft.player == null) {
            throw new IllegalStateException("not in a world");
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        for (HudElement element : HudElementRegistry.elements()) {
            element.extractRenderState(graphics, new DeltaTracker());
        }
        print("[hud]" + (graphics.drawn().isEmpty() ? " nothing drawn" : ""));
        graphics.drawn().forEach(drawn -> print("  drew " + drawn));
    }

    private void click(String text) {
        for (AbstractWidget widget : List.copyOf(screen().widgets())) {
            if (widget.active && widget.visible && widget.getMessage().getString().contains(text)) {
                mouseX = widget.getX() + widget.getWidth() / 2.0;
                mouseY = widget.getY() + widget.getHeight() / 2.0;
                print("[click] " + widget.getMessage().getString());
                widget.onClick(mouseX, mouseY);
                return;
            }
        }
        print("[click] no active widget labelled \"" + text + "\"");
    }

    /** Types one character at a time into the screen's first edit box, as keystrokes would. */
    private void type(String text) {
        for (char c : text.toCharArray()) {
            EditBox box = (EditBox) screen().widgets().stream().filter(EditBox.class::isInstance).findFirst()
                    .orElseThrow(() -> new IllegalStateException("this screen has no edit box"));
            box.insertText(String.valueOf(c));
        }
    }

    private void escape() {
        if (minecraft.screen == null) {
            ServerPlayer player = minecraft.getServerPlayer();
            if (player != null && player.containerMenu != player.inventoryMenu) {
                player.containerMenu = player.inventoryMenu;
                print("[esc] closed the crafting table; back to the inventory's 2x2 grid");
            } else if (minecraft.level != null) {
                minecraft.setScreen(new PauseScreen(true));
            }
        } else if (minecraft.screen.shouldCloseOnEsc()) {
            minecraft.screen.onClose();
        } else {
            print("[esc] this screen does not close with Escape");
        }
    }

    private MinecraftServer server() {
        MinecraftServer server = minecraft.getSingleplayerServer();
        if (server == null) {
            throw new IllegalStateException("not in a world");
        }
        return server;
    }

    private ServerLevel level() {
        return server().overworld();
    }

    private ServerPlayer localPlayer() {
        server();
        return minecraft.getServerPlayer();
    }

    /** The player named by the word at index, or the local player when there is no such word. */
    private ServerPlayer player(String[] words, int index) {
        if (words.length <= index) {
            return localPlayer();
        }
        ServerPlayer player = server().getPlayerList().getPlayerByName(words[index]);
        if (player == null) {
            throw new IllegalArgumentException("no player named " + words[index]);
        }
        return player;
    }

    private static BlockPos pos(String[] words, int index) {
        return new BlockPos(Integer.parseInt(words[index]), Integer.parseInt(words[index + 1]), Integer.parseInt(words[index + 2]));
    }

    private static <T> T lookup(Registry<T> registry, String name, String what) {
        Identifier id = Identifier.tryParse(name);
        if (id == null || !registry.containsKey(id)) {
            throw new IllegalArgumentException("unknown " + what + " " + name);
        }
        return registry.getValue(id);
    }

    private void join(String[] words) {
        ServerPlayer player = new ServerPlayer(server(), words[1], null);
        if (words.length >= 5) {
            player.setPos(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
        }
        server().getPlayerList().placeNewPlayer(player);
        print("[join] " + words[1] + " joined at " + player.position());
    }

    private void status(ServerPlayer player) {
        print(String.format("[status] %s at %s health %.1f/%.1f food %d mode %s slot %d", player.getName().getString(), player.position(),
                player.getHealth(), player.getMaxHealth(), player.getFoodData().getFoodLevel(),
                player.gameMode.getGameModeForPlayer().getName(), player.getInventory().getSelectedSlot()));
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty()) {
                print("  slot " + slot + ": " + stack);
            }
        }
        for (MobEffectInstance effect : player.getActiveEffects()) {
            print("  effect " + effect);
        }
        print("  velocity " + player.getDeltaMovement());
        for (ServerBossEvent bar : ServerBossEvent.shownTo(player)) {
            print(String.format("  boss bar \"%s\" %.2f", bar.getName().getString(), bar.getProgress()));
        }
    }

    /** As in a player's break, the break event fires once the block is gone, then its item drops at its centre. */
    private void breakBlock(BlockPos pos, ServerPlayer player) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            print("[break] nothing to break at " + pos);
            return;
        }
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        print("[break] " + player.getName().getString() + " broke " + state + " at " + pos);
        // No block entity is passed in this stub, while Minecraft passes the one the broken block
        // had.
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, null);
        // This stub always drops one item of the block's own kind, while in Minecraft loot tables
        // decide the drops, which may be other items or none.
        Item drop = state.getBlock().asItem();
        if (drop != Items.AIR) {
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(drop)));
        }
    }

    /** die <name> <msgId> [killer]: the killer is an online player's name or an entity type id. */
    private void die(String[] words) {
        ServerPlayer player = player(words, 1);
        Entity killer = null;
        if (words.length > 3) {
            killer = server().getPlayerList().getPlayerByName(words[3]);
            if (killer == null) {
                EntityType<?> type = lookup(BuiltInRegistries.ENTITY_TYPE, words[3], "entity");
                killer = type.create(player.level(), EntitySpawnReason.COMMAND);
            }
        }
        player.die(new DamageSource(words[2], killer));
        if (!player.isDeadOrDying()) {
            print("[die] " + player.getName().getString() + " did not die " + Arrays.toString(words));
        }
    }
}
