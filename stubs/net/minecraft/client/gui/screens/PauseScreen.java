// Stand-in for the host: the in-game menu opened with Escape.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    public PauseScreen(boolean showPauseMenu) {
        // showPauseMenu is ignored in this stub, while in Minecraft false hides the menu's
        // buttons.
        super(Component.literal("Game Menu"));
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Back to Game"), button -> minecraft.setScreen(null))
                .bounds(width / 2 - 102, height / 4 + 8, 204, 20).build());
    }
}
