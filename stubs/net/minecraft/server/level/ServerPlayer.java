// Stand-in for the host: a player on the server; dies, drops its items and respawns at 0.5 64 0.5.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

import java.util.Set;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, String name, Minecraft client) {
        super(server.overworld(), name);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(this, client);
        setPos(0.5, 64, 0.5);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    public boolean setGameMode(GameType gameType) {
        return gameMode.changeGameModeForPlayer(gameType);
    }

    /**
     * Ignores the relative flags and the camera flag and always returns true, while the game's
     * teleport adds relative parts to the current position and rotation.
     */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives, float yRot, float xRot, boolean resetCamera) {
        this.level = level;
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        return true;
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /** overlay puts the text in the action bar instead of the chat. */
    public void sendSystemMessage(Component message, boolean overlay) {
        Main.print(connection.prefix(overlay ? "action bar" : "chat") + message.getString());
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        playNotifySound(sound, SoundSource.PLAYERS, volume, pitch);
    }

    /** A sound for this player alone. */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        connection.send(new ClientboundSoundPacket(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound), source,
                getX(), getY(), getZ(), volume, pitch, getRandom().nextLong()));
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this);
    }

    /** Mods may cancel the death; otherwise the inventory drops where the player fell. */
    @Override
    public void die(DamageSource source) {
        // Fabric fires this event in the damage path with the real damage amount, while here it
        // runs inside die with Float.MAX_VALUE.
        if (!ServerPlayerEvents.ALLOW_DEATH.invoker().allowDeath(this, source, Float.MAX_VALUE)) {
            return;
        }
        setHealth(0.0F);
        // Drops everything without checking the keepInventory game rule, which the game honours.
        for (int slot = 0; slot < getInventory().getContainerSize(); slot++) {
            ItemStack stack = getInventory().getItem(slot);
            if (!stack.isEmpty()) {
                level().addFreshEntity(new ItemEntity(level(), getX(), getY(), getZ(), stack));
            }
        }
        getInventory().clearContent();
        Main.print("[death] " + getName().getString() + " (" + source.getMsgId() + ")");
    }

    /** Called by the server one tick after death, as the respawn button would be. */
    public void respawn() {
        // Resets this same object at the fixed spawn, while the game's player list builds a new
        // player entity at the respawn point.
        this.level = server.overworld();
        setPos(0.5, 64, 0.5);
        setHealth(getMaxHealth());
        getFoodData().setFoodLevel(20);
        removeAllEffects();
        Main.print("[respawn] " + getName().getString());
    }
}
