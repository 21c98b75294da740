/*
 * Result of one client scan, including any forbidden hit, the clean flag and the scan tick.
 */
package com.mivivio.betterguard.antixray;

import java.util.List;

public record ClientScanResult(
        List<String> mods,
        List<String> channels,
        String brand,
        List<String> resourceHints,
        String forbiddenHit,
        boolean clean,
        long scanTick) {
}
