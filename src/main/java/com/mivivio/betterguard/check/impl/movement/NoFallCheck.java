package com.mivivio.betterguard.check.impl.movement;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;

import net.minecraft.server.level.ServerPlayer;

/**
 * Measures height lost during a fast fall and flags landing when the game's fall distance stayed
 * small.
 */
public final class NoFallCheck implements ICheck {
    @Override
    public CheckType type() {
        return CheckType.NO_FALL;
    }

    @Override
    public boolean supportsTick() {
        return true;
    }

    @Override
    public CheckResult onTick(CheckContext ctx) {
        ServerPlayer player = ctx.player();
        double y = player.getY();
        if (!player.onGround() && player.getDeltaMovement().y < -0.2) {
            // Zero marks no fall start yet, so only the first falling tick records the height.
            if (ctx.data().lastFallY() == 0) {
                ctx.data().setLastFallY(y);
            }
            ctx.data().setFallDistanceTicks(ctx.data().fallDistanceTicks() + 1);
            // The game clears its fall distance on landing, so the last airborne value is kept.
            ctx.data().setLastFallDistance(player.fallDistance);
        } else if (player.onGround()) {
            double drop = ctx.data().lastFallY() - y;
            // A drop over 8 blocks with fall distance under 3 means fall damage was avoided. Only a
            // fall of more than 15 ticks is judged, but every landing ends the fall, so later drops
            // start a fall of their own.
            if (ctx.data().fallDistanceTicks() > 15 && drop > 8.0 && ctx.data().lastFallDistance() < 3.0F) {
                // Counters reset on both paths so each landing is judged once.
                ctx.data().setFallDistanceTicks(0);
                ctx.data().setLastFallY(0);
                return CheckResult.flag("drop=" + String.format("%.1f", drop), 10);
            }
            ctx.data().setFallDistanceTicks(0);
            ctx.data().setLastFallY(0);
        }
        return CheckResult.PASS;
    }
}
