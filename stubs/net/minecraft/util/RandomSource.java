// Stand-in for Minecraft's RandomSource: random numbers for block ticks.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        return new Random()::nextInt;
    }

    int nextInt(int bound);
}
