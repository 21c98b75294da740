/*
 * Flags an attack when CombatHeuristics judges the player's recorded click pattern to be an
 * autoclicker, reporting attacks this second and the standard deviation of attack intervals in
 * milliseconds, with weight 8; the target is not examined.
 */
package com.mivivio.betterguard.check.impl.combat;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.CombatHeuristics;
import com.mivivio.betterguard.check.ICheck;

import net.minecraft.world.entity.Entity;

public final class AutoClickerCheck implements ICheck {

    @Override
    public CheckType type() { return CheckType.AUTO_CLICKER; }

    @Override
    public boolean supportsAttack() { return true; }

    @Override
    public CheckResult onAttack(CheckContext ctx, Entity target) {
        if (!CombatHeuristics.suspiciousAutoClicker(ctx.data())) return CheckResult.PASS;
        return CheckResult.flag("autoclicker cps=" + ctx.data().attacksThisSecond()
                + " stddev=" + String.format("%.1f", ctx.data().attackIntervalStdDevMs()), 8);
    }
}
