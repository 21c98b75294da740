/*
 * Keeps one PlayerData per player UUID in a process-wide concurrent map, created on first request
 * and dropped by remove or clear.
 */
package com.mivivio.betterguard.player;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * Concurrent storage for per-player analytics state.
 */
public final class PlayerDataManager {
    private static final Map<UUID, PlayerData> DATA = new ConcurrentHashMap<>();

    private PlayerDataManager() {}

    public static PlayerData getOrCreate(ServerPlayer player) {
        // computeIfAbsent makes creation atomic, so concurrent callers for the same UUID receive
        // the same instance.
        return DATA.computeIfAbsent(player.getUUID(), PlayerData::new);
    }

    /**
     * Returns null for a UUID with no entry, unlike getOrCreate.
     */
    public static PlayerData get(UUID uuid) {
        return DATA.get(uuid);
    }

    public static void remove(UUID uuid) {
        DATA.remove(uuid);
    }

    public static void clear() {
        DATA.clear();
    }
}
