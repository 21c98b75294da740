// Stand-in for the host: the server side of a player's in-game connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl extends ServerCommonPacketListenerImpl {
    public ServerPlayer player;
    private final String clientBrand;

    public ServerGamePacketListenerImpl(MinecraftServer server, Connection connection, ServerPlayer player) {
        super(server, connection);
        this.player = player;
        this.clientBrand = connection.getClientBrand();
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /**
     * Only marks the player and drops it from the list; the game's handler also announces the
     * departure to other players.
     */
    @Override
    protected void onDisconnect() {
        player.setDisconnected();
        server.getPlayerList().remove(player);
    }
}
