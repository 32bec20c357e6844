/*
 * Pure, stateless helpers for item durability: they scale incoming damage by a multiplier with
 * random rounding, size the loss taken on death, and turn remaining durability into a count of
 * filled bar segments.
 */
package me.brivalin.durability_on_death.util;

import java.util.function.DoubleSupplier;

public final class DurabilityMath {
    private DurabilityMath() {
    }

    public static int scaleDamage(int damage, double multiplier, DoubleSupplier chanceRoll) {
        if (damage <= 0 || multiplier <= 0.0D) {
            return 0;
        }

        if (multiplier == 1.0D) {
            return damage;
        }

        double raw = damage * multiplier;
        if (raw >= Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }

        // For example, damage 3 at multiplier 1.5 gives raw 4.5, so the result is 5 when the roll
        // is below 0.5 and 4 otherwise.
        int integerPart = (int) Math.floor(raw);
        double fraction = raw - integerPart;

        // Round up with a probability equal to the fractional part.
        if (fraction > 0.0D && chanceRoll.getAsDouble() < fraction) {
            return integerPart + 1;
        }

        return integerPart;
    }

    public static int deathDamage(int maxDamage, double lossPercent, int flatLoss, int minimumLoss) {
        // Since && binds tighter than ||, a positive maxDamage returns zero only when both percent
        // and flat loss are non-positive.
        if (maxDamage <= 0 || lossPercent <= 0.0D && flatLoss <= 0) {
            return 0;
        }

        long damage = Math.round(maxDamage * lossPercent / 100.0D) + flatLoss;
        damage = Math.max(0L, damage);
        // The minimum is applied after clamping at zero, so it still forces a loss when percent
        // plus flat comes out negative.
        damage = Math.max(damage, minimumLoss);
        return (int) Math.min(damage, Integer.MAX_VALUE);
    }

    public static int remainingDurability(int maxDamage, int itemDamage) {
        return Math.max(0, Math.min(maxDamage, maxDamage - itemDamage));
    }

    public static int filledBarSegments(int remaining, int maxDamage, int totalSegments) {
        if (maxDamage <= 0 || totalSegments <= 0) {
            return 0;
        }
        int boundedRemaining = Math.max(0, Math.min(maxDamage, remaining));
        // For example, 50 of 100 over 13 segments gives 6.5, which rounds to 7.
        return (int) Math.round((double) boundedRemaining * totalSegments / maxDamage);
    }
}
