// Stand-in for the host: the Fabric loader's boot of server mods (fabric.mod.json, entrypoints, events).
package host;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;

public final class FabricHost {
    private FabricHost() {
    }

    public static void boot(MinecraftServer server, boolean client) {
        ClassLoader loader = FabricHost.class.getClassLoader();
        List<String> modIds = new ArrayList<>(List.of("minecraft", "java", "fabricloader", "fabric-api"));
        List<String> serverEntrypoints = new ArrayList<>();
        try {
            Enumeration<URL> files = loader.getResources("fabric.mod.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    modIds.add(json.get("id").getAsString());
                    JsonObject entrypoints = json.getAsJsonObject("entrypoints");
                    // Only server entrypoints are read and run; the Fabric loader also runs main
                    // entrypoints, on both sides, before the side-specific ones.
                    if (entrypoints != null && entrypoints.has("server")) {
                        for (JsonElement entry : entrypoints.getAsJsonArray("server")) {
                            serverEntrypoints.add(entry.isJsonObject()
                                    ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        FabricLoader.setup(client ? EnvType.CLIENT : EnvType.SERVER, modIds);
        // A new game instance: the listeners that server entrypoints register start empty. JOIN
        // listeners registered once per JVM (not by an entrypoint) are kept.
        CommandRegistrationCallback.EVENT.clear();
        ServerLifecycleEvents.SERVER_STARTED.clear();
        ServerTickEvents.END_SERVER_TICK.clear();

        if (!client) {
            for (String name : serverEntrypoints) {
                try {
                    // The value is taken as a class name and built with its no-argument
                    // constructor; Fabric's default adapter also accepts Class::method and
                    // Class::field references, which fail here.
                    Object entrypoint = Class.forName(name, true, loader).getDeclaredConstructor().newInstance();
                    ((DedicatedServerModInitializer) entrypoint).onInitializeServer();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name, e);
                }
            }
        }

        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners()) {
            callback.register(server.getCommands().getDispatcher(), new CommandBuildContext(),
                    Commands.CommandSelection.DEDICATED);
        }
        for (ServerLifecycleEvents.ServerStarted listener : ServerLifecycleEvents.SERVER_STARTED.listeners()) {
            listener.onServerStarted(server);
        }

        server.addTickListener(s -> {
            for (ServerTickEvents.EndTick listener : ServerTickEvents.END_SERVER_TICK.listeners()) {
                listener.onEndTick(s);
            }
        });
        PacketSender sender = new PacketSender() {
        };
        server.getPlayerList().addJoinListener(player -> {
            for (ServerPlayConnectionEvents.Join listener : ServerPlayConnectionEvents.JOIN.listeners()) {
                listener.onPlayReady(player.connection, sender, server);
            }
        });
    }
}
