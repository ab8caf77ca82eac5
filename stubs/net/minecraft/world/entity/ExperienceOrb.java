// Stand-in for the host: an experience orb with its value.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private final int value;

    public ExperienceOrb(ServerLevel level, double x, double y, double z, int value) {
        super(EntityType.EXPERIENCE_ORB, level);
        this.value = value;
        setPos(x, y, z);
    }

    public static void award(ServerLevel level, Vec3 pos, int amount) {
        // One orb holds it all; Minecraft splits the amount over several.
        level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, amount));
    }

    public int getValue() {
        return value;
    }
}
