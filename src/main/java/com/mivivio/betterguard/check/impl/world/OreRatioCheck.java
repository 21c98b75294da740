/*
 * On each block break, compares ores against all blocks broken in the current window and flags
 * with weight 6 when the ore share reaches the configured minimum.
 */
package com.mivivio.betterguard.check.impl.world;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;
import com.mivivio.betterguard.config.CheckThresholds;

import net.minecraft.core.BlockPos;

public final class OreRatioCheck implements ICheck {
    @Override public CheckType type() { return CheckType.ORE_MINING_RATIO; }
    @Override public boolean supportsBlockBreak() { return true; }

    @Override
    public CheckResult onBlockBreak(CheckContext ctx, BlockPos pos) {
        int total = ctx.data().oresBrokenThisWindow() + ctx.data().genericBlocksBrokenThisWindow();
        // Fewer than 20 blocks in the window always pass, which also keeps the division below from
        // dividing by zero.
        if (total < 20) return CheckResult.PASS;
        // For example, 8 ores and 12 other blocks give a ratio of 0.40.
        double ratio = (double) ctx.data().oresBrokenThisWindow() / total;
        if (ratio >= CheckThresholds.oreRatioMin()) {
            return CheckResult.flag("ore ratio=" + String.format("%.2f", ratio), 6);
        }
        return CheckResult.PASS;
    }
}
