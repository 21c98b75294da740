/*
 * Per-player memory of client mod ids and network channels, held in two concurrent maps keyed by
 * player UUID. Record calls add lowercased entries to a concurrent set per player; the getters
 * return that live set, or an empty immutable set; clear drops both entries.
 */
package com.mivivio.betterguard.antixray;

import java.util.Collection;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ClientModTracker {

    private static final ConcurrentHashMap<UUID, Set<String>> CLIENT_MODS = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<UUID, Set<String>> CLIENT_CHANNELS = new ConcurrentHashMap<>();

    private ClientModTracker() {
    }

    public static void recordMods(UUID playerId, Collection<String> modIds) {
        if (playerId == null || modIds == null) {
            return;
        }
        // compute makes creating and filling the set atomic per key, so concurrent records for one
        // player never replace each other's set; null and blank ids are skipped.
        CLIENT_MODS.compute(playerId, (id, set) -> {
            Set<String> s = set != null ? set : ConcurrentHashMap.newKeySet();
            for (String m : modIds) {
                if (m != null && !m.isBlank()) {
                    s.add(m.toLowerCase(Locale.ROOT));
                }
            }
            return s;
        });
    }

    public static void recordChannel(UUID playerId, String channel) {
        if (playerId == null || channel == null) {
            return;
        }
        // Unlike mod ids, a blank channel name is still stored.
        CLIENT_CHANNELS.compute(playerId, (id, set) -> {
            Set<String> s = set != null ? set : ConcurrentHashMap.newKeySet();
            s.add(channel.toLowerCase(Locale.ROOT));
            return s;
        });
    }

    public static Collection<String> getMods(UUID playerId) {
        return CLIENT_MODS.getOrDefault(playerId, Set.of());
    }

    public static Collection<String> getChannels(UUID playerId) {
        return CLIENT_CHANNELS.getOrDefault(playerId, Set.of());
    }

    public static void clear(UUID playerId) {
        CLIENT_MODS.remove(playerId);
        CLIENT_CHANNELS.remove(playerId);
    }
}
