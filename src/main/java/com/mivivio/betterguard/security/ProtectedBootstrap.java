/*
 * Runs the guarded start-up sequence in order: caller check, loader-key check, context reset,
 * integrity check, then phase sealing. Each failed check marks the context compromised and stops
 * the sequence. On a non-dedicated server only the boot phase is sealed, so enforcement is never
 * permitted there. A dedicated server also seals the run phase, activates the engine and arms the
 * watchdog.
 */
package com.mivivio.betterguard.security;

import com.mivivio.betterguard.internal.core.EngineCore;
import com.mivivio.betterguard.platform.Services;

final class ProtectedBootstrap {
    private static final int LOADER_KEY_FABRIC = 1906500809;
    private static final int LOADER_KEY_NEOFORGE = 1490231047;

    private ProtectedBootstrap() {
    }

    static void execute(int loaderKey) {
        if (!CallerValidator.isBootstrapCaller()) {
            TamperResponse.onUnauthorizedAccess();
            return;
        }
        if (!validateLoaderKey(loaderKey)) {
            TamperResponse.onIntegrityFailure("");
            return;
        }

        SecurityContext.reset();
        if (!IntegrityVerifier.verify()) {
            TamperResponse.onIntegrityFailure("");
            return;
        }

        SecurityContext.sealBoot();

        if (!Services.PLATFORM.isDedicatedServer()) {
            return;
        }

        SecurityContext.sealRun();
        EngineCore.activate();
        Watchdog.arm();
    }

    /**
     * The key must match the constant for the platform name that is reported; any other platform
     * name fails.
     */
    private static boolean validateLoaderKey(int key) {
        String platform = Services.PLATFORM.getPlatformName();
        if ("Fabric".equals(platform)) {
            return key == LOADER_KEY_FABRIC;
        }
        if ("NeoForge".equals(platform)) {
            return key == LOADER_KEY_NEOFORGE;
        }
        return false;
    }
}
