/*
 * Registers the mod with Forge and passes the server config spec from ServerDurabilityConfig to
 * the loading context, so Forge loads that file and fires its config events.
 */
package me.brivalin.durability_on_death;

import me.brivalin.durability_on_death.config.ServerDurabilityConfig;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(DurabilityOnDeath.MOD_ID)
public final class DurabilityOnDeath {
    public static final String MOD_ID = "durability_on_death";

    public DurabilityOnDeath(FMLJavaModLoadingContext context) {
        context.registerConfig(ModConfig.Type.SERVER, ServerDurabilityConfig.SPEC);
    }
}
