/*
 * Sets up the client: a key binding that toggles the Wisp menu, receivers that turn server
 * payloads into screens or HUD state, two HUD layers attached after the boss bar, and extra
 * buttons on the title and pause screens. Receivers store values in static fields or forward them
 * to screens, and the HUD callbacks read those values each frame. The title-screen Pillars button
 * sets a pending flag, which the client tick consumes once a player and level exist. The item icon
 * is drawn through a reflectively found method that is looked up once and then cached.
 */
package dev.elmo.wispminigames.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.elmo.wispminigames.WispMinigames;
import dev.elmo.wispminigames.block.WispBlocks;
import dev.elmo.wispminigames.client.ui.AbstractWispScreen;
import dev.elmo.wispminigames.client.ui.ModSettingsScreen;
import dev.elmo.wispminigames.client.ui.PillarsOfFortuneScreen;
import dev.elmo.wispminigames.client.ui.RoundHudOverlay;
import dev.elmo.wispminigames.client.ui.WispChoiceScreen;
import dev.elmo.wispminigames.client.ui.WispMenuScreen;
import dev.elmo.wispminigames.minigame.MinigameStateStore;
import dev.elmo.wispminigames.network.WispNetworking;

import java.io.File;
import java.lang.reflect.Method;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.PauseScreen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.lwjgl.glfw.GLFW;

public final class WispMinigamesClient implements ClientModInitializer {
    /**
     * Starts as minecraft:air, which renderTargetRaceHud treats as "draw nothing", so the panel
     * stays hidden until a payload names a real item.
     */
    private static Identifier targetRaceItemId = Identifier.fromNamespaceAndPath("minecraft", "air");
    private static boolean targetRaceHudVisible;
    /**
     * The separate resolved flag lets a failed lookup cache null, so the method scan is not
     * repeated every frame.
     */
    private static Method hudItemRenderMethod;
    private static boolean hudItemRenderMethodResolved;
    /**
     * Set by the title-screen Pillars button, consumed on the first client tick that has both a
     * player and a level, and cleared again whenever the title screen is initialized.
     */
    private static boolean pendingPofScreen = false;

    @Override
    public void onInitializeClient() {
        WispMinigames.LOGGER.info("Initializing Wisp Minigames client");
        
        // Load persisted minigame state early
        MinigameStateStore.getInstance().load();
        
        KeyMapping.Category category = KeyMapping.Category.register(Identifier.fromNamespaceAndPath(WispBlocks.NAMESPACE, "general"));
        KeyMapping openMenu = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.wispminigames.open_menu",
                InputConstants.Type.KEYSYM,
                GLFW.GLFW_KEY_M,
                category
        ));

        ClientPlayNetworking.registerGlobalReceiver(WispNetworking.OpenChoicePayload.TYPE, (payload, context) ->
            context.client().execute(() -> context.client().setScreen(
                    new WispChoiceScreen(payload.optionA(), payload.optionB(), payload.timeSeconds())
            ))
        );

        ClientPlayNetworking.registerGlobalReceiver(WispNetworking.TargetRaceHudPayload.TYPE, (payload, context) ->
            context.client().execute(() -> {
                targetRaceItemId = Identifier.fromNamespaceAndPath(payload.itemNamespace(), payload.itemPath());
                targetRaceHudVisible = payload.visible();
            })
        );

        ClientPlayNetworking.registerGlobalReceiver(WispNetworking.RoundSyncPayload.TYPE, (payload, context) ->
            context.client().execute(() -> RoundHudOverlay.updateFromSync(
                    payload.phase(), payload.currentRound(), payload.totalRounds(),
                    payload.breakSeconds(), payload.scores()
            ))
        );

        // This only refreshes a Pillars screen that is already open and never opens one. ACTIVE or
        // IDLE closes it, and any other phase passes the synced values to the screen.
        ClientPlayNetworking.registerGlobalReceiver(WispNetworking.PofSyncPayload.TYPE, (payload, context) ->
            context.client().execute(() -> {
                Minecraft client = context.client();
                String phase = payload.phase();

                if (client.screen instanceof PillarsOfFortuneScreen pofScreen) {
                    if (phase.equals("ACTIVE") || phase.equals("IDLE")) {
                        client.setScreen(null);
                    } else {
                        pofScreen.updateFromSync(phase, payload.lobbyCount(), payload.aliveCount(),
                                payload.isHost(), payload.pillarHeight(), payload.itemInterval(),
                                payload.lavaEnabled(), payload.lavaSpeed(), payload.lavaHeight());
                    }
                }
            })
        );

        HudElementRegistry.attachElementAfter(VanillaHudElements.BOSS_BAR,
                Identifier.fromNamespaceAndPath(WispBlocks.NAMESPACE, "target_race_hud"),
                (graphics, tickCounter) -> renderTargetRaceHud(graphics));

        HudElementRegistry.attachElementAfter(VanillaHudElements.BOSS_BAR,
                Identifier.fromNamespaceAndPath(WispBlocks.NAMESPACE, "round_hud"),
                (graphics, tickCounter) -> RoundHudOverlay.render(graphics));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Every press queued since the last tick is handled. A press closes any
            // AbstractWispScreen; otherwise it opens the menu and replaces whatever screen is
            // showing.
            while (openMenu.consumeClick()) {
                if (client.screen instanceof AbstractWispScreen) {
                    client.setScreen(null);
                } else {
                    client.setScreen(new WispMenuScreen());
                }
            }

            // Waiting for both player and level means the screen opens only after the world has
            // loaded. Opening it at button time would be overwritten by the loading screens.
            if (pendingPofScreen && client.player != null && client.level != null) {
                pendingPofScreen = false;
                client.setScreen(new PillarsOfFortuneScreen());
            }
        });

        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (screen instanceof TitleScreen) {
                // Back on the title screen, a Pillars world that was asked for did not open
                // (creation cancelled or loading failed), so the next world join must not show it.
                pendingPofScreen = false;
                int buttonWidth = 200;
                int buttonX = scaledWidth / 2 - buttonWidth / 2;
                // The button sits a fixed 168 pixels below the top quarter. For example, a scaled
                // height of 240 gives 60 + 168 = 228, and a scaled width of 320 gives x = 160 −
                // 100 = 60.
                int buttonY = scaledHeight / 4 + 132 + 36;
                Button pofButton = Button.builder(Component.literal("⚔ Pillars of Fortune"),
                                b -> createPillarsWorld(client))
                        .bounds(buttonX, buttonY, buttonWidth, 20)
                        .build();

                Screens.getWidgets(screen).add(pofButton);
                
                // Settings button in the bottom right corner
                Button settingsButton = Button.builder(Component.literal("⚙"),
                        b -> client.setScreen(new ModSettingsScreen(screen)))
                        .bounds(scaledWidth - 24, scaledHeight - 24, 20, 20)
                        .build();
                Screens.getWidgets(screen).add(settingsButton);
                
            } else if (screen instanceof PauseScreen) {
                // Add settings button to pause menu
                Button settingsButton = Button.builder(Component.literal("⚙ Wisp Settings"),
                        b -> client.setScreen(new ModSettingsScreen(screen)))
                        .bounds(scaledWidth / 2 - 100, scaledHeight / 4 + 120 + 87, 200, 20)
                        .build();
                Screens.getWidgets(screen).add(settingsButton);
            }
        });
    }

    /**
     * The pending flag is set before anything else, so it is already true if opening fails. It
     * stays true until the next title-screen init clears it. An existing saves/PillarsOfFortune
     * folder is opened directly, with a callback that shows a new TitleScreen. Otherwise the
     * standard create-world screen opens. Exceptions from either path are only logged.
     */
    private static void createPillarsWorld(Minecraft client) {
        pendingPofScreen = true;
        String worldName = "PillarsOfFortune";
        File savesDir = new File(client.gameDirectory, "saves");
        File worldDir = new File(savesDir, worldName);
        if (worldDir.exists()) {
            try {
                client.createWorldOpenFlows().openWorld(worldName,
                        () -> client.setScreen(new TitleScreen()));
            } catch (Exception loadException) {
                WispMinigames.LOGGER.error("Failed to load Pillars world", loadException);
            }
        } else {
            try {
                CreateWorldScreen.openFresh(client, null);
            } catch (Exception openError) {
                WispMinigames.LOGGER.error("Failed to open world creation screen", openError);
            }
        }
    }

    private static void renderTargetRaceHud(GuiGraphicsExtractor graphics) {
        Minecraft client = Minecraft.getInstance();
        if (!targetRaceHudVisible || client.player == null || client.options.hideGui) {
            return;
        }

        // BuiltInRegistries.ITEM falls back to air for unknown ids, so an unknown id and an
        // explicit air id both hide the panel.
        Item targetItem = BuiltInRegistries.ITEM.getValue(targetRaceItemId);
        if (targetItem == null || targetItem == Items.AIR) {
            return;
        }

        int x = 8;
        int y = 8;
        int width = 150;
        int height = 28;

        // The panel is 150×28 at (8, 8) on a translucent black fill with alpha 0x90. The icon goes
        // at (13, 19). The "[]" placeholder is centred at x = 21 when no icon can be drawn. The
        // item name is centred at 8 + 75 + 13 = 96, pushed right to clear the icon.
        graphics.fill(x, y, x + width, y + height, 0x90000000);
        graphics.centeredText(client.font, Component.literal("Target Race"), x + width / 2, y + 4, 0xFFFFFFFF);

        ItemStack stack = new ItemStack(targetItem);
        boolean rendered = tryRenderItemStack(graphics, stack, x + 5, y + 11);
        if (!rendered) {
            graphics.centeredText(client.font, Component.literal("[]"), x + 13, y + 16, 0xFFFFFFFF);
        }
        graphics.centeredText(client.font, Component.translatable(targetItem.getDescriptionId()), x + width / 2 + 13, y + 16, 0xFFE0E0E0);
    }

    /**
     * Returns false when no matching method was found or when invoking it throws a reflective
     * exception, so the caller falls back to drawing the text placeholder.
     */
    private static boolean tryRenderItemStack(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y) {
        Method renderMethod = resolveHudItemRenderMethod(graphics);
        if (renderMethod == null) {
            return false;
        }

        try {
            renderMethod.invoke(graphics, stack, x, y);
            return true;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    // Looks up an (ItemStack, int, int) method on the graphics object once and caches the result
    private static Method resolveHudItemRenderMethod(GuiGraphicsExtractor graphics) {
        if (hudItemRenderMethodResolved) {
            return hudItemRenderMethod;
        }

        // The flag is set before scanning, so a scan that finds nothing still counts as resolved
        // and keeps returning null.
        hudItemRenderMethodResolved = true;
        Class<?> graphicsType = graphics.getClass();
        // getMethods includes inherited public methods and returns them in no particular order. If
        // several accept (ItemStack or a subtype, int, int), which one is chosen is not fixed. The
        // result is cached from the first graphics class seen.
        for (Method method : graphicsType.getMethods()) {
            Class<?>[] paramTypes = method.getParameterTypes();
            if (paramTypes.length != 3) {
                continue;
            }
            if (!ItemStack.class.isAssignableFrom(paramTypes[0])) {
                continue;
            }
            if (paramTypes[1] != int.class || paramTypes[2] != int.class) {
                continue;
            }
            hudItemRenderMethod = method;
            break;
        }

        return hudItemRenderMethod;
    }
}
