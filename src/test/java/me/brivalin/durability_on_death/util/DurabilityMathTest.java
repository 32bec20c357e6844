/*
 * Checks the arithmetic for usage scaling, death damage and durability bars. Any fractional wear
 * is settled by a random roll. Death damage is a rounded percentage of the maximum plus a flat
 * amount, raised to a minimum but capped at the integer limit. A bar's filled segments are rounded
 * and clamped to the bar.
 */
package me.brivalin.durability_on_death.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.function.DoubleSupplier;

import org.junit.jupiter.api.Test;

class DurabilityMathTest {
    /**
     * Fails the test if a random roll is asked for, which shows that whole-number products need
     * none.
     */
    private static final DoubleSupplier NO_ROLL = () -> {
        throw new AssertionError("no roll expected");
    };

    @Test
    void scaleDamageRoundsTheFractionByTheRoll() {
        // 3 × 0.5 = 1.5. A roll of 0.4, below the 0.5 fraction, rounds up to 2; a roll of 0.6
        // rounds down to 1.
        assertEquals(2, DurabilityMath.scaleDamage(3, 0.5D, () -> 0.4D));
        assertEquals(1, DurabilityMath.scaleDamage(3, 0.5D, () -> 0.6D));
        assertEquals(6, DurabilityMath.scaleDamage(3, 2.0D, NO_ROLL));
        assertEquals(7, DurabilityMath.scaleDamage(7, 1.0D, NO_ROLL));
        assertEquals(0, DurabilityMath.scaleDamage(7, 0.0D, NO_ROLL));
        assertEquals(0, DurabilityMath.scaleDamage(0, 2.0D, NO_ROLL));
        // The product saturates at Integer.MAX_VALUE instead of overflowing.
        assertEquals(Integer.MAX_VALUE, DurabilityMath.scaleDamage(Integer.MAX_VALUE, 3.0D, NO_ROLL));
    }

    @Test
    void deathDamageIsRoundedPercentPlusFlatAtLeastTheMinimum() {
        assertEquals(60, DurabilityMath.deathDamage(100, 20.0D, 40, 1));
        // 2.5 percent of 100 is 2.5, which rounds to 3.
        assertEquals(3, DurabilityMath.deathDamage(100, 2.5D, 0, 1));
        // 1 percent of 10 is 0.1, rounded to 0, then raised to the minimum of 5.
        assertEquals(5, DurabilityMath.deathDamage(10, 1.0D, 0, 5));
        // No percentage and no flat amount give 0. The minimum only lifts damage that is above
        // zero.
        assertEquals(0, DurabilityMath.deathDamage(100, 0.0D, 0, 5));
        // A maximum of 0 means no durability, so even the flat 40 is not applied.
        assertEquals(0, DurabilityMath.deathDamage(0, 20.0D, 40, 1));
        assertEquals(Integer.MAX_VALUE, DurabilityMath.deathDamage(Integer.MAX_VALUE, 100000.0D, Integer.MAX_VALUE, 1));
    }

    @Test
    void filledBarSegmentsRoundAndStayInTheBar() {
        assertEquals(10, DurabilityMath.filledBarSegments(50, 100, 20));
        // 3/100 of 20 segments is 0.6, which rounds to 1; 2/100 gives 0.4, which rounds to 0.
        assertEquals(1, DurabilityMath.filledBarSegments(3, 100, 20));
        assertEquals(0, DurabilityMath.filledBarSegments(2, 100, 20));
        assertEquals(0, DurabilityMath.filledBarSegments(-5, 100, 20));
        assertEquals(20, DurabilityMath.filledBarSegments(150, 100, 20));
        // A maximum of 0 gives an empty bar rather than dividing by zero.
        assertEquals(0, DurabilityMath.filledBarSegments(5, 0, 20));
    }
}
