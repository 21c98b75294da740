/*
 * Measures the horizontal distance between the last recorded position and the current one and
 * flags it above a ping-scaled per-tick allowance, then separately flags large vertical changes.
 * Ticks in the spawn grace period, or with a last move tick of zero or less, pass.
 */
package com.mivivio.betterguard.check.impl.movement;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;
import com.mivivio.betterguard.config.BetterGuardConfig;
import com.mivivio.betterguard.util.EnforcementUtil;

import net.minecraft.world.phys.Vec3;

public final class SpeedCheck implements ICheck {
    private static final double BASE_MAX_BPT = 0.65;

    @Override
    public CheckType type() {
        return CheckType.SPEED;
    }

    @Override
    public boolean supportsTick() {
        return true;
    }

    @Override
    public CheckResult onTick(CheckContext ctx) {
        if (ctx.serverTick() - ctx.data().joinTick() < BetterGuardConfig.get().motionPredictionSpawnGraceTicks()) {
            return CheckResult.PASS;
        }
        Vec3 cur = ctx.player().position();
        Vec3 last = ctx.data().lastPosition();
        if (ctx.data().lastMoveTick() <= 0) {
            return CheckResult.PASS;
        }

        double dx = cur.x - last.x;
        double dz = cur.z - last.z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);

        int ping = EnforcementUtil.playerPing(ctx.player());
        // With a lag multiplier of 1 the allowance is 0.65; sprinting raises it to 0.8775, and
        // riding doubles that to 1.755.
        double max = BASE_MAX_BPT * BetterGuardConfig.get().effectiveLagMultiplier(ping);

        if (ctx.player().isSprinting()) {
            max *= 1.35;
        }
        if (ctx.player().isPassenger()) {
            max *= 2.0;
        }

        if (horizontal > max) {
            return CheckResult.flag("horizontal=" + String.format("%.3f", horizontal), 8);
        }

        double dy = Math.abs(cur.y - last.y);
        // The vertical limit uses the plain lag multiplier rather than the ping-adjusted one, and
        // gliding players are exempt from it; a horizontal flag is returned first when both apply.
        if (dy > 0.9 * BetterGuardConfig.get().lagMultiplier() && !ctx.player().isFallFlying()) {
            return CheckResult.flag("vertical=" + String.format("%.3f", dy), 6);
        }

        return CheckResult.PASS;
    }
}
