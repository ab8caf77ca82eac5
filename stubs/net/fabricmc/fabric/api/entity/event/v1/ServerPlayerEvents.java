// Stand-in for the host: asked before a player dies; any false cancels the death.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;

public final class ServerPlayerEvents {
    public static final Event<AllowDeath> ALLOW_DEATH = new Event<>(listeners -> (player, source, amount) -> {
        boolean allow = true;
        for (AllowDeath listener : listeners) {
            // Listeners after a false one still run here; Fabric returns at the first false.
            allow &= listener.allowDeath(player, source, amount);
        }
        return allow;
    });

    private ServerPlayerEvents() {
    }

    @FunctionalInterface
    public interface AllowDeath {
        boolean allowDeath(ServerPlayer player, DamageSource damageSource, float damageAmount);
    }
}
