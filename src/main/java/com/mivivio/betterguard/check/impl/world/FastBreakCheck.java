/*
 * On each block break, flags with weight 10 when the per-second break count kept in player data is
 * above 18; a count of 18 passes and 19 flags.
 */
package com.mivivio.betterguard.check.impl.world;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;

import net.minecraft.core.BlockPos;

public final class FastBreakCheck implements ICheck {
    @Override public CheckType type() { return CheckType.FAST_BREAK; }
    @Override public boolean supportsBlockBreak() { return true; }

    @Override
    public CheckResult onBlockBreak(CheckContext ctx, BlockPos pos) {
        if (ctx.data().blocksBrokenThisSecond() > 18) {
            return CheckResult.flag("bps=" + ctx.data().blocksBrokenThisSecond(), 10);
        }
        return CheckResult.PASS;
    }
}
