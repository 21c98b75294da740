/*
 * Flags an attack when the distance to the target exceeds the configured reach scaled by a
 * ping-based lag multiplier, with two extra blocks allowed for creative players.
 */
package com.mivivio.betterguard.check.impl.combat;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;
import com.mivivio.betterguard.config.BetterGuardConfig;
import com.mivivio.betterguard.config.CheckThresholds;
import com.mivivio.betterguard.util.EnforcementUtil;

import net.minecraft.world.entity.Entity;

public final class ReachCheck implements ICheck {

    @Override
    public CheckType type() { return CheckType.REACH; }

    @Override
    public boolean supportsAttack() { return true; }

    @Override
    public CheckResult onAttack(CheckContext ctx, Entity target) {
        double dist = ctx.player().distanceTo(target);
        int ping = EnforcementUtil.playerPing(ctx.player());
        double max = CheckThresholds.reachMaxDistance() * BetterGuardConfig.get().effectiveLagMultiplier(ping);
        // Creative adds 2.0 before scaling, so the allowance grows with lag: reach 3.0 and
        // multiplier 1.5 give 4.5 normally and 7.5 in creative; unlike HitboxCheck there is no 0.5
        // slack and no bounding-box test.
        if (ctx.player().isCreative()) {
            max = (CheckThresholds.reachMaxDistance() + 2.0) * BetterGuardConfig.get().effectiveLagMultiplier(ping);
        }
        if (dist > max) {
            return CheckResult.flag("distance=" + String.format("%.2f", dist), 12);
        }
        return CheckResult.PASS;
    }
}
