/*
 * Outcome for one mod id; only SUSPICIOUS and DANGER levels count as threats.
 */
package com.mivivio.betterguard.anticheat;

public record ModScanResult(String modId, ModThreatLevel level, String reason) {

    public boolean isThreat() {
        return level == ModThreatLevel.SUSPICIOUS || level == ModThreatLevel.DANGER;
    }
}
