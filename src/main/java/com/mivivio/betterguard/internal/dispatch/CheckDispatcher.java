package com.mivivio.betterguard.internal.dispatch;

import com.mivivio.betterguard.internal.core.EngineCore;
import com.mivivio.betterguard.security.AccessGate;

/**
 * Internal opcode dispatch — maps integer opcodes to engine state queries.
 */
public final class CheckDispatcher {

    private static final int OP_PING   = 0x0010;
    private static final int OP_STATUS = 0x0020;

    private CheckDispatcher() {}

    /**
     * @param opcode internal opcode
     * @return true only when enforcement is permitted, the opcode is known and the engine is active
     */
    public static boolean dispatch(int opcode) {
        // Enforcement permission is checked first, so a denied gate answers false for every opcode
        // without consulting the engine.
        if (!AccessGate.permitsEnforcement()) {
            return false;
        }
        return switch (opcode) {
            // Both known opcodes give the same answer, the engine's active state; unknown opcodes
            // are always false.
            case OP_PING, OP_STATUS -> EngineCore.isActive();
            default -> false;
        };
    }
}
