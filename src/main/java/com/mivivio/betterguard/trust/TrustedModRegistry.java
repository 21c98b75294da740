/*
 * Answers whether a mod id is trusted, using three lowercase sets: built-in ids, a whitelist
 * replaced from configuration, and extra ids added at runtime. While AccessGate does not permit
 * enforcement, isTrusted treats every id as trusted, and trust or untrust calls are refused and
 * reported to TamperResponse. isTrustedClient works separately, matching only the two named mod
 * ids, with no gate.
 */
package com.mivivio.betterguard.trust;

import com.mivivio.betterguard.security.AccessGate;
import com.mivivio.betterguard.security.SecurityStrings;
import com.mivivio.betterguard.security.TamperResponse;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Built-in and configurable list of mod ids that are never flagged as hacks.
 * Trust list mutations are refused when enforcement is not permitted.
 */
public final class TrustedModRegistry {
    public static final String SOLEAPI_MOD_ID = SecurityStrings.soleapiId();
    public static final String BMCMOD_ID = "";

    /**
     * Set.copyOf over a List tolerates repeated values, unlike Set.of, which would throw on
     * duplicate elements.
     */
    private static final Set<String> BUILTIN_TRUSTED = Set.copyOf(List.of(
        SecurityStrings.modId(),
        SOLEAPI_MOD_ID,
        BMCMOD_ID,
        "minecraft",
        "java",
        "fabricloader",
        "fabric-api",
        "fabric",
        "neoforge"
    ));

    private static final Set<String> EXTRA_TRUSTED = new HashSet<>();
    private static final Set<String> CONFIGURED_WHITELIST = new HashSet<>();

    private TrustedModRegistry() {
    }

    /**
     * Replaces the whole configured whitelist: the set is cleared first, so a null argument leaves
     * it empty. Each id is lowercased and then trimmed, while null or blank ids are skipped.
     */
    public static void setConfiguredWhitelist(Set<String> modIds) {
        CONFIGURED_WHITELIST.clear();
        if (modIds == null) {
            return;
        }
        for (String id : modIds) {
            if (id == null || id.isBlank()) {
                continue;
            }
            String normalized = id.toLowerCase(Locale.ROOT).trim();
            CONFIGURED_WHITELIST.add(normalized);
        }
    }

    public static Set<String> getConfiguredWhitelist() {
        return Collections.unmodifiableSet(CONFIGURED_WHITELIST);
    }

    /**
     * Lookups lowercase the id but do not trim it, so " Fabric " matches nothing, while configured
     * ids were trimmed when they were stored.
     */
    public static boolean isTrusted(String modId) {
        // With enforcement not permitted, every id, including null or blank, counts as trusted.
        if (!AccessGate.permitsEnforcement()) {
            return true;
        }
        if (modId == null || modId.isBlank()) {
            return false;
        }
        String normalized = modId.toLowerCase(Locale.ROOT);
        return BUILTIN_TRUSTED.contains(normalized)
            || CONFIGURED_WHITELIST.contains(normalized)
            || EXTRA_TRUSTED.contains(normalized);
    }

    public static boolean isTrustedClient(Collection<String> clientMods) {
        if (clientMods == null) {
            return false;
        }
        for (String m : clientMods) {
            // Case-insensitive match against only these two ids; the configured and extra sets are
            // not consulted here.
            if (m != null && (m.equalsIgnoreCase(SOLEAPI_MOD_ID) || m.equalsIgnoreCase(BMCMOD_ID))) {
                return true;
            }
        }
        return false;
    }

    public static void trust(String modId) {
        // Refused changes leave EXTRA_TRUSTED unchanged and only trigger the tamper response.
        if (!AccessGate.permitsEnforcement()) {
            TamperResponse.onUnauthorizedAccess();
            return;
        }
        if (modId != null && !modId.isBlank()) {
            EXTRA_TRUSTED.add(modId.toLowerCase(Locale.ROOT));
        }
    }

    public static void untrust(String modId) {
        if (!AccessGate.permitsEnforcement()) {
            TamperResponse.onUnauthorizedAccess();
            return;
        }
        if (modId != null && !modId.isBlank()) {
            EXTRA_TRUSTED.remove(modId.toLowerCase(Locale.ROOT));
        }
    }

    public static Set<String> getBuiltinTrusted() {
        return Collections.unmodifiableSet(BUILTIN_TRUSTED);
    }
}
