/*
 * Classifies the mods loaded on the server and logs a summary. scanLoadedMods returns an empty
 * list while the engine core is inactive; otherwise it evaluates each loaded mod id in turn.
 * evaluateMod marks registry-trusted ids NONE and all others INFO, so results built here never
 * reach the threat levels. logScanSummary runs the scan, logs totals, lists non-NONE entries at
 * debug level and notes two specific mods when present.
 */
package com.mivivio.betterguard.anticheat;

import com.mivivio.betterguard.Constants;
import com.mivivio.betterguard.internal.core.EngineCore;
import com.mivivio.betterguard.platform.Services;
import com.mivivio.betterguard.platform.services.IPlatformHelper;
import com.mivivio.betterguard.trust.TrustedModRegistry;

import java.util.ArrayList;
import java.util.List;

public final class ModIntegrityScanner {

    private ModIntegrityScanner() {
    }

    public static List<ModScanResult> scanLoadedMods() {
        if (!EngineCore.isActive()) {
            return List.of();
        }
        IPlatformHelper platform = Services.PLATFORM;
        List<ModScanResult> results = new ArrayList<>();
        for (String modId : platform.getLoadedModIds()) {
            results.add(evaluateMod(modId));
        }
        return results;
    }

    public static ModScanResult evaluateMod(String modId) {
        if (TrustedModRegistry.isTrusted(modId)) {
            return new ModScanResult(modId, ModThreatLevel.NONE, "Approved mod");
        }
        return new ModScanResult(modId, ModThreatLevel.INFO,
                "Unlisted mod — monitoring active (not classified as threat yet)");
    }

    public static void logScanSummary() {
        List<ModScanResult> results = scanLoadedMods();
        // Only SUSPICIOUS or DANGER results count as alerts; INFO entries are listed below at
        // debug level but are not counted.
        long threats = results.stream().filter(ModScanResult::isThreat).count();

        Constants.LOG.info("[{}] Server mod scan: {} mod(s) loaded, {} alert(s)",
                Constants.MOD_NAME, results.size(), threats);

        for (ModScanResult result : results) {
            if (result.level() != ModThreatLevel.NONE) {
                Constants.LOG.debug("  - {} : {} ({})",
                        result.modId(), result.level(), result.reason());
            }
        }
        // These two checks ask the platform directly rather than reading the scan results, so they
        // still log when the engine is inactive and the scan list is empty.
        if (Services.PLATFORM.isModLoaded(TrustedModRegistry.SOLEAPI_MOD_ID)) {
            Constants.LOG.info("[{}] SOLEA API ({}) detected — approved security mod",
                    Constants.MOD_NAME, TrustedModRegistry.SOLEAPI_MOD_ID);
        }
        if (Services.PLATFORM.isModLoaded("bmcmod")) {
            Constants.LOG.info("[{}] BMC Mod ({}) detected — approved partner mod",
                    Constants.MOD_NAME, "bmcmod");
        }
    }
}
