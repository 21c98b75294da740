/*
 * Flags attacks that look like automated fighting while the player stays still, by running the
 * shared AFK combat heuristic on every attack event.
 */
package com.mivivio.betterguard.check.impl.automation;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.CombatHeuristics;
import com.mivivio.betterguard.check.ICheck;

import net.minecraft.world.entity.Entity;

public final class AfkCombatCheck implements ICheck {
    @Override
    public CheckType type() {
        return CheckType.AFK_PATTERN;
    }

    @Override
    public boolean supportsAttack() {
        return true;
    }

    @Override
    public CheckResult onAttack(CheckContext ctx, Entity target) {
        if (CombatHeuristics.suspiciousAfkCombat(ctx.data())) {
            // The flag carries weight 8 rather than the AFK_PATTERN default of 4. Its message
            // records still ticks, click rate and interval spread, the last to one decimal place
            // in the default locale's number format.
            return CheckResult.flag(
                "afk_combat still=" + ctx.data().stillTicks()
                    + " cps=" + ctx.data().attacksThisSecond()
                    + " stddev=" + String.format("%.1f", ctx.data().attackIntervalStdDevMs()),
                8
            );
        }
        return CheckResult.PASS;
    }
}
