/*
 * Mod severity levels in declared order; ModScanResult treats SUSPICIOUS and DANGER as threats.
 */
package com.mivivio.betterguard.anticheat;

public enum ModThreatLevel {
    NONE,
    INFO,
    SUSPICIOUS,
    DANGER
}
