// Stand-in for Minecraft's LivingEntity: equipment slots and the break effect, printed.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    protected LivingEntity(Level level) {
        super(level);
    }

    /** getItemBySlot */
    public abstract ItemStack m_6844_(EquipmentSlot slot);

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    /** broadcastBreakEvent: the break effect that nearby players see. */
    public void m_21166_(EquipmentSlot slot) {
        System.out.println("[break effect] " + this + " " + slot);
    }
}
