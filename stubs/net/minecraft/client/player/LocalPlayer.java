// Stand-in for the host: the client's own player; sounds it plays are printed.
package net.minecraft.client.player;

import net.minecraft.client.main.Main;
import net.minecraft.sounds.SoundEvent;

public class LocalPlayer {
    public void playSound(SoundEvent sound, float volume, float pitch) {
        Main.print("[sound] " + sound + String.format(" volume %.2f pitch %.2f", volume, pitch));
    }
}
