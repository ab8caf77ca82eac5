// Stand-in for the host: the sounds the mod plays, registered under minecraft ids.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Only the listed sounds exist and get registered here, while Minecraft's class registers every
 * vanilla sound.
 */
public final class SoundEvents {
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_PLING = holder("block.note_block.pling");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BASS = holder("block.note_block.bass");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_CHIME = holder("block.note_block.chime");
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_IRON = holder("item.armor.equip_iron");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = holder("ui.button.click");
    public static final SoundEvent ENDERMAN_TELEPORT = sound("entity.enderman.teleport");
    public static final SoundEvent PLAYER_LEVELUP = sound("entity.player.levelup");
    public static final SoundEvent ENDER_DRAGON_GROWL = sound("entity.ender_dragon.growl");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = sound("ui.toast.challenge_complete");
    public static final SoundEvent ITEM_PICKUP = sound("entity.item.pickup");
    public static final SoundEvent BEACON_ACTIVATE = sound("block.beacon.activate");
    public static final SoundEvent ZOMBIE_AMBIENT = sound("entity.zombie.ambient");
    public static final SoundEvent WITCH_AMBIENT = sound("entity.witch.ambient");
    public static final SoundEvent SKELETON_AMBIENT = sound("entity.skeleton.ambient");
    public static final SoundEvent FIREWORK_ROCKET_LAUNCH = sound("entity.firework_rocket.launch");
    public static final SoundEvent TNT_PRIMED = sound("entity.tnt.primed");
    public static final SoundEvent ANVIL_LAND = sound("block.anvil.land");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = sound("block.enchantment_table.use");
    public static final SoundEvent LAVA_POP = sound("block.lava.pop");

    private SoundEvents() {
    }

    private static SoundEvent sound(String path) {
        return holder(path).value();
    }

    private static Holder.Reference<SoundEvent> holder(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        return BuiltInRegistries.SOUND_EVENT.add(id, new SoundEvent(id));
    }
}
