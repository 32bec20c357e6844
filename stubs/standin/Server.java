// Stand-in for the dedicated server with Forge's mod loader: it loads the mods on the class path as Forge
// does, reads their server configs from the run folder and holds the overworld.
package standin;

import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class Server {
    public final EventBus gameBus = new EventBus();
    public final Level overworld = new Level(this, "minecraft:overworld");
    public final Path configDir;
    private final List<FMLJavaModLoadingContext> mods = new ArrayList<>();

    /** Loads every mod that a META-INF/mods.toml on the class path lists, then its server configs. */
    public Server(Path runDir) throws Exception {
        // Server configs live in the run folder here, while Forge keeps them in the world's
        // serverconfig folder and seeds new ones from defaultconfigs.
        this.configDir = runDir.resolve("serverconfig");
        for (URL modsToml : Collections.list(Server.class.getClassLoader().getResources("META-INF/mods.toml"))) {
            loadMods(modsToml.toURI());
        }
        loadConfigs(ModConfigEvent.Loading::new);
    }

    /** Reads the server config files again, as after an edit. */
    public void reloadConfigs() throws IOException {
        loadConfigs(ModConfigEvent.Reloading::new);
    }

    public void stop() {
        for (FMLJavaModLoadingContext mod : mods) {
            for (ModConfig config : mod.configs) {
                config.getSpec().unload();
                mod.modBus.post(new ModConfigEvent.Unloading(config));
            }
        }
    }

    private void loadConfigs(Function<ModConfig, ModConfigEvent> event) throws IOException {
        Files.createDirectories(configDir);
        for (FMLJavaModLoadingContext mod : mods) {
            for (ModConfig config : mod.configs) {
                config.getSpec().load(configDir.resolve(config.getFileName()));
                mod.modBus.post(event.apply(config));
            }
        }
    }

    /**
     * Scans the classes beside mods.toml, reading their annotations without loading them, constructs
     * each listed mod's @Mod class and registers its @Mod.EventBusSubscriber classes.
     */
    private void loadMods(URI modsToml) throws Exception {
        if (modsToml.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(modsToml, Map.of());
            } catch (FileSystemAlreadyExistsException alreadyOpen) {
                // Scanned by an earlier server.
            }
        }
        Path tomlFile = Path.of(modsToml);
        Map<String, FMLJavaModLoadingContext> contexts = new HashMap<>();
        for (Config mod : new TomlParser().parse(Files.readString(tomlFile)).<List<Config>>get("mods")) {
            contexts.put(mod.get("modId"), new FMLJavaModLoadingContext(mod.get("modId")));
        }
        List<Class<?>> annotated = new ArrayList<>();
        try (Stream<Path> files = Files.walk(tomlFile.getParent().getParent())) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                for (AnnotationNode annotation : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                    if (annotation.desc.startsWith("Lnet/minecraftforge/fml/common/Mod")) {
                        annotated.add(Class.forName(node.name.replace('/', '.')));
                    }
                }
            }
        }
        for (Class<?> type : annotated) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && contexts.containsKey(mod.value())) {
                // Only a constructor taking FMLJavaModLoadingContext is looked up, so a @Mod class
                // with just a no-argument constructor fails here with NoSuchMethodException,
                // though Forge accepts one.
                type.getConstructor(FMLJavaModLoadingContext.class).newInstance(contexts.get(mod.value()));
            }
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && contexts.containsKey(subscriber.modid())) {
                (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? contexts.get(subscriber.modid()).modBus : gameBus)
                        .register(type);
            }
        }
        mods.addAll(contexts.values());
    }
}
