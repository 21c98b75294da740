// Stand-in for the host: the NeoForge loader's boot of mods (mods.toml, @Mod, buses, events).
package host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLDedicatedServerSetupEvent;
import net.neoforged.fml.loading.FMLLoader;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class NeoForgeHost {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"");

    private NeoForgeHost() {
    }

    public static void boot(MinecraftServer server, boolean client) {
        ClassLoader loader = NeoForgeHost.class.getClassLoader();
        List<String> modIds = new ArrayList<>(List.of("minecraft", "neoforge"));
        try {
            Enumeration<URL> files = loader.getResources(MODS_TOML);
            while (files.hasMoreElements()) {
                try (InputStream in = files.nextElement().openStream()) {
                    for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\R")) {
                        Matcher m = MOD_ID.matcher(line);
                        if (m.find()) {
                            modIds.add(m.group(1));
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ModList.setup(modIds);
        FMLLoader.setup(client ? Dist.CLIENT : Dist.DEDICATED_SERVER);

        List<Class<?>> classes = new ArrayList<>();
        for (String name : classNames()) {
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (Throwable skipped) {
                // not loadable here: skip
            }
        }

        IEventBus modBus = BusBuilder.builder().build();
        IEventBus gameBus = BusBuilder.builder().build();
        for (Class<?> clazz : classes) {
            Mod mod = annotation(clazz, Mod.class);
            if (mod != null && modIds.contains(mod.value())) {
                construct(clazz, modBus);
            }
        }
        for (Class<?> clazz : classes) {
            EventBusSubscriber subscriber = annotation(clazz, EventBusSubscriber.class);
            if (subscriber != null && modIds.contains(subscriber.modid())) {
                // Every matching subscriber goes on the game bus and its dist filter is ignored,
                // whereas NeoForge skips a subscriber whose value() excludes the current dist.
                gameBus.register(clazz);
            }
        }

        if (!client) {
            // Only dedicated-server setup reaches the mod bus here, whereas the NeoForge loader
            // also fires FMLCommonSetupEvent before it, and FMLClientSetupEvent on a client.
            FMLDedicatedServerSetupEvent setup = modBus.post(new FMLDedicatedServerSetupEvent());
            for (Runnable work : setup.queuedWork()) {
                work.run();
            }
        }
        // DEDICATED is passed even when client is true, whereas an integrated server registers its
        // commands with INTEGRATED.
        gameBus.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(),
                Commands.CommandSelection.DEDICATED, new CommandBuildContext()));
        gameBus.post(new ServerStartingEvent(server));

        server.addTickListener(s -> gameBus.post(new ServerTickEvent.Post(s)));
        server.getPlayerList().addJoinListener(player -> gameBus.post(new PlayerEvent.PlayerLoggedInEvent(player)));
    }

    private static <A extends java.lang.annotation.Annotation> A annotation(Class<?> clazz, Class<A> type) {
        try {
            return clazz.getAnnotation(type);
        } catch (Throwable skipped) {
            return null;
        }
    }

    private static void construct(Class<?> clazz, IEventBus modBus) {
        try {
            try {
                // Only an IEventBus constructor or a no-argument one is tried, whereas NeoForge
                // also accepts ModContainer and Dist parameters.
                clazz.getDeclaredConstructor(IEventBus.class).newInstance(modBus);
            } catch (NoSuchMethodException e) {
                clazz.getDeclaredConstructor().newInstance();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod class " + clazz.getName(), e);
        }
    }

    private static List<String> classNames() {
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (entry.isEmpty()) {
                continue;
            }
            Path path = Path.of(entry);
            try {
                if (Files.isDirectory(path)) {
                    try (Stream<Path> files = Files.walk(path)) {
                        files.filter(f -> f.toString().endsWith(".class"))
                                .map(f -> path.relativize(f).toString().replace(File.separatorChar, '/'))
                                .forEach(f -> addClassName(names, f));
                    }
                } else if (entry.endsWith(".jar") && Files.isRegularFile(path)) {
                    try (JarFile jar = new JarFile(path.toFile())) {
                        if (jar.getEntry(MODS_TOML) != null) {
                            for (JarEntry jarEntry : jar.stream().toList()) {
                                addClassName(names, jarEntry.getName());
                            }
                        }
                    }
                }
            } catch (IOException | RuntimeException skipped) {
                // unreadable class path entry: skip
            }
        }
        return names;
    }

    private static void addClassName(List<String> names, String file) {
        if (!file.endsWith(".class") || file.startsWith("META-INF/")
                || file.endsWith("module-info.class") || file.endsWith("package-info.class")) {
            return;
        }
        names.add(file.substring(0, file.length() - ".class".length()).replace('/', '.'));
    }
}
