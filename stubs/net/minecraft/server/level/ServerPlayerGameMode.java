// Stand-in for the host: a server player's game mode.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameType;
    }

    /**
     * This only swaps the field, whereas vanilla also records the previous mode and updates the
     * player's abilities.
     */
    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameType) {
            return false;
        }
        gameType = type;
        return true;
    }
}
