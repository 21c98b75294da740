/*
 * Holds the process-wide set of player UUIDs with an active staff bypass; the other checks call
 * isBypassed to skip these players. The set is a concurrent key set, so it can be read and changed
 * from different threads without external locking.
 */
package com.mivivio.betterguard.testing;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Players with an active staff bypass; they are skipped by checks.
 */
public final class BypassManager {
    private static final Set<UUID> BYPASSED = ConcurrentHashMap.newKeySet();

    private BypassManager() {
    }

    public static boolean isBypassed(UUID playerId) {
        return BYPASSED.contains(playerId);
    }

    /**
     * Adding a UUID twice, or removing one that is absent, changes nothing. A null UUID is
     * rejected by the concurrent set with a NullPointerException.
     */
    public static void setBypass(UUID playerId, boolean bypass) {
        if (bypass) {
            BYPASSED.add(playerId);
        } else {
            BYPASSED.remove(playerId);
        }
    }

    public static void clear(UUID playerId) {
        BYPASSED.remove(playerId);
    }
}
