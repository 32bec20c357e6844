// The example: plays the game's part. It starts the stand-in server with the mod on a run folder, lets a
// player use a tool and die, prints what happened and stops the server.
package standin;

import java.nio.file.Path;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(Path.of(args.length > 0 ? args[0] : "run"));
        System.out.println("Config: " + server.configDir.resolve("durability_on_death-server.toml").toAbsolutePath());

        ServerPlayer player = new ServerPlayer(server.overworld, "Steve");
        Inventory inventory = player.m_150109_();
        ItemStack pickaxe = new ItemStack(new Item("minecraft:iron_pickaxe", "Iron Pickaxe", 250, Rarity.COMMON));
        ItemStack sword = new ItemStack(new Item("minecraft:wooden_sword", "Wooden Sword", 59, Rarity.COMMON));
        sword.m_41721_(50);
        ItemStack bow = new ItemStack(new Item("minecraft:bow", "Bow", 384, Rarity.COMMON))
                .setHoverName(Component.m_237113_("Old Faithful").m_130940_(ChatFormatting.GOLD));
        Map<Integer, ItemStack> slots = Map.of(
                EquipmentSlot.HEAD.inventorySlot, new ItemStack(new Item("minecraft:iron_helmet", "Iron Helmet", 165, Rarity.COMMON)),
                EquipmentSlot.CHEST.inventorySlot, new ItemStack(new Item("minecraft:diamond_chestplate", "Diamond Chestplate", 528, Rarity.COMMON)),
                EquipmentSlot.OFFHAND.inventorySlot, new ItemStack(new Item("minecraft:shield", "Shield", 336, Rarity.COMMON)),
                0, pickaxe,
                1, sword,
                2, bow,
                10, new ItemStack(new Item("minecraft:elytra", "Elytra", 432, Rarity.UNCOMMON)));
        slots.forEach(inventory::setItem);

        for (int use = 0; use < 5; use++) {
            pickaxe.m_41622_(1, player, broken -> broken.m_21166_(EquipmentSlot.MAINHAND));
        }
        System.out.println("Iron Pickaxe after 5 uses: " + (250 - pickaxe.m_41773_()) + "/250");

        player.die(new DamageSource("minecraft:lava", null, "minecraft:is_fire"));
        slots.keySet().stream().sorted().forEach(slot -> {
            ItemStack stack = slots.get(slot);
            System.out.println("slot " + slot + ": " + stack.m_41720_().name() + " "
                    + (stack.m_41619_() ? "broken" : (stack.m_41776_() - stack.m_41773_()) + "/" + stack.m_41776_()));
        });
        server.stop();
    }
}
