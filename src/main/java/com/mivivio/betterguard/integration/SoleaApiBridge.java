/*
 * Hooks into the optional mod identified by TrustedModRegistry.SOLEAPI_MOD_ID. init logs once when
 * that mod is loaded. onFlag re-checks its presence on every call and returns at once when it is
 * absent.
 */
package com.mivivio.betterguard.integration;

import com.mivivio.betterguard.Constants;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.platform.Services;
import com.mivivio.betterguard.trust.TrustedModRegistry;

import net.minecraft.server.level.ServerPlayer;

public final class SoleaApiBridge {

    private SoleaApiBridge() {
    }

    public static void init() {
        if (Services.PLATFORM.isModLoaded(TrustedModRegistry.SOLEAPI_MOD_ID)) {
            Constants.LOG.info("[{}] SOLEA API detected — integration hook ready", Constants.MOD_NAME);
        }
    }

    public static void onFlag(ServerPlayer player, CheckType type, int violationLevel) {
        if (!Services.PLATFORM.isModLoaded(TrustedModRegistry.SOLEAPI_MOD_ID)) {
            return;
        }
    }
}
