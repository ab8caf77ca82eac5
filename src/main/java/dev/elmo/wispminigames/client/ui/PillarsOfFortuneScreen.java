/*
 * Shows a client-side control panel for a Pillars of Fortune round whose content depends on a
 * phase string pushed by the server. updateFromSync copies the synced phase, counts, host flag and
 * game settings into fields. init then rebuilds every widget from those fields, choosing the idle,
 * lobby, live or finished layout. Buttons never change the game directly: they send an action name
 * and value to the server through PofActionPayload, and host settings buttons also update the
 * local field and rebuild at once. The dimmed backdrop, panel and phase-colored border are drawn
 * before the superclass call.
 */
package dev.elmo.wispminigames.client.ui;

import dev.elmo.wispminigames.network.WispNetworking;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

public final class PillarsOfFortuneScreen extends AbstractWispScreen {
    private static final int PANEL_W = 440;
    private static final int PANEL_H = 320;

    /**
     * Starts as IDLE, so the screen shows the create view until a sync says otherwise.
     */
    private String phase = "IDLE";
    private int lobbyCount = 0;
    private int aliveCount = 0;
    private boolean isHost = false;
    
    /**
     * Local defaults shown until the first sync; host setting buttons also change these fields
     * directly before the server echoes them back.
     */
    private int pillarHeight = 40;
    private int itemInterval = 40;
    private boolean lavaEnabled = false;
    private int lavaSpeed = 10;
    private int lavaHeight = -64;

    public PillarsOfFortuneScreen() {
        super(Component.literal("Pillars of Fortune"));
    }

    public void updateFromSync(String phase, int lobbyCount, int aliveCount, boolean isHost, int pillarHeight, int itemInterval, boolean lavaEnabled, int lavaSpeed, int lavaHeight) {
        // Labels are built at init from these values (counts, lava height, settings), so any
        // change rebuilds the screen; an unchanged sync keeps the widgets as they are.
        boolean changed = !this.phase.equals(phase) || this.isHost != isHost || this.lavaEnabled != lavaEnabled
                || this.lobbyCount != lobbyCount || this.aliveCount != aliveCount || this.lavaHeight != lavaHeight
                || this.pillarHeight != pillarHeight || this.itemInterval != itemInterval || this.lavaSpeed != lavaSpeed;
        // The comparison above must run before these assignments, because it needs the old values.
        this.phase = phase;
        this.lobbyCount = lobbyCount;
        this.aliveCount = aliveCount;
        this.isHost = isHost;
        this.pillarHeight = pillarHeight;
        this.itemInterval = itemInterval;
        this.lavaEnabled = lavaEnabled;
        this.lavaSpeed = lavaSpeed;
        this.lavaHeight = lavaHeight;
        if (changed) this.init();
    }

    @Override
    protected void init() {
        // Cleared first because init runs again after every sync change and every setting click;
        // otherwise old widgets would remain under the new ones.
        this.clearWidgets();
        int centerX = this.width / 2;
        int panelY = (this.height - PANEL_H) / 2;
        int y = panelY + 14;

        // Any phase string other than the four known ones falls back to the idle layout.
        switch (phase) {
            case "IDLE"   -> initIdleUI(centerX, y, panelY);
            case "LOBBY"  -> initLobbyUI(centerX, y, panelY);
            case "ACTIVE" -> initActiveUI(centerX, y, panelY);
            case "ENDED"  -> initEndedUI(centerX, y, panelY);
            default       -> initIdleUI(centerX, y, panelY);
        }
    }

    private void initIdleUI(int centerX, int y, int panelY) {
        addHeader(Component.literal("PILLARS OF FORTUNE").withStyle(ChatFormatting.BOLD), y);
        y += 36;

        // Description
        ModernButton label = new ModernButton(centeredLeft(400), y, 400, 14,
                Component.literal("Stand on pillars, receive random items, last one alive wins!"),
                btn -> {}, RenderUtils.color(0,0,0,0), RenderUtils.color(0,0,0,0), RenderUtils.COLOR_TEXT_DIM, 0);
        label.active = false;
        addRenderableWidget(label);
        y += 28;

        // Create button
        addRenderableWidget(new ModernButton(centeredLeft(PANEL_WIDTH), y, PANEL_WIDTH, 28,
                Component.literal("CREATE GAME"),
                btn -> sendAction("create_lobby", ""), 
                RenderUtils.COLOR_SUCCESS, RenderUtils.color(255, 100, 220, 130), RenderUtils.COLOR_TEXT, 6));
        
        y += 52;
        // The bottom button sits 38 pixels above the panel bottom whatever y has reached, as do
        // the bottom buttons in the other layouts.
        addWideButton(Component.literal("BACK"), panelY + PANEL_H - 38, btn -> this.onClose());
    }

    private void initLobbyUI(int centerX, int y, int panelY) {
        addHeader(Component.literal("PILLARS OF FORTUNE — LOBBY").withStyle(ChatFormatting.BOLD), y);
        y += 32;

        ModernButton count = new ModernButton(centeredLeft(PANEL_WIDTH), y, PANEL_WIDTH, 18,
                Component.literal("Players in lobby: " + lobbyCount).withStyle(ChatFormatting.AQUA),
                btn -> {}, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_TEXT, 4);
        count.active = false;
        addRenderableWidget(count);
        y += 26;

        // Only the host gets editable settings and a start button; others see a read-only summary
        // of the same synced values.
        if (isHost) {
            // Configuration Grid
            ModernButton confTitle = new ModernButton(centeredLeft(PANEL_WIDTH), y, PANEL_WIDTH, 16,
                    Component.literal("— GAME SETTINGS —").withStyle(ChatFormatting.GOLD),
                    btn -> {}, RenderUtils.color(0,0,0,0), RenderUtils.color(0,0,0,0), RenderUtils.COLOR_ACCENT, 0);
            confTitle.active = false;
            addRenderableWidget(confTitle);
            y += 22;

            int buttonWidth = 40;
            // Minus, label and plus fill PANEL_WIDTH exactly: 40 + 6 + labelWidth + 6 + 40, with
            // labelWidth = PANEL_WIDTH - 92.
            int labelWidth = PANEL_WIDTH - (buttonWidth * 2) - 12;

            // Pillar Height
            int startX = centeredLeft(PANEL_WIDTH);
            // Each settings button clamps the local field, sends it as "key:value" (one +10 from
            // 40 sends "pillar_height:50"), then rebuilds so the label shows the new value without
            // waiting for the next sync. Pillar height stays within 20 to 80.
            addRenderableWidget(new ModernButton(startX, y, buttonWidth, 20, Component.literal("-10"), btn -> { pillarHeight = Math.max(20, pillarHeight - 10); sendAction("config", "pillar_height:" + pillarHeight); init(); }));
            ModernButton pillarHeightLabel = new ModernButton(startX + buttonWidth + 6, y, labelWidth, 20, Component.literal("PILLAR HEIGHT: " + pillarHeight), btn -> {}, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_TEXT, 4);
            pillarHeightLabel.active = false;
            addRenderableWidget(pillarHeightLabel);
            addRenderableWidget(new ModernButton(startX + buttonWidth + labelWidth + 12, y, buttonWidth, 20, Component.literal("+10"), btn -> { pillarHeight = Math.min(80, pillarHeight + 10); sendAction("config", "pillar_height:" + pillarHeight); init(); }));
            y += 26;

            // Item Interval (ticks shown as seconds)
            String intervalStr = String.format("ITEM EVERY: %.1fS", itemInterval / 20.0);
            addRenderableWidget(new ModernButton(startX, y, buttonWidth, 20, Component.literal("-0.5s"), btn -> { itemInterval = Math.max(10, itemInterval - 10); sendAction("config", "item_interval:" + itemInterval); init(); }));
            ModernButton itemIntervalLabel = new ModernButton(startX + buttonWidth + 6, y, labelWidth, 20, Component.literal(intervalStr), btn -> {}, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_TEXT, 4);
            itemIntervalLabel.active = false;
            addRenderableWidget(itemIntervalLabel);
            addRenderableWidget(new ModernButton(startX + buttonWidth + labelWidth + 12, y, buttonWidth, 20, Component.literal("+0.5s"), btn -> { itemInterval = Math.min(200, itemInterval + 10); sendAction("config", "item_interval:" + itemInterval); init(); }));
            y += 26;

            // Lava Toggle
            int lavaColor = lavaEnabled ? RenderUtils.COLOR_DANGER : RenderUtils.COLOR_BG_DARK;
            int lavaHover = lavaEnabled ? RenderUtils.color(255, 255, 80, 100) : RenderUtils.COLOR_BG_HOVER;
            // The toggle flips the local flag and sends "lava_enabled:true" or
            // "lava_enabled:false"; the rebuild then adds or removes the lava speed row below.
            addRenderableWidget(new ModernButton(startX, y, PANEL_WIDTH, 20, 
                    Component.literal("RISING LAVA: " + (lavaEnabled ? "ON" : "OFF")), 
                    btn -> { lavaEnabled = !lavaEnabled; sendAction("config", "lava_enabled:" + lavaEnabled); init(); }, 
                    lavaColor, lavaHover, RenderUtils.COLOR_TEXT, 4));
            y += 26;

            // The speed row exists only while lava is enabled; its buttons step by 2 within 3 to
            // 60, so from the default 10 three minus clicks give 8, 6, 4 and a fourth clamps to 3.
            if (lavaEnabled) {
                // Lava Speed
                addRenderableWidget(new ModernButton(startX, y, buttonWidth, 20, Component.literal("-2s"), btn -> { lavaSpeed = Math.max(3, lavaSpeed - 2); sendAction("config", "lava_speed:" + lavaSpeed); init(); }));
                ModernButton lavaSpeedLabel = new ModernButton(startX + buttonWidth + 6, y, labelWidth, 20, Component.literal("LAVA SPEED: " + lavaSpeed + "S PER LEVEL"), btn -> {}, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_TEXT, 4);
                lavaSpeedLabel.active = false;
                addRenderableWidget(lavaSpeedLabel);
                addRenderableWidget(new ModernButton(startX + buttonWidth + labelWidth + 12, y, buttonWidth, 20, Component.literal("+2s"), btn -> { lavaSpeed = Math.min(60, lavaSpeed + 2); sendAction("config", "lava_speed:" + lavaSpeed); init(); }));
                y += 26;
            }

            y += 8;
            // This only sends the request; the layout switches once a sync reports a new phase,
            // since phase is only assigned in updateFromSync.
            addRenderableWidget(new ModernButton(centeredLeft(PANEL_WIDTH), y, PANEL_WIDTH, 28,
                    Component.literal("START GAME").withStyle(ChatFormatting.BOLD),
                    btn -> sendAction("start_game", ""), 
                    RenderUtils.COLOR_SUCCESS, RenderUtils.color(255, 100, 220, 130), RenderUtils.COLOR_TEXT, 6));
            y += 36;
        } else {
            // Non-hosts get a waiting notice and below it a one-line summary built from the same
            // synced fields, formatting the interval like the host row and showing lava speed only
            // when lava is on.
            ModernButton wait = new ModernButton(centeredLeft(PANEL_WIDTH), y, PANEL_WIDTH, 20,
                    Component.literal("Waiting for host to start the game...").withStyle(ChatFormatting.YELLOW),
                    btn -> {}, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_TEXT_DIM, 4);
            wait.active = false;
            addRenderableWidget(wait);
            y += 28;
            
            // Show current config to non-hosts
            ModernButton info = new ModernButton(centeredLeft(PANEL_WIDTH), y, PANEL_WIDTH, 14,
                    Component.literal("Pillar: " + pillarHeight + "  |  Items: " + String.format("%.1fs", itemInterval / 20.0) + "  |  Lava: " + (lavaEnabled ? "ON (" + lavaSpeed + "s)" : "OFF")),
                    btn -> {}, RenderUtils.color(0,0,0,0), RenderUtils.color(0,0,0,0), RenderUtils.COLOR_TEXT_DIM, 0);
            info.active = false;
            addRenderableWidget(info);
            y += 24;
        }

        // Sends leave_lobby and then closes; the other close buttons in this class send nothing.
        addWideButton(Component.literal("LEAVE LOBBY"), panelY + PANEL_H - 38, btn -> {
            sendAction("leave_lobby", "");
            this.onClose();
        });
    }

    private void initActiveUI(int centerX, int y, int panelY) {
        addHeader(Component.literal("PILLARS OF FORTUNE — LIVE").withStyle(ChatFormatting.BOLD, ChatFormatting.RED), y);
        y += 32;

        ModernButton alive = new ModernButton(centeredLeft(PANEL_WIDTH), y, PANEL_WIDTH, 20,
                Component.literal("Players alive: " + aliveCount).withStyle(ChatFormatting.GREEN),
                btn -> {}, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_TEXT, 4);
        alive.active = false;
        addRenderableWidget(alive);
        y += 28;

        // The lava row appears only when the synced settings have lava on; its label uses the
        // latest lavaHeight, and a changed height triggers a rebuild through updateFromSync.
        if (lavaEnabled) {
            ModernButton lavaInfo = new ModernButton(centeredLeft(PANEL_WIDTH), y, PANEL_WIDTH, 18,
                    Component.literal("Lava Height: " + lavaHeight).withStyle(ChatFormatting.RED),
                    btn -> {}, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_DANGER, 4);
            lavaInfo.active = false;
            addRenderableWidget(lavaInfo);
            y += 28;
        }

        // Only the host gets the force_stop button, and it sends the action on the first click.
        if (isHost) {
            y += 12;
            addRenderableWidget(new ModernButton(centeredLeft(PANEL_WIDTH), y, PANEL_WIDTH, 24,
                    Component.literal("FORCE STOP"),
                    btn -> sendAction("force_stop", ""), 
                    RenderUtils.COLOR_DANGER, RenderUtils.color(255, 255, 80, 100), RenderUtils.COLOR_TEXT, 4));
        }

        addWideButton(Component.literal("CLOSE HUD"), panelY + PANEL_H - 38, btn -> this.onClose());
    }

    private void initEndedUI(int centerX, int y, int panelY) {
        addHeader(Component.literal("PILLARS OF FORTUNE — FINISHED").withStyle(ChatFormatting.BOLD, ChatFormatting.GOLD), y);
        y += 36;

        ModernButton msg = new ModernButton(centeredLeft(PANEL_WIDTH), y, PANEL_WIDTH, 20,
                Component.literal("Game over! Returning to spawn...").withStyle(ChatFormatting.YELLOW),
                btn -> {}, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_BG_DARK, RenderUtils.COLOR_TEXT, 4);
        msg.active = false;
        addRenderableWidget(msg);
        y += 40;

        addWideButton(Component.literal("CLOSE"), panelY + PANEL_H - 38, btn -> this.onClose());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float pt) {
        // Dims the whole screen first, then draws the centred 440 by 320 panel over it.
        g.fill(0, 0, this.width, this.height, RenderUtils.color(160, 0, 0, 0));
        int px = (this.width - PANEL_W) / 2;
        int py = (this.height - PANEL_H) / 2;
        RenderUtils.drawRoundedRect(g, px, py, PANEL_W, PANEL_H, 12, RenderUtils.COLOR_BG_DARK);
        // The 2-pixel outline takes the danger color while the game is live and a fixed color in
        // every other phase.
        int border = phase.equals("ACTIVE") ? RenderUtils.COLOR_DANGER : RenderUtils.color(120, 255, 255, 255);
        RenderUtils.drawRoundedOutline(g, px, py, PANEL_W, PANEL_H, 12, 2, border);
        super.extractRenderState(g, mx, my, pt);
    }

    @Override
    public boolean shouldCloseOnEsc() { return true; }

    /**
     * Every action reaches the server as a name/value pair; actions without a setting pass an
     * empty value, and config values use the "key:value" form.
     */
    private void sendAction(String action, String value) {
        ClientPlayNetworking.send(new WispNetworking.PofActionPayload(action, value));
    }
}
