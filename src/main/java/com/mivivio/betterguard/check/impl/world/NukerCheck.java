/*
 * Flags with weight 12 when the per-second break count in player data exceeds 35, a limit above
 * FastBreakCheck's 18, so a count of 36 meets both checks' conditions.
 */
package com.mivivio.betterguard.check.impl.world;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;

import net.minecraft.core.BlockPos;

/**
 * Very high block break rate (nuker).
 */
public final class NukerCheck implements ICheck {
    @Override public CheckType type() { return CheckType.NUKER; }
    @Override public boolean supportsBlockBreak() { return true; }

    @Override
    public CheckResult onBlockBreak(CheckContext ctx, BlockPos pos) {
        if (ctx.data().blocksBrokenThisSecond() > 35) {
            return CheckResult.flag("nuker bps=" + ctx.data().blocksBrokenThisSecond(), 12);
        }
        return CheckResult.PASS;
    }
}
