// Stand-in for the host: the dedicated server launcher (boots a loader, ticks, reads the console).
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;

public final class Main {
    private static final long TICK_NANOS = 50_000_000L;

    private Main() {
    }

    public static MinecraftServer start(String loader, Path serverDir) {
        return start(loader, serverDir, false);
    }

    public static MinecraftServer start(String loader, Path serverDir, boolean client) {
        try {
            Files.createDirectories(serverDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        MinecraftServer server = new MinecraftServer(serverDir);
        switch (loader) {
            case "fabric" -> FabricHost.boot(server, client);
            case "neoforge" -> NeoForgeHost.boot(server, client);
            default -> throw new IllegalArgumentException("Unknown loader: " + loader + " (fabric or neoforge)");
        }
        return server;
    }

    public static void main(String[] args) throws InterruptedException {
        if (args.length < 1) {
            System.err.println("Usage: host.Main fabric|neoforge [serverDir]");
            System.exit(2);
        }
        MinecraftServer server = start(args[0], Path.of(args.length > 1 ? args[1] : "run"));
        CommandSourceStack console = server.createCommandSourceStack();
        AtomicBoolean running = new AtomicBoolean(true);
        Thread reader = new Thread(() -> readConsole(server, console, running), "Server console");
        reader.setDaemon(true);
        reader.start();
        System.out.println("Server started; type commands, or stop to quit.");

        long next = System.nanoTime();
        while (running.get()) {
            try {
                server.tickServer();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            next += TICK_NANOS;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } else {
                next = System.nanoTime();
            }
        }
        System.out.println("Stopping the server");
        System.exit(0);
    }

    private static void readConsole(MinecraftServer server, CommandSourceStack console, AtomicBoolean running) {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                String command = line.trim();
                // stop ends the loop and exits the JVM without going through the commands or
                // saving; the vanilla stop command halts the server and saves the worlds.
                if (command.equals("stop") || command.equals("/stop")) {
                    running.set(false);
                    return;
                }
                if (!command.isEmpty()) {
                    server.execute(() -> server.getCommands().performPrefixedCommand(console, command));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
