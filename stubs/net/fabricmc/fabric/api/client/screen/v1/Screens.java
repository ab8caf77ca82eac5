// Stand-in for the host: access to a screen's widget list, so mods can add buttons.
package net.fabricmc.fabric.api.client.screen.v1;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

import java.util.List;

public final class Screens {
    private Screens() {
    }

    public static List<AbstractWidget> getWidgets(Screen screen) {
        return screen.widgets();
    }
}
