package me.brivalin.durability_on_death.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

import me.brivalin.durability_on_death.TestServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Server;

class ServerDurabilityConfigTest {
    @TempDir
    Path runDir;

    @Test
    void editedFileReachesSettingsAndRefusedValuesGoBackToDefaults() throws Exception {
        // The file mixes accepted values with two refused ones: a minimum below zero, and a
        // blacklist that holds one text that is not an id.
        TestServer.start(runDir, """
                [usage]
                damageMultiplier = 2.5
                [death]
                flatDamage = 5
                minimumDamage = -3
                [death.targets]
                mainInventory = true
                [death.conditions]
                dimensionBlacklist = ["minecraft:the_nether", "Not An Id!"]
                damageTypeBlacklist = ["minecraft:lava"]
                [notifications]
                entriesPerPage = 3
                """);

        ServerDurabilityConfig.Settings settings = ServerDurabilityConfig.settings();
        assertEquals(2.5D, settings.usageDamageMultiplier());
        assertEquals(5, settings.flatDamage());
        // The -3 is refused, so the default of 1 is used instead.
        assertEquals(1, settings.minimumDamage());
        assertTrue(settings.targetMainInventory());
        // One bad entry resets the whole list to its empty default, so the valid nether id is
        // dropped too.
        assertEquals(Set.of(), settings.dimensionBlacklist());
        assertEquals(Set.of(ResourceLocation.parse("minecraft:lava")), settings.damageTypeBlacklist());
        assertEquals(3, settings.entriesPerPage());
        // The file does not set this value, so it keeps its default of 20 percent.
        assertEquals(20.0D, settings.maxDurabilityDamagePercent());
        // Refused values are replaced by their defaults in the file itself, while accepted ones
        // such as flatDamage stay as written.
        String written = Files.readString(TestServer.configFile(runDir));
        assertTrue(written.contains("minimumDamage = 1"), written);
        assertTrue(written.contains("dimensionBlacklist = []"), written);
        assertTrue(written.contains("flatDamage = 5"), written);
    }

    @Test
    void emptyFolderGetsDefaultsThenReloadChangesAndUnloadOrOtherConfigsKeep() throws Exception {
        // The folder holds no config yet, so the server must create the file and use the defaults.
        Server server = new Server(runDir);
        assertEquals(ServerDurabilityConfig.Settings.defaults(), ServerDurabilityConfig.settings());
        String written = Files.readString(TestServer.configFile(runDir));
        // Counts the "key = value" lines, which shows that the generated file lists all 23
        // settings.
        assertEquals(23, written.lines().filter(line -> line.contains(" = ")).count(), written);
        assertTrue(written.contains("# Master switch. When false"), written);

        // The new file sets only one value; reloadConfigs must re-read it for the change to reach
        // the settings.
        Files.writeString(TestServer.configFile(runDir), "[death]\nenabled = false\n");
        server.reloadConfigs();
        assertEquals(false, ServerDurabilityConfig.settings().deathEnabled());

        ServerDurabilityConfig.Settings reloaded = ServerDurabilityConfig.settings();
        server.stop();
        // This event is for a config built from a different, empty spec. onConfigChanged must
        // ignore it rather than rebuild the settings from it.
        ForgeConfigSpec otherSpec = new ForgeConfigSpec.Builder().build();
        ServerDurabilityConfig.onConfigChanged(new ModConfigEvent.Loading(new ModConfig(ModConfig.Type.SERVER, otherSpec, "other")));
        assertEquals(reloaded, ServerDurabilityConfig.settings());
    }
}
