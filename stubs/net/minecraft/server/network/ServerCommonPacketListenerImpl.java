// Stand-in for the host: the server side of a client connection, common to all phases.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;

public class ServerCommonPacketListenerImpl {
    protected final MinecraftServer server;
    protected final Connection connection;

    public ServerCommonPacketListenerImpl(MinecraftServer server, Connection connection) {
        this.server = server;
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

    public void send(Packet p) {
        connection.send(p);
    }

    public void disconnect(Component reason) {
        connection.disconnect(reason);
        onDisconnect();
    }

    protected void onDisconnect() {
    }

    public int latency() {
        // Always 0 in this stub; the game's listener reports the ping measured from keep-alive
        // replies.
        return 0;
    }
}
