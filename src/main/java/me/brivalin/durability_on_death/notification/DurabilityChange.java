/*
 * Carries one item's death-damage result from the handler to the notifier, with name and style
 * taken from the pre-damage copy.
 */
package me.brivalin.durability_on_death.notification;

import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

/** Immutable per-item feedback generated only when durability was actually lost. */
public record DurabilityChange(Component itemName, UnaryOperator<Style> itemStyle,
                               int maxDamage, int beforeRemaining, int afterRemaining, boolean broken) {
    /**
     * Clamped at zero; for example, 10 before and 4 after gives 6.
     */
    public int lostPoints() {
        return Math.max(0, beforeRemaining - afterRemaining);
    }
}
