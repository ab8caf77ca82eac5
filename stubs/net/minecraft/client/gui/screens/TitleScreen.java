// Stand-in for the host: the title screen; Singleplayer opens the world "World", creating it the first time.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() {
        super(Component.literal("Title Screen"));
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Singleplayer"), button -> minecraft.createWorldOpenFlows().openOrCreate("World"))
                .bounds(width / 2 - 100, height / 4 + 48, 200, 20).build());
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
