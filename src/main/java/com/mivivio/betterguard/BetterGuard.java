package com.mivivio.betterguard;

/** Direct initialization is blocked; startup goes through AccessGate.bootstrap. */
public final class BetterGuard {

    private BetterGuard() {
    }

    @Deprecated
    public static void init() {
        // Always throws, so any caller that still uses this entry point fails at startup.
        throw new IllegalStateException("Direct init blocked — use AccessGate.bootstrap");
    }
}
