/*
 * Runs on every tick and flags the player with weight 12 when the server-side position or rotation
 * holds a NaN or infinite value; otherwise it passes.
 */
package com.mivivio.betterguard.check.impl.network;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;

public final class InvalidPacketsCheck implements ICheck {
    @Override public CheckType type() { return CheckType.INVALID_PACKETS; }
    @Override public boolean supportsTick() { return true; }

    @Override
    public CheckResult onTick(CheckContext ctx) {
        var pos = ctx.player().position();
        // Position is tested before rotation, so a player with bad values in both gets only the
        // position flag.
        if (!Double.isFinite(pos.x) || !Double.isFinite(pos.y) || !Double.isFinite(pos.z))
            return CheckResult.flag("invalid position", 12);
        float yaw = ctx.player().getYRot();
        float pitch = ctx.player().getXRot();
        if (!Float.isFinite(yaw) || !Float.isFinite(pitch))
            return CheckResult.flag("invalid rotation", 12);
        return CheckResult.PASS;
    }
}
