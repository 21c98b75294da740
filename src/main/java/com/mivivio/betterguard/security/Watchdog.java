/*
 * Once armed, and only on a dedicated server, rechecks integrity and the runtime token every 1200
 * server ticks. Each recheck increments the context's watchdog counter. A failure is reported
 * through TamperResponse and disarms the watchdog, so later ticks do nothing until arm runs again.
 */
package com.mivivio.betterguard.security;

import com.mivivio.betterguard.platform.Services;

public final class Watchdog {
    private static final int CHECK_INTERVAL_TICKS = 1200;
    private static volatile boolean armed;
    private static int tickCounter;

    private Watchdog() {
    }

    static void arm() {
        armed = true;
        tickCounter = 0;
    }

    public static void onServerTick() {
        if (!armed || !Services.PLATFORM.isDedicatedServer()) {
            return;
        }
        tickCounter++;
        if (tickCounter < CHECK_INTERVAL_TICKS) {
            return;
        }
        tickCounter = 0;
        SecurityContext.tickWatchdog();
        if (!IntegrityVerifier.verify()) {
            TamperResponse.onIntegrityFailure("");
            armed = false;
            return;
        }
        if (!SecurityContext.verifyRuntime()) {
            TamperResponse.onUnauthorizedAccess();
            armed = false;
        }
    }
}
