package me.brivalin.durability_on_death;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import standin.Server;

/** Starts the stand-in server with the mod, as the game would, and gives its players items. */
public final class TestServer {
    private TestServer() {
    }

    /** Starts on runDir after writing toml as the mod's server config file. */
    public static Server start(Path runDir, String toml) throws Exception {
        // The serverconfig folder does not exist in a new run folder, and writeString cannot
        // create it.
        Files.createDirectories(configFile(runDir).getParent());
        Files.writeString(configFile(runDir), toml);
        return new Server(runDir);
    }

    /** A player in the overworld of a server started on a new folder inside parent, with toml as its config. */
    public static ServerPlayer playerOn(Path parent, String toml) throws Exception {
        // Each call gets its own run folder, so tests that start several players never read each
        // other's config file.
        return new ServerPlayer(start(Files.createTempDirectory(parent, "run"), toml).overworld, "Alex");
    }

    public static Path configFile(Path runDir) {
        return runDir.resolve("serverconfig").resolve(DurabilityOnDeath.MOD_ID + "-server.toml");
    }

    /** Puts a new stack of the item id, named by its id, in the player's inventory slot. */
    public static ItemStack give(ServerPlayer player, int slot, String id, int maxDamage, String... tags) {
        // The item's name is its id, so chat and tooltips show ids such as "minecraft:shield (X)".
        ItemStack stack = new ItemStack(new Item(id, id, maxDamage, Rarity.COMMON, tags));
        player.m_150109_().setItem(slot, stack);
        return stack;
    }
}
