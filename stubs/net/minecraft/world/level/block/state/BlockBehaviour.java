// Stand-in for the host: block settings.
package net.minecraft.world.level.block.state;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;

public abstract class BlockBehaviour {
    public static class Properties {
        ResourceKey<Block> id;
        boolean liquid;

        public static Properties of() {
            return new Properties();
        }

        /**
         * Ignores the value in this stub, whereas Minecraft sets break time and explosion
         * resistance.
         */
        public Properties strength(float strength) {
            return this;
        }

        /**
         * Ignores the sound here, unlike Minecraft.
         */
        public Properties sound(SoundType sound) {
            return this;
        }

        public Properties setId(ResourceKey<Block> id) {
            this.id = id;
            return this;
        }

        public Properties liquid() {
            this.liquid = true;
            return this;
        }

        public ResourceKey<Block> id() {
            return id;
        }

        public boolean isLiquid() {
            return liquid;
        }
    }
}
