/*
 * Never flags; it only sends decoy ores to the player through DecoyOreEngine on some ticks while
 * this check is enabled in the config.
 */
package com.mivivio.betterguard.check.impl.world;

import com.mivivio.betterguard.antixray.DecoyOreEngine;
import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;
import com.mivivio.betterguard.config.BetterGuardConfig;

/** Periodic decoy injection for anti-xray. */
public final class AntixrayObfuscationCheck implements ICheck {

    @Override public CheckType type() { return CheckType.ANTIXRAY_OBFUSCATION; }
    @Override public boolean supportsTick() { return true; }

    @Override
    public CheckResult onTick(CheckContext ctx) {
        if (!BetterGuardConfig.get().isEnabled(CheckType.ANTIXRAY_OBFUSCATION)) return CheckResult.PASS;
        // Only ticks divisible by 20, such as 0, 20 and 40, send decoys.
        if (ctx.serverTick() % 20 == 0) {
            // The count argument is 16 when ANTIXRAY_DECOY is also enabled and 32 when it is not.
            DecoyOreEngine.sendDecoysForPlayer(ctx.player(), BetterGuardConfig.get().isEnabled(CheckType.ANTIXRAY_DECOY) ? 16 : 32);
        }
        return CheckResult.PASS;
    }
}
