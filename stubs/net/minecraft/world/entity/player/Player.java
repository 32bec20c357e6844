// Stand-in for Minecraft's Player: a name, a game mode and an inventory.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    /** "survival", "creative" or "spectator". */
    public String gameMode = "survival";
    private final String name;
    private final Inventory inventory = new Inventory();

    protected Player(Level level, String name) {
        super(level);
        this.name = name;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** isCreative */
    public boolean m_7500_() {
        return gameMode.equals("creative");
    }

    /** isSpectator */
    public boolean m_5833_() {
        return gameMode.equals("spectator");
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return inventory.m_8020_(slot == EquipmentSlot.MAINHAND ? inventory.f_35977_ : slot.inventorySlot);
    }

    @Override
    public String toString() {
        // toString gives only the name here, while Minecraft's Entity.toString also shows the
        // class, entity id, level and position.
        return name;
    }
}
