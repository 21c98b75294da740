/*
 * Predicts the player's position as the last recorded position plus the current velocity and flags
 * when the actual position lies farther away than a ping-scaled limit. Whitelisted clients, the
 * spawn grace period, ticks without a voluntary move, a last position at the origin and moves over
 * 8 blocks all pass.
 */
package com.mivivio.betterguard.check.impl.movement;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;
import com.mivivio.betterguard.config.BetterGuardConfig;
import com.mivivio.betterguard.trust.PlayerModWhitelist;
import com.mivivio.betterguard.util.EnforcementUtil;

import net.minecraft.world.phys.Vec3;

public final class MotionPredictionCheck implements ICheck {
    @Override
    public CheckType type() {
        return CheckType.MOTION_PREDICTION;
    }

    @Override
    public boolean supportsTick() {
        return true;
    }

    @Override
    public CheckResult onTick(CheckContext ctx) {
        if (PlayerModWhitelist.hasWhitelistedClientMod(ctx.player().getUUID())) {
            return CheckResult.PASS;
        }

        long tick = ctx.serverTick();
        // A join tick of zero or less skips the grace test entirely.
        if (ctx.data().joinTick() > 0
                && tick - ctx.data().joinTick() < BetterGuardConfig.get().motionPredictionSpawnGraceTicks()) {
            return CheckResult.PASS;
        }

        if (!ctx.data().hasVoluntaryMove()) {
            return CheckResult.PASS;
        }

        Vec3 cur = ctx.player().position();
        Vec3 last = ctx.data().lastPosition();
        if (last.lengthSqr() < 0.0001) {
            return CheckResult.PASS;
        }
        // 64 is 8 squared, so moves longer than 8 blocks are not judged.
        if (cur.distanceToSqr(last) > 64.0) {
            return CheckResult.PASS;
        }

        Vec3 vel = ctx.player().getDeltaMovement();
        Vec3 predicted = last.add(vel);
        double err = cur.distanceTo(predicted);

        int ping = EnforcementUtil.playerPing(ctx.player());
        // The minimum error is scaled by a ping-dependent lag multiplier, so a player with higher
        // ping gets a larger allowed error.
        double limit = BetterGuardConfig.get().motionPredictionMinError()
                * BetterGuardConfig.get().effectiveLagMultiplier(ping);

        if (err > limit && ctx.data().lastMoveTick() > 0) {
            return CheckResult.flag("prediction error=" + String.format("%.2f", err),
                    BetterGuardConfig.get().motionPredictionFlagWeight());
        }
        return CheckResult.PASS;
    }
}
