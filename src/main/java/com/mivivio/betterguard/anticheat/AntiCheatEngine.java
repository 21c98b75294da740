/*
 * Reports engine state: initialization is answered by the check dispatcher for status opcode 32,
 * while enforcement needs both AccessGate permission and an active engine core.
 */
package com.mivivio.betterguard.anticheat;

import com.mivivio.betterguard.internal.core.EngineCore;
import com.mivivio.betterguard.internal.dispatch.CheckDispatcher;
import com.mivivio.betterguard.security.AccessGate;

public final class AntiCheatEngine {

    private static final int OP_STATUS = 32;

    private AntiCheatEngine() {
    }

    public static boolean isInitialized() {
        return CheckDispatcher.dispatch(OP_STATUS);
    }

    public static boolean isEnforcing() {
        return AccessGate.permitsEnforcement() && EngineCore.isActive();
    }
}
