// Stand-in for the host: a source of random numbers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    long nextLong();

    float nextFloat();

    /**
     * Wraps java.util.Random; Minecraft's source offers far more methods.
     */
    static RandomSource create() {
        Random random = new Random();
        return new RandomSource() {
            @Override
            public long nextLong() {
                return random.nextLong();
            }

            @Override
            public float nextFloat() {
                return random.nextFloat();
            }
        };
    }
}
