/*
 * Flags a player who, while the hurt timer runs and they are airborne with no exempting state,
 * keeps a horizontal speed below a configured maximum for a configured number of consecutive
 * ticks. Any tick with no hurt timer, an exempting state or enough horizontal speed resets the
 * streak.
 */
package com.mivivio.betterguard.check.impl.movement;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;
import com.mivivio.betterguard.config.BetterGuardConfig;
import com.mivivio.betterguard.config.CheckThresholds;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class VelocityCheck implements ICheck {
    @Override
    public CheckType type() {
        return CheckType.VELOCITY;
    }

    @Override
    public boolean supportsTick() {
        return true;
    }

    @Override
    public CheckResult onTick(CheckContext ctx) {
        ServerPlayer player = ctx.player();
        if (player.hurtTime <= 0) {
            ctx.data().resetVelocityLowStreak();
            return CheckResult.PASS;
        }
        if (player.onGround()
                || player.onClimbable()
                || player.isInWater()
                || player.isInLava()
                || player.isPassenger()
                || player.isFallFlying()
                || player.getAbilities().flying) {
            ctx.data().resetVelocityLowStreak();
            return CheckResult.PASS;
        }

        long sinceJoin = ctx.serverTick() - ctx.data().joinTick();
        // Inside the spawn grace period the streak is left unchanged rather than reset, so it
        // resumes counting afterward.
        if (sinceJoin < BetterGuardConfig.get().motionPredictionSpawnGraceTicks()) {
            return CheckResult.PASS;
        }

        Vec3 vel = player.getDeltaMovement();
        double horizontal = Math.hypot(vel.x, vel.z);
        double maxAirKb = CheckThresholds.velocityMaxAirHorizontal();

        if (horizontal < maxAirKb) {
            int streak = ctx.data().incrementVelocityLowStreak();
            // For example, with a minimum of 3 the third slow tick flags, and each further slow
            // tick flags again until speed rises above the maximum.
            if (streak >= CheckThresholds.velocityAirStreakMin()) {
                return CheckResult.flag("anti-velocity air streak=" + streak
                        + " h=" + String.format("%.3f", horizontal), 4);
            }
        } else {
            ctx.data().resetVelocityLowStreak();
        }
        return CheckResult.PASS;
    }
}
