/*
 * Flags upward velocity above a fixed 0.85 blocks per tick on any tick when the player is neither
 * gliding nor riding.
 */
package com.mivivio.betterguard.check.impl.movement;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;

public final class HighJumpCheck implements ICheck {
    @Override
    public CheckType type() {
        return CheckType.HIGH_JUMP;
    }

    @Override
    public boolean supportsTick() {
        return true;
    }

    @Override
    public CheckResult onTick(CheckContext ctx) {
        double vy = ctx.player().getDeltaMovement().y;
        if (vy > 0.85 && !ctx.player().isFallFlying() && !ctx.player().isPassenger()) {
            return CheckResult.flag("vy=" + String.format("%.3f", vy), 8);
        }
        return CheckResult.PASS;
    }
}
