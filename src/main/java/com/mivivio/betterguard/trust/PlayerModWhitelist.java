/*
 * Decides whether a player or a plugin channel counts as trusted by checking names against
 * TrustedModRegistry. For a player, the mods reported by ClientModTracker are checked; for a
 * channel, the whole lowercased name is checked first, then the namespace before its first colon.
 */
package com.mivivio.betterguard.trust;

import com.mivivio.betterguard.antixray.ClientModTracker;

import java.util.Locale;
import java.util.UUID;

/**
 * Detects whether a player's client or channel info indicates a trusted whitelist mod/plugin.
 */
public final class PlayerModWhitelist {
    private PlayerModWhitelist() {
    }

    public static boolean hasWhitelistedClientMod(UUID playerId) {
        if (playerId == null) {
            return false;
        }
        // The first trusted mod ends the scan; the player counts as whitelisted if any one mod is
        // trusted.
        for (String mod : ClientModTracker.getMods(playerId)) {
            if (TrustedModRegistry.isTrusted(mod)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isTrustedChannel(String channel) {
        if (channel == null || channel.isBlank()) {
            return false;
        }
        String lower = channel.toLowerCase(Locale.ROOT);
        if (TrustedModRegistry.isTrusted(lower)) {
            return true;
        }
        int colon = lower.indexOf(':');
        // Example: "fabric:registry/sync" falls back to "fabric", which is built in. A leading
        // colon gives colon == 0, so an empty namespace is never tried.
        if (colon > 0) {
            return TrustedModRegistry.isTrusted(lower.substring(0, colon));
        }
        return false;
    }
}
