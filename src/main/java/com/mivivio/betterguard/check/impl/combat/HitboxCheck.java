/*
 * Flags an attack made from beyond a lag-scaled reach limit while the player's eye lies outside
 * the target's slightly enlarged bounding box.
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
import net.minecraft.world.phys.AABB;

public final class HitboxCheck implements ICheck {

    @Override
    public CheckType type() { return CheckType.HITBOX; }

    @Override
    public boolean supportsAttack() { return true; }

    @Override
    public CheckResult onAttack(CheckContext ctx, Entity target) {
        double dist = ctx.player().distanceTo(target);
        int ping = EnforcementUtil.playerPing(ctx.player());
        // The limit is configured reach times a ping-based lag multiplier, plus 0.5 of slack; e.g.
        // reach 3.0 and multiplier 1.2 give 3.6 + 0.5 = 4.1.
        double max = CheckThresholds.reachMaxDistance() * BetterGuardConfig.get().effectiveLagMultiplier(ping) + 0.5;
        AABB box = target.getBoundingBox().inflate(0.1);
        // Both conditions must hold: an eye inside the box, inflated by 0.1 on every side, never
        // flags, whatever distanceTo reports between entity positions.
        if (!box.contains(ctx.player().getEyePosition()) && dist > max) {
            return CheckResult.flag("hitbox dist=" + String.format("%.2f", dist), 10);
        }
        return CheckResult.PASS;
    }
}
