// Stand-in for the host: a flat world (grass at y 63, stone below, bedrock at -64, air above) plus a map of changed blocks, and its entities.
package net.minecraft.world.level;

import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves blocks from a map of changes laid over fixed flat terrain and keeps entities in a plain
 * list; there is no chunk loading, ticking or neighbour update.
 */
public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension")), Identifier.withDefaultNamespace("overworld"));
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 319;
    private static final int GROUND_Y = 63;

    private final Map<BlockPos, BlockState> changed = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    private long dayTime;
    private String weather = "clear";

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public int getMinY() {
        return MIN_Y;
    }

    public int getMaxY() {
        return MAX_Y;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = changed.get(pos);
        if (state != null) {
            return state;
        }
        int y = pos.getY();
        if (y < MIN_Y || y > MAX_Y || y > GROUND_Y) {
            return Blocks.AIR.defaultBlockState();
        }
        return (y == MIN_Y ? Blocks.BEDROCK : y == GROUND_Y ? Blocks.GRASS_BLOCK : Blocks.STONE).defaultBlockState();
    }

    /** Flags (neighbour updates, client sync) have no meaning in the stand-in. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < MIN_Y || pos.getY() > MAX_Y) {
            return false;
        }
        changed.put(pos.immutable(), state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    /** The first free y above the top block of the column (both heightmap kinds count any block). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = MAX_Y; y >= MIN_Y; y--) {
            if (!getBlockState(cursor.set(x, y, z)).isAir()) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    /**
     * Matches only entities whose position lies inside the box, where Minecraft tests whether each
     * entity's bounding box intersects it.
     */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && area.contains(entity.getX(), entity.getY(), entity.getZ())) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** Clears every block but bedrock and barriers within the blast radius; no damage, no drops. */
    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        int r = (int) Math.ceil(radius);
        BlockPos centre = BlockPos.containing(x, y, z);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = centre.offset(dx, dy, dz);
                    BlockState state = getBlockState(pos);
                    // Blast resistance plays no part and source and interaction are ignored; in
                    // Minecraft obsidian and similar blocks survive, and NONE breaks no blocks at
                    // all.
                    if (dx * dx + dy * dy + dz * dz <= radius * radius && !state.isAir()
                            && !state.is(Blocks.BEDROCK) && !state.is(Blocks.BARRIER)) {
                        setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                    }
                }
            }
        }
        Main.print(String.format("[explosion] power %.1f at %s", radius, centre));
    }

    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public enum ExplosionInteraction {
        NONE, BLOCK, MOB, TNT
    }
}
