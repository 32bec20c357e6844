/*
 * Checks that DeathDamageContext scopes are kept per stack object and nest like a stack. Only a
 * stack entered with breaking prevented has its final damage capped at one below its maximum.
 * Scopes must close innermost first.
 */
package me.brivalin.durability_on_death.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import org.junit.jupiter.api.Test;

class DeathDamageContextTest {
    @Test
    void nestedScopesCapOnlyTheirOwnStackAndCloseInOrder() {
        ItemStack outer = new ItemStack(new Item("minecraft:bow", "Bow", 10, Rarity.COMMON));
        ItemStack inner = new ItemStack(new Item("minecraft:shield", "Shield", 10, Rarity.COMMON));
        // The true flag makes capping apply to outer: 15 damage against a maximum of 10 becomes 9,
        // leaving one durability.
        DeathDamageContext.Scope outerScope = DeathDamageContext.enter(outer, true);
        DeathDamageContext.Scope innerScope = DeathDamageContext.enter(inner, false);

        assertEquals(9, DeathDamageContext.capFinalDamage(outer, 15));
        assertTrue(DeathDamageContext.wasBreakPrevented(outer));
        assertEquals(15, DeathDamageContext.capFinalDamage(inner, 15));
        assertFalse(DeathDamageContext.wasBreakPrevented(inner));
        // Only the exact stack object that was entered is active. The stack that m_41777_ returns
        // for outer is not.
        assertFalse(DeathDamageContext.isActive(outer.m_41777_()));

        // Closing the outer scope while the inner one is still open throws. The second close of
        // inner is accepted without error.
        assertThrows(IllegalStateException.class, outerScope::close);
        innerScope.close();
        innerScope.close();
        assertFalse(DeathDamageContext.isActive(inner));
    }
}
