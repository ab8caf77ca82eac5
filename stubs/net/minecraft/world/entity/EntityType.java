// Stand-in for the host: the entity types the mod names, registered under minecraft ids.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import java.util.List;

public final class EntityType<T extends Entity> {
    /**
     * Each mob type here builds a plain Mob, not a dedicated class such as Zombie as in Minecraft.
     */
    public static final EntityType<Mob> ZOMBIE = register("zombie", Mob::new);
    public static final EntityType<Mob> SKELETON = register("skeleton", Mob::new);
    public static final EntityType<Mob> CREEPER = register("creeper", Mob::new);
    public static final EntityType<Mob> SPIDER = register("spider", Mob::new);
    public static final EntityType<Mob> ENDERMAN = register("enderman", Mob::new);
    public static final EntityType<Mob> WITCH = register("witch", Mob::new);
    public static final EntityType<Mob> BLAZE = register("blaze", Mob::new);
    public static final EntityType<Mob> GHAST = register("ghast", Mob::new);
    public static final EntityType<Mob> WITHER_SKELETON = register("wither_skeleton", Mob::new);
    public static final EntityType<Mob> WOLF = register("wolf", Mob::new);
    public static final EntityType<Mob> PHANTOM = register("phantom", Mob::new);
    public static final EntityType<Mob> WARDEN = register("warden", Mob::new);
    public static final EntityType<Mob> ENDER_DRAGON = register("ender_dragon", Mob::new);
    public static final EntityType<Mob> WITHER = register("wither", Mob::new);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", LightningBolt::new);
    public static final EntityType<ItemEntity> ITEM = register("item", null);
    public static final EntityType<PrimedTnt> TNT = register("tnt", null);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", null);
    public static final EntityType<Player> PLAYER = register("player", null);

    static {
        // Killers the death message race names by id.
        for (String path : List.of("drowned", "husk", "pillager")) {
            register(path, Mob::new);
        }
    }

    private final EntityFactory<T> factory;

    private EntityType(EntityFactory<T> factory) {
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String path, EntityFactory<T> factory) {
        EntityType<T> type = new EntityType<>(factory);
        BuiltInRegistries.ENTITY_TYPE.add(Identifier.withDefaultNamespace(path), type);
        return type;
    }

    /** A new entity of this type, not yet in the level; null for types built another way. */
    public T create(Level level, EntitySpawnReason reason) {
        // Item, TNT and experience-orb types have no factory here and give null, though Minecraft
        // builds them; the player type gives null in both.
        return factory == null ? null : factory.create(this, level);
    }

    /** Creates the entity standing on the block's centre and adds it to the level. */
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level, reason);
        if (entity != null) {
            // Facing stays 0 and no spawn setup runs here; Minecraft picks a random yaw and
            // finalizes mob spawns.
            entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
            level.addFreshEntity(entity);
        }
        return entity;
    }

    public String getDescriptionId() {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath();
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
