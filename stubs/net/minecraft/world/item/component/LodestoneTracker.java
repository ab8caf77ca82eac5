// Stand-in for the host: where a compass points.
package net.minecraft.world.item.component;

import net.minecraft.core.GlobalPos;

import java.util.Optional;

public record LodestoneTracker(Optional<GlobalPos> target, boolean tracked) {
    @Override
    public String toString() {
        return target.map(pos -> pos.pos().toString()).orElse("nowhere");
    }
}
