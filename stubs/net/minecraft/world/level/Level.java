// Stand-in for Minecraft's Level: a dimension of a server, with its game rules.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import standin.Server;

public class Level {
    private final Server server;
    private final ResourceKey<Level> dimension;
    /**
     * Rules are per Level here; Minecraft's dimensions all share the server's GameRules.
     */
    private final GameRules gameRules = new GameRules();

    public Level(Server server, String dimension) {
        this.server = server;
        this.dimension = new ResourceKey<>(ResourceLocation.parse("dimension"), ResourceLocation.parse(dimension));
    }

    public Server server() {
        return server;
    }

    /** getGameRules */
    public GameRules m_46469_() {
        return gameRules;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }
}
