// Stand-in for Forge's ForgeEventFactory: the destroy event of a player's item, printed.
package net.minecraftforge.event;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class ForgeEventFactory {
    private ForgeEventFactory() {
    }

    public static void onPlayerDestroyItem(Player player, ItemStack stack, InteractionHand hand) {
        // Only prints; Forge posts PlayerDestroyItemEvent on its bus.
        System.out.println("[destroy item event] " + player + " " + ForgeRegistries.ITEMS.getKey(stack.m_41720_())
                + " damage " + stack.m_41773_() + "/" + stack.m_41776_() + " hand " + hand);
    }
}
