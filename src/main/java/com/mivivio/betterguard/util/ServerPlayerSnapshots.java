package com.mivivio.betterguard.util;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Copies the online player list so callers can iterate it while the server's list changes.
 */
public final class ServerPlayerSnapshots {
    private ServerPlayerSnapshots() {
    }

    public static List<ServerPlayer> online(MinecraftServer server) {
        return List.copyOf(server.getPlayerList().getPlayers());
    }
}
