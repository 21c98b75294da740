/*
 * Counts forbidden-mod warnings per player UUID in memory only.
 */
package com.mivivio.betterguard.sanction;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-player warning counters for forbidden mods.
 */
public final class PlayerWarnStore {
    private static final Map<UUID, Integer> FORBIDDEN_WARNS = new ConcurrentHashMap<>();

    private PlayerWarnStore() {}

    public static int incrementForbiddenWarn(UUID uuid) {
        // merge updates atomically and returns the new count, which is 1 for a player with no
        // entry.
        return FORBIDDEN_WARNS.merge(uuid, 1, Integer::sum);
    }

    public static int getForbiddenWarns(UUID uuid) {
        return FORBIDDEN_WARNS.getOrDefault(uuid, 0);
    }

    public static void clear(UUID uuid) {
        FORBIDDEN_WARNS.remove(uuid);
    }
}
