// Stand-in for the host: a boss bar the server shows to chosen players.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ServerBossEvent extends BossEvent {
    /**
     * Every bar ever created is kept here for the console's status line, while the game's class
     * keeps no such list.
     */
    private static final List<ServerBossEvent> ALL = new ArrayList<>();

    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
        ALL.add(this);
    }

    /** The visible bars a player sees, for the console's status line. */
    public static List<ServerBossEvent> shownTo(ServerPlayer player) {
        return ALL.stream().filter(bar -> bar.visible && bar.players.contains(player)).toList();
    }

    public void addPlayer(ServerPlayer player) {
        players.add(player);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player);
    }

    public void removeAllPlayers() {
        players.clear();
    }

    public Collection<ServerPlayer> getPlayers() {
        return List.copyOf(players);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
