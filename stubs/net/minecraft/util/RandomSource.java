// Stand-in for Minecraft's RandomSource.
package net.minecraft.util;

import java.util.Random;

public class RandomSource extends Random {
    /** nextDouble */
    public double m_188500_() {
        return nextDouble();
    }
}
