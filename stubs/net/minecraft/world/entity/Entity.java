// Stand-in for the host: anything in the world with a position, motion and facing. No physics.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import java.util.UUID;

public abstract class Entity {
    private final EntityType<?> type;
    protected Level level;
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private final UUID uuid = UUID.randomUUID();
    private final RandomSource random = RandomSource.create();
    private boolean removed;
    /** Set when the motion changed; the server then sends it to the entity's client. */
    public boolean hurtMarked;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(blockPosition());
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public UUID getUUID() {
        return uuid;
    }

    public RandomSource getRandom() {
        return random;
    }

    public Component getName() {
        return Component.translatable(type.getDescriptionId());
    }

    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    public boolean isRemoved() {
        return removed;
    }

    protected double eyeHeight() {
        // Eyes sit at the feet unless a subclass overrides this; Minecraft takes eye height from
        // the entity's dimensions.
        return 0.0;
    }

    /** Turns the entity to face a point, the way a player turns the mouse. */
    public void lookAt(double targetX, double targetY, double targetZ) {
        double dx = targetX - x;
        double dy = targetY - (y + eyeHeight());
        double dz = targetZ - z;
        // Neither angle is wrapped to -180..180 here, unlike Minecraft's lookAt.
        yRot = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        xRot = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
    }

    public Vec3 getViewVector(float partialTick) {
        // partialTick is ignored; Minecraft blends the previous and current rotation by it.
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(yRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** Walks the view ray from the eyes in small steps and returns the first solid block within reach. */
    public HitResult pick(double distance, float partialTick, boolean hitFluids) {
        Vec3 view = getViewVector(partialTick);
        Vec3 point = new Vec3(x, y + eyeHeight(), z);
        // Steps 0.05 along the ray and treats any non-air block as a full cube, where Minecraft
        // clips exactly against block shapes, so thin blocks and corners may differ.
        for (double travelled = 0; travelled <= distance; travelled += 0.05) {
            point = new Vec3(x + view.x * travelled, y + eyeHeight() + view.y * travelled, z + view.z * travelled);
            BlockPos pos = BlockPos.containing(point.x, point.y, point.z);
            BlockState state = level.getBlockState(pos);
            if (!state.isAir() && (hitFluids || state.getFluidState().isEmpty())) {
                return new BlockHitResult(point, pos, false);
            }
        }
        return new BlockHitResult(point, BlockPos.containing(point.x, point.y, point.z), true);
    }
}
