// Stand-in for Minecraft's Inventory: 36 slots (0-8 the hotbar), armor in 36 (feet) to 39 (head), the offhand in 40.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private final ItemStack[] slots = new ItemStack[41];
    /** selected: the selected hotbar slot. */
    public int f_35977_;

    public Inventory() {
        Arrays.fill(slots, ItemStack.EMPTY);
    }

    /** getSelectionSize: the size of the hotbar. */
    public static int m_36059_() {
        return 9;
    }

    /** getItem */
    public ItemStack m_8020_(int slot) {
        // Past slot 40 this throws; Minecraft returns EMPTY.
        return slots[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        slots[slot] = stack;
    }
}
