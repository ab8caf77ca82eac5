// Stand-in for the host: the mod HUD elements, drawn in the order attached.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.resources.Identifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HudElementRegistry {
    private static final List<HudElement> ELEMENTS = new ArrayList<>();

    private HudElementRegistry() {
    }

    public static void attachElementAfter(Identifier after, Identifier id, HudElement element) {
        ELEMENTS.add(element);
    }

    public static List<HudElement> elements() {
        return Collections.unmodifiableList(ELEMENTS);
    }
}
