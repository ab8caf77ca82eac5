// Stand-in for the host: asks for a world name and creates that world.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class CreateWorldScreen extends Screen {
    private final Screen lastScreen;
    private EditBox nameBox;

    private CreateWorldScreen(Screen lastScreen) {
        super(Component.literal("Create New World"));
        this.lastScreen = lastScreen;
    }

    public static void openFresh(Minecraft minecraft, Screen lastScreen) {
        minecraft.setScreen(new CreateWorldScreen(lastScreen));
    }

    @Override
    protected void init() {
        nameBox = addRenderableWidget(new EditBox(font, width / 2 - 100, 60, 200, 20, Component.literal("World Name")));
        nameBox.setHint(Component.literal("New World"));
        addRenderableWidget(Button.builder(Component.literal("Create New World"), button -> {
            String name = nameBox.getValue().trim();
            // The typed name is used directly as the save folder in this stub, while Minecraft
            // derives a folder name that no existing save uses.
            minecraft.createWorldOpenFlows().createFreshLevel(name.isEmpty() ? "New World" : name);
        }).bounds(width / 2 - 155, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Cancel"), button -> onClose())
                .bounds(width / 2 + 5, height - 28, 150, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}
