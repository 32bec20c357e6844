/*
 * Checks the usage-wear change applied by the mixin when a tool takes ordinary damage. A used
 * stack's damage is scaled by usage.damageMultiplier, and a reload changes that factor. Stacks
 * listed in the usage item blacklist, stacks with the ignore tag, or a disabled master switch get
 * normal wear of one per use.
 */
package me.brivalin.durability_on_death.mixin;

import static me.brivalin.durability_on_death.TestServer.give;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import me.brivalin.durability_on_death.TestServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Server;

class ItemStackMixinTest {
    /**
     * Puts shears on the usage blacklist, so they always wear by one per use.
     */
    private static final String SHEARS_LISTED = "[usage.filters]\nitemBlacklist = [\"minecraft:shears\"]\n";

    @TempDir
    Path runDir;

    @Test
    void usedToolsWearByTheMultiplierUnlessListed() throws Exception {
        Server server = TestServer.start(runDir, SHEARS_LISTED);
        ServerPlayer player = new ServerPlayer(server.overworld, "Alex");
        ItemStack pickaxe = give(player, 0, "minecraft:iron_pickaxe", 250);
        ItemStack shears = give(player, 1, "minecraft:shears", 238);
        use(player, 3, pickaxe, shears);
        // With the default settings, three uses leave the pickaxe undamaged, while the listed
        // shears lose 3.
        assertEquals(0, pickaxe.m_41773_());
        assertEquals(3, shears.m_41773_());

        Files.writeString(TestServer.configFile(runDir), "[usage]\ndamageMultiplier = 2.0\n" + SHEARS_LISTED);
        server.reloadConfigs();
        use(player, 3, pickaxe, shears);
        // After the reload, three more uses at 2.0 give 3 × 2 = 6. The shears go from 3 to 6,
        // still one per use.
        assertEquals(6, pickaxe.m_41773_());
        assertEquals(6, shears.m_41773_());
    }

    @Test
    void listedTagsAndTheMasterSwitchKeepOrdinaryWear() throws Exception {
        ServerPlayer player = TestServer.playerOn(runDir, "[usage]\ndamageMultiplier = 2.0\n");
        ItemStack tagged = give(player, 0, "minecraft:trident", 250, "durability_on_death:ignore_usage_changes");
        use(player, 2, tagged);
        // The multiplier is 2.0, but the tag keeps the wear ordinary, so two uses cost 2.
        assertEquals(2, tagged.m_41773_());

        player = TestServer.playerOn(runDir, "[general]\nenabled = false\n");
        ItemStack pickaxe = give(player, 0, "minecraft:iron_pickaxe", 250);
        use(player, 2, pickaxe);
        // With the master switch off, the 2.0 multiplier is not applied either.
        assertEquals(2, pickaxe.m_41773_());
    }

    /** Uses each stack the given number of times, as the game does when a tool is used. */
    private static void use(ServerPlayer player, int times, ItemStack... stacks) {
        for (int use = 0; use < times; use++) {
            for (ItemStack stack : stacks) {
                // Calls m_41622_ with an amount of 1 and an empty break callback, as one use of a
                // tool would.
                stack.m_41622_(1, player, broken -> {
                });
            }
        }
    }
}
