// Stand-in for the host: the dedicated server (levels, players, commands, tick loop, console).
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer implements CommandSource {
    private final Path serverDirectory;
    private final PlayerList playerList;
    private final Commands commands;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<TickTask> pendingTasks = new ArrayList<>();
    private final List<Consumer<MinecraftServer>> tickListeners = new ArrayList<>();
    private final List<String> consoleOutput = Collections.synchronizedList(new ArrayList<>());
    private volatile int tickCount;
    private long averageTickTimeNanos = 50_000_000L;

    public MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory;
        this.playerList = new PlayerList(this);
        this.commands = new Commands();
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
        levels.put(Level.END, new ServerLevel(this, Level.END));
    }

    public int getTickCount() {
        return tickCount;
    }

    public Path getServerDirectory() {
        return serverDirectory;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public long getAverageTickTimeNanos() {
        return averageTickTimeNanos;
    }

    public void setAverageTickTimeNanos(long nanos) {
        this.averageTickTimeNanos = nanos;
    }

    /**
     * This always queues the task for the next tickServer call, whereas vanilla runs it at once
     * when called on the server thread.
     */
    public void execute(Runnable task) {
        tell(new TickTask(tickCount, task));
    }

    public void tell(TickTask task) {
        synchronized (pendingTasks) {
            pendingTasks.add(task);
        }
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, this, null, 4);
    }

    /**
     * This prints to standard output and keeps a copy for consoleOutput(), whereas vanilla sends
     * the text to its logger.
     */
    @Override
    public void sendSystemMessage(Component message) {
        String text = message.getString();
        System.out.println(text);
        consoleOutput.add(text);
    }

    public List<String> consoleOutput() {
        synchronized (consoleOutput) {
            return List.copyOf(consoleOutput);
        }
    }

    public void addTickListener(Consumer<MinecraftServer> listener) {
        tickListeners.add(listener);
    }

    public void tickServer() {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tickTime();
        }
        List<TickTask> due = new ArrayList<>();
        synchronized (pendingTasks) {
            // Every task queued before this tick, whatever its tick (the server runs them as soon as
            // it has time); anything queued while they run waits.
            due.addAll(pendingTasks);
            pendingTasks.clear();
        }
        for (TickTask task : due) {
            task.run();
        }
        for (Consumer<MinecraftServer> listener : new ArrayList<>(tickListeners)) {
            listener.accept(this);
        }
    }
}
