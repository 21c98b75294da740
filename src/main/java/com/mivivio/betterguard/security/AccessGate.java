/*
 * Public entry point that passes a loader key to the protected bootstrap and reports whether the
 * anti-tamper state currently allows checks to be enforced.
 */
package com.mivivio.betterguard.security;

public final class AccessGate {
    public static final int FABRIC_LOADER_KEY = 1906500809;
    public static final int NEOFORGE_LOADER_KEY = 1490231047;

    private AccessGate() {
    }

    public static void bootstrap(int loaderKey) {
        ProtectedBootstrap.execute(loaderKey);
    }

    public static boolean permitsEnforcement() {
        return TamperResponse.shouldEnforceChecks();
    }
}
