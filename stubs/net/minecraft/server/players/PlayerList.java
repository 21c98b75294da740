// Stand-in for the host: the server's list of online players.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<Consumer<ServerPlayer>> joinListeners = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        // A copy: here a kick removes the player at once, which would break a caller's loop.
        return List.copyOf(players);
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer player : players) {
            if (player.getGameProfile().getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    /**
     * Only attaches a game listener, adds the player and calls the join listeners; the game's
     * version also loads saved player data, sends the login packets and announces the join.
     */
    public void placeNewPlayer(Connection connection, ServerPlayer player) {
        player.connection = new ServerGamePacketListenerImpl(server, connection, player);
        players.add(player);
        for (Consumer<ServerPlayer> listener : new ArrayList<>(joinListeners)) {
            listener.accept(player);
        }
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
    }

    public void addJoinListener(Consumer<ServerPlayer> listener) {
        joinListeners.add(listener);
    }
}
