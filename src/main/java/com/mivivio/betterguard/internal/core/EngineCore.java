/*
 * Starts the anti-cheat engine once per process, and only when AccessGate permits enforcement.
 * Startup runs in order: config reload, check registry, the optional integration, the client-mod
 * join listener, the anti-xray service, and finally a startup log and integrity-scan summary. The
 * volatile flag records that startup has happened. isActive combines the flag with the gate.
 */
package com.mivivio.betterguard.internal.core;

import com.mivivio.betterguard.Constants;
import com.mivivio.betterguard.anticheat.ModIntegrityScanner;
import com.mivivio.betterguard.antixray.AntiXrayService;
import com.mivivio.betterguard.check.CheckRegistry;
import com.mivivio.betterguard.config.BetterGuardConfig;
import com.mivivio.betterguard.integration.SoleaApiBridge;
import com.mivivio.betterguard.platform.Services;
import com.mivivio.betterguard.security.AccessGate;

public final class EngineCore {

    private static volatile boolean active;

    private EngineCore() {
    }

    public static void activate() {
        if (!AccessGate.permitsEnforcement()) {
            return;
        }
        if (active) {
            return;
        }
        // Set before the startup steps run, so any later call returns early instead of starting
        // them a second time.
        active = true;

        BetterGuardConfig.reload();
        CheckRegistry.init();
        SoleaApiBridge.init();
        Services.CLIENT_MOD_PROBE.registerJoinListener();
        AntiXrayService.start();

        Constants.LOG.info(
                "[{}] Engine active on {} ({}) — profile: {}",
                Constants.MOD_NAME,
                Services.PLATFORM.getPlatformName(),
                Services.PLATFORM.getEnvironmentName(),
                BetterGuardConfig.get().profile()
        );

        ModIntegrityScanner.logScanSummary();
    }

    /**
     * Re-asks AccessGate on every call, so the engine reports inactive whenever the gate stops
     * permitting enforcement, even after a successful activate.
     */
    public static boolean isActive() {
        return active && AccessGate.permitsEnforcement();
    }
}
