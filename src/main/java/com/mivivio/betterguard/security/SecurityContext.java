/*
 * Holds the anti-tamper state shared by the bootstrap, the watchdog and enforcement queries: a
 * phase counter, two tokens derived from it and a compromised flag. reset zeroes everything, and
 * sealBoot and sealRun each advance the phase and store a token mixed from it. markCompromised
 * clears both tokens. A session counts as valid only after both seals and with no compromise.
 */
package com.mivivio.betterguard.security;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class SecurityContext {
    private static final long BOOT_MAGIC = -8125459499678571007L;
    private static final long RUN_MAGIC = 3061960392545155925L;

    private static volatile long sessionToken;
    private static volatile long runToken;
    private static volatile boolean compromised;
    private static final AtomicInteger phase = new AtomicInteger(0);
    private static final AtomicLong watchdogTicks = new AtomicLong(0);

    private SecurityContext() {
    }

    static void reset() {
        sessionToken = 0;
        runToken = 0;
        compromised = false;
        phase.set(0);
        watchdogTicks.set(0);
    }

    static void sealBoot() {
        sessionToken = mix(BOOT_MAGIC, phase.incrementAndGet());
    }

    static void sealRun() {
        runToken = mix(RUN_MAGIC, phase.incrementAndGet());
    }

    static void markCompromised() {
        compromised = true;
        sessionToken = 0;
        runToken = 0;
    }

    public static boolean isCompromised() {
        return compromised;
    }

    public static boolean isSessionValid() {
        return !compromised && sessionToken != 0 && runToken != 0 && phase.get() >= 2;
    }

    static boolean verifyRuntime() {
        if (compromised) {
            return false;
        }
        long expectedRun = mix(RUN_MAGIC, phase.get());
        // Accepts a run token mixed from the current phase or the one before it. After reset,
        // sealBoot and sealRun the phase is 2 and runToken was mixed at 2, so the first comparison
        // matches.
        return runToken == expectedRun || runToken == mix(RUN_MAGIC, phase.get() - 1);
    }

    static void tickWatchdog() {
        watchdogTicks.incrementAndGet();
    }

    static long watchdogTicks() {
        return watchdogTicks.get();
    }

    private static long mix(long base, int step) {
        long x = base ^ ((long) step * 0x9E3779B97F4A7C15L);
        x ^= x >>> 33;
        x *= 0xFF51AFD7ED558CCDL;
        x ^= x >>> 33;
        return x;
    }
}
