// Stand-in for the host: a player connected to the server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;

    private final MinecraftServer server;
    private int permissionLevel;
    private boolean disconnected;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public void sendSystemMessage(Component msg) {
        if (connection != null && connection.getConnection().isConnected()) {
            connection.send(new ClientboundSystemChatPacket(msg, false));
        }
    }

    /**
     * This reads a field set by setPermissionLevel, which is 0 until set, whereas vanilla looks
     * the level up from the server's operator list.
     */
    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    public void setPermissionLevel(int level) {
        this.permissionLevel = level;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public boolean hasDisconnected() {
        return disconnected;
    }

    public void setDisconnected() {
        this.disconnected = true;
    }

    public boolean setGameMode(GameType type) {
        return gameMode.changeGameModeForPlayer(type);
    }

    @Override
    public boolean isCreative() {
        return gameMode.getGameModeForPlayer() == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(msg -> sendSystemMessage(msg), getServer(), this, getPermissionLevel());
    }

    @Override
    public String toString() {
        return "ServerPlayer[" + getGameProfile().getName() + "]";
    }
}
