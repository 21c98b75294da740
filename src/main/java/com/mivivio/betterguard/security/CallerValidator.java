/*
 * Identifies the calling class by walking the current thread's stack trace, so that bootstrap and
 * internal entry points can gate on who called them. isBootstrapCaller matches the found class
 * name against a fixed allow-list. isInternalCaller only requires the mod's root package prefix.
 */
package com.mivivio.betterguard.security;

import java.util.Optional;
import java.util.Set;

final class CallerValidator {
    private static final String ROOT = "com.mivivio.betterguard";

    private static final Set<String> BOOTSTRAP_CALLERS = Set.of(
            "com.mivivio.betterguard.BetterGuardFabric",
            "com.mivivio.betterguard.BetterGuardNeoForge",
            "com.mivivio.betterguard.security.AccessGate",
            "com.mivivio.betterguard.security.ProtectedBootstrap",
            "com.mivivio.betterguard.internal.core.EngineCore",
            "com.mivivio.betterguard.security.Watchdog"
    );

    private CallerValidator() {
    }

    static boolean isBootstrapCaller() {
        return resolveExternalCaller().map(BOOTSTRAP_CALLERS::contains).orElse(false);
    }

    static boolean isInternalCaller() {
        return resolveExternalCaller().map(name -> name.startsWith(ROOT)).orElse(false);
    }

    /**
     * The stack trace lists the innermost call first. The first pass returns the first frame whose
     * class is under the root package but outside the security package, which skips this validator
     * and the other security classes.
     */
    private static Optional<String> resolveExternalCaller() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stack) {
            String name = element.getClassName();
            if (name.startsWith(ROOT)
                    && !name.startsWith("com.mivivio.betterguard.security.CallerValidator")
                    && !name.startsWith("java.")
                    && !name.startsWith("jdk.")
                    && !name.startsWith("com.mivivio.betterguard.security.")) {
                return Optional.of(name);
            }
        }
        for (StackTraceElement element : stack) {
            String name = element.getClassName();
            if (!name.startsWith("java.") && !name.startsWith("jdk.") && !name.startsWith("")) {
                return Optional.of(name);
            }
        }
        return Optional.empty();
    }
}
