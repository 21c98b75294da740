/*
 * Flags an attack when CombatHeuristics reports a kill-aura pattern in the player's combat data,
 * listing attacks this second, multi-target strikes, still ticks and interval standard deviation
 * in the reason, with weight 10.
 */
package com.mivivio.betterguard.check.impl.combat;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.CombatHeuristics;
import com.mivivio.betterguard.check.ICheck;

import net.minecraft.world.entity.Entity;

public final class KillAuraCheck implements ICheck {

    @Override
    public CheckType type() { return CheckType.KILL_AURA; }

    @Override
    public boolean supportsAttack() { return true; }

    @Override
    public CheckResult onAttack(CheckContext ctx, Entity target) {
        // The decision rests wholly on accumulated per-player data; the target passed in is not
        // used.
        if (!CombatHeuristics.suspiciousKillAura(ctx.data())) return CheckResult.PASS;
        return CheckResult.flag("killaura cps=" + ctx.data().attacksThisSecond()
                + " multi=" + ctx.data().multiTargetStrikes()
                + " still=" + ctx.data().stillTicks()
                + " stddev=" + String.format("%.1f", ctx.data().attackIntervalStdDevMs()), 10);
    }
}
