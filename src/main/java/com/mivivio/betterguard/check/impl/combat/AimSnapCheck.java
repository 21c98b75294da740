/*
 * Flags an attack when the view angle moved more than a configured amount since the player's
 * previous attack, with the last yaw and pitch kept per player in ctx.data().
 */
package com.mivivio.betterguard.check.impl.combat;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;
import com.mivivio.betterguard.config.CheckThresholds;

import net.minecraft.world.entity.Entity;

public final class AimSnapCheck implements ICheck {

    @Override
    public CheckType type() { return CheckType.AIM_SNAP; }

    @Override
    public boolean supportsAttack() { return true; }

    @Override
    public CheckResult onAttack(CheckContext ctx, Entity target) {
        float yaw = ctx.player().getYRot();
        float pitch = ctx.player().getXRot();
        // The first attack only records a baseline, since there is no earlier angle to compare
        // against.
        if (!ctx.data().hasAimBaseline()) {
            ctx.data().trackAim(yaw, pitch);
            return CheckResult.PASS;
        }
        float dy = Math.abs(yaw - ctx.data().lastYaw());
        float dp = Math.abs(pitch - ctx.data().lastPitch());
        // Folds yaw across the seam, e.g. last 170, now -170: 340 becomes 20; with dp 15 the delta
        // is sqrt(400+225)=25.
        if (dy > 180f) dy = 360f - dy;
        double delta = Math.sqrt(dy * dy + dp * dp);
        // The baseline is updated before the threshold test, so each attack is compared with the
        // one just before it, even after a flag.
        ctx.data().trackAim(yaw, pitch);
        if (delta > CheckThresholds.aimSnapMaxDelta()) {
            return CheckResult.flag("aim snap delta=" + String.format("%.1f", delta), 10);
        }
        return CheckResult.PASS;
    }
}
