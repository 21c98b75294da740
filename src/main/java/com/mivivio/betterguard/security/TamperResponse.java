/*
 * Central reaction to failed checks: both failure paths mark the context compromised, but only the
 * integrity path logs, showing a hex hash of its code rather than the code itself. Enforcement
 * requires a valid session and a matching runtime token.
 */
package com.mivivio.betterguard.security;

import com.mivivio.betterguard.Constants;

public final class TamperResponse {
    private TamperResponse() {
    }

    public static void onIntegrityFailure(String code) {
        SecurityContext.markCompromised();
        Constants.LOG.error("[{}] Internal error ({})", Constants.MOD_NAME, Integer.toHexString(code.hashCode()));
    }

    public static void onUnauthorizedAccess() {
        SecurityContext.markCompromised();
    }

    public static boolean shouldEnforceChecks() {
        return SecurityContext.isSessionValid() && SecurityContext.verifyRuntime();
    }
}
