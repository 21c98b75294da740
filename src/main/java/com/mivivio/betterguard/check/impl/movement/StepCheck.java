/*
 * Flags a grounded player whose height rose more than the configured step limit since the last
 * recorded position while vertical velocity stays under 0.3.
 */
package com.mivivio.betterguard.check.impl.movement;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;
import com.mivivio.betterguard.config.CheckThresholds;

import net.minecraft.world.phys.Vec3;

public final class StepCheck implements ICheck {
    @Override
    public CheckType type() {
        return CheckType.STEP;
    }

    @Override
    public boolean supportsTick() {
        return true;
    }

    @Override
    public CheckResult onTick(CheckContext ctx) {
        Vec3 cur = ctx.player().position();
        Vec3 last = ctx.data().lastPosition();
        // A lengthSqr under 0.0001 means a length under 0.01, so a last position that close to the
        // origin is skipped.
        if (last.lengthSqr() < 0.0001) {
            return CheckResult.PASS;
        }
        double dy = cur.y - last.y;
        if (ctx.player().onGround() && dy > CheckThresholds.stepMaxDeltaY() && ctx.player().getDeltaMovement().y < 0.3) {
            return CheckResult.flag("step deltaY=" + String.format("%.2f", dy), 6);
        }
        return CheckResult.PASS;
    }
}
