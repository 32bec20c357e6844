package me.brivalin.durability_on_death.event;

import static me.brivalin.durability_on_death.TestServer.give;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import me.brivalin.durability_on_death.TestServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerDeathDurabilityHandlerTest {
    /**
     * Lava with the is_fire tag and no causing entity. This lets the blacklists by type id and by
     * type tag each be matched against the same source.
     */
    private static final DamageSource LAVA = new DamageSource("minecraft:lava", null, "minecraft:is_fire");

    @TempDir
    Path runDir;

    @Test
    void deathWearsDownTargetedItemsAndBreaksWornOnes() throws Exception {
        ServerPlayer player = TestServer.playerOn(runDir, "");
        ItemStack chestplate = give(player, EquipmentSlot.CHEST.inventorySlot, "minecraft:iron_chestplate", 500);
        ItemStack shield = give(player, EquipmentSlot.OFFHAND.inventorySlot, "minecraft:shield", 30);
        ItemStack sword = give(player, 0, "minecraft:iron_sword", 100);
        ItemStack stored = give(player, 9, "minecraft:iron_axe", 100);

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            player.die(LAVA);
        } finally {
            System.setOut(out);
        }

        // 500 at 20 percent is 100, and the flat part adds 40, giving 140. The sword gets the same
        // sum: 20 + 40 = 60.
        assertEquals(140, chestplate.m_41773_());
        assertEquals(60, sword.m_41773_());
        // With the default targets, the stack in slot 9 is not chosen, while the one in slot 0 is.
        assertEquals(0, stored.m_41773_());
        // The shield's 30 × 20% = 6, plus 40, is 46. That is more than its 30 durability, so the
        // stack breaks and ends up empty.
        assertTrue(shield.m_41619_());
        assertTrue(printed.toString().contains("[break effect] Alex OFFHAND"), printed.toString());
        assertTrue(printed.toString().contains("[destroy item event] Alex minecraft:shield damage 0/30 hand OFF_HAND"));
    }

    @Test
    void eachRefusingConditionLeavesItemsUntouched() throws Exception {
        // A player with no level, used only as the causing entity of an arrow so that the death
        // counts as PvP.
        ServerPlayer killer = new ServerPlayer(null, "Killer");
        assertUntouched("[general]\nenabled = false", player -> { }, LAVA);
        assertUntouched("[death]\nenabled = false", player -> { }, LAVA);
        assertUntouched("", player -> player.gameMode = "creative", LAVA);
        assertUntouched("", player -> player.gameMode = "spectator", LAVA);
        // The game rule is set to true while applyWithKeepInventory is off, so the death must be
        // ignored.
        assertUntouched("[death.conditions]\napplyWithKeepInventory = false",
                player -> player.m_9236_().m_46469_().set(GameRules.f_46133_, true), LAVA);
        assertUntouched("[death.conditions]\napplyToPvpDeaths = false", player -> { },
                new DamageSource("minecraft:arrow", killer));
        // Each blacklist below matches LAVA or the overworld: by dimension, by type id, and by
        // type tag.
        assertUntouched("[death.conditions]\ndimensionBlacklist = [\"minecraft:overworld\"]", player -> { }, LAVA);
        assertUntouched("[death.conditions]\ndamageTypeBlacklist = [\"minecraft:lava\"]", player -> { }, LAVA);
        assertUntouched("[death.conditions]\ndamageTypeTagBlacklist = [\"minecraft:is_fire\"]", player -> { }, LAVA);
    }

    @Test
    void targetsAndFiltersChooseTheItemsAndEachStackIsDamagedOnce() throws Exception {
        // Armor is not targeted, the main inventory is, and the axe is blacklisted by id.
        ServerPlayer player = TestServer.playerOn(runDir, "[death.targets]\narmor = false\nmainInventory = true\n"
                + "[death.filters]\nitemBlacklist = [\"minecraft:iron_axe\"]");
        ItemStack helmet = give(player, EquipmentSlot.HEAD.inventorySlot, "minecraft:iron_helmet", 100);
        ItemStack axe = give(player, 0, "minecraft:iron_axe", 100);
        // The immunity tag keeps this stack out, even though its slot is targeted.
        ItemStack trident = give(player, 1, "minecraft:trident", 100, "durability_on_death:immune_to_death_damage");
        ItemStack hoe = give(player, 9, "minecraft:iron_hoe", 100);
        // The same hoe stack object now sits in slots 2 and 9. It must lose 60 once, not 120.
        player.m_150109_().setItem(2, hoe);
        player.die(LAVA);
        assertEquals(List.of(0, 0, 0, 60), List.of(helmet.m_41773_(), axe.m_41773_(), trident.m_41773_(), hoe.m_41773_()));
    }

    @Test
    void withoutBreakingAWornItemKeepsOneDurability() throws Exception {
        // With breaking off, the 46 points due are capped so that the shield keeps one durability:
        // 29 of 30.
        ServerPlayer player = TestServer.playerOn(runDir, "[death]\ncanBreakItems = false");
        ItemStack shield = give(player, EquipmentSlot.OFFHAND.inventorySlot, "minecraft:shield", 30);
        player.die(LAVA);
        assertFalse(shield.m_41619_());
        assertEquals(29, shield.m_41773_());
        // "(X)" marks a broken item in the death summary, so it must not appear here.
        assertFalse(player.chat.get(0).contains("(X)"));
    }

    /**
     * Each case gets a new server and player from its own config, and setup runs before the sword
     * is given. The toml is passed as the failure message to name the case that failed.
     */
    private void assertUntouched(String toml, Consumer<ServerPlayer> setup, DamageSource source) throws Exception {
        ServerPlayer player = TestServer.playerOn(runDir, toml);
        setup.accept(player);
        ItemStack sword = give(player, 0, "minecraft:iron_sword", 100);
        player.die(source);
        assertEquals(0, sword.m_41773_(), toml);
        assertTrue(player.chat.isEmpty(), toml);
    }
}
