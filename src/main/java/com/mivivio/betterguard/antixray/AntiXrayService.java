/*
 * Anti-xray start hook, gated on the engine core being active.
 */
package com.mivivio.betterguard.antixray;

import com.mivivio.betterguard.internal.core.EngineCore;

public final class AntiXrayService {

    private AntiXrayService() {
    }

    public static void start() {
        if (!EngineCore.isActive()) {
            return;
        }
    }
}
