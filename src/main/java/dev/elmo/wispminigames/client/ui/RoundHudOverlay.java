/*
 * Keeps the latest round state pushed by updateFromSync in static fields and draws it as a small
 * panel in the top-right corner whenever render is called. The headline depends on the phase
 * string, and the score list is parsed from one comma-separated string on every frame. The phase
 * INACTIVE hides the panel entirely.
 */
package dev.elmo.wispminigames.client.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Renders an in-game HUD showing the current round phase and scores.
 */
public final class RoundHudOverlay {

    /**
     * Starts as INACTIVE, so nothing is drawn until the first sync arrives.
     */
    private static String phase = "INACTIVE";
    private static int currentRound = 0;
    private static int totalRounds = 0;
    private static int breakSeconds = 0;
    private static String scores = "";

    public static void updateFromSync(String phase, int currentRound, int totalRounds, int breakSeconds, String scores) {
        RoundHudOverlay.phase = phase;
        RoundHudOverlay.currentRound = currentRound;
        RoundHudOverlay.totalRounds = totalRounds;
        RoundHudOverlay.breakSeconds = breakSeconds;
        RoundHudOverlay.scores = scores;
    }

    public static void render(GuiGraphicsExtractor g) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.options.hideGui) {
            return;
        }

        if ("INACTIVE".equals(phase)) {
            return;
        }

        // The 130-pixel panel sits 8 pixels in from the right and top edges, and its height grows
        // with the entry count: three entries give 28 + 33 + 4 = 65 pixels.
        int x = mc.getWindow().getGuiScaledWidth() - 138;
        int y = 8;
        int w = 130;
        int rowH = 11;
        // Scores arrive as comma-separated "name:points" entries
        String[] scoreLines = scores.isEmpty() ? new String[0] : scores.split(",");
        int h = 28 + scoreLines.length * rowH + 4;

        RenderUtils.drawRoundedRect(g, x, y, w, h, 4, RenderUtils.COLOR_BG_DARK);
        RenderUtils.drawRoundedOutline(g, x, y, w, h, 4, 1, "BREAK".equals(phase) ? RenderUtils.color(200, 255, 200, 50) : RenderUtils.color(100, 255, 255, 255));

        String headline;
        int headlineColor;
        if ("BREAK".equals(phase)) {
            headline = "BREAK - " + breakSeconds + "s";
            headlineColor = RenderUtils.color(255, 255, 200, 50);
        } else if ("FINISHED".equals(phase)) {
            headline = "FINAL SCORES";
            headlineColor = RenderUtils.color(255, 255, 215, 0);
        } else {
            headline = "ROUND " + currentRound + "/" + totalRounds;
            headlineColor = RenderUtils.COLOR_TEXT;
        }
        g.centeredText(mc.font, Component.literal(headline), x + w / 2, y + 4, headlineColor);

        g.fill(x + 4, y + 16, x + w - 4, y + 17, RenderUtils.color(60, 255, 255, 255));

        int scoreY = y + 20;
        for (int i = 0; i < scoreLines.length; i++) {
            String line = scoreLines[i].trim();
            // lastIndexOf keeps colons inside the name, so a:b:7 shows the name a:b with 7 points.
            // An entry with no colon, or one that starts with a colon, draws nothing but still
            // advances scoreY, leaving a blank row that the panel height already counted.
            int colon = line.lastIndexOf(':');
            if (colon > 0) {
                String name = line.substring(0, colon);
                String score = line.substring(colon + 1);
                // A longer name becomes its first 11 characters plus ~, so the label stays at 12
                // characters.
                if (name.length() > 12) {
                    name = name.substring(0, 11) + "~";
                }
                g.centeredText(mc.font, Component.literal(name), x + 40, scoreY, RenderUtils.COLOR_TEXT_DIM);
                g.centeredText(mc.font, Component.literal(score + "pts"), x + w - 20, scoreY, RenderUtils.COLOR_ACCENT);
            }
            scoreY += rowH;
        }
    }

    /**
     * Reports only the phase; render also requires a player and a visible GUI.
     */
    public static boolean isVisible() {
        return !"INACTIVE".equals(phase);
    }
}
