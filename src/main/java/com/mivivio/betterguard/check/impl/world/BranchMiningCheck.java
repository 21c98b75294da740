/*
 * Keeps a streak of side-on breaks at the player's height in player data, resetting it to zero on
 * any other break. Once the streak reaches the configured length and enough ores were broken in
 * the current window, each further qualifying break flags with weight 3.
 */
package com.mivivio.betterguard.check.impl.world;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;
import com.mivivio.betterguard.config.CheckThresholds;

import net.minecraft.core.BlockPos;

/** Long straight tunnels at consistent Y combined with ore count. */
public final class BranchMiningCheck implements ICheck {
    @Override public CheckType type() { return CheckType.BRANCH_MINING; }
    @Override public boolean supportsBlockBreak() { return true; }

    @Override
    public CheckResult onBlockBreak(CheckContext ctx, BlockPos pos) {
        var playerPos = ctx.player().blockPosition();
        int dy = Math.abs(pos.getY() - playerPos.getY());
        // A break more than one block above or below, or in the player's own column, ends the
        // streak.
        if (dy > 1 || (pos.getX() == playerPos.getX() && pos.getZ() == playerPos.getZ())) {
            ctx.data().setBranchMiningStreak(0);
            return CheckResult.PASS;
        }
        var dir = ctx.player().getDirection();
        // A break directly adjacent ahead of or behind the facing direction is rejected: for a
        // player at x=0 facing east, a block at x=1 resets the streak and one at z=1 extends it.
        boolean tunnel = !pos.relative(dir).equals(playerPos)
                && !pos.relative(dir.getOpposite()).equals(playerPos);
        if (!tunnel) {
            ctx.data().setBranchMiningStreak(0);
            return CheckResult.PASS;
        }
        int streak = ctx.data().branchMiningStreak() + 1;
        ctx.data().setBranchMiningStreak(streak);
        int min = CheckThresholds.branchMiningStreak();
        if (streak >= min && ctx.data().oresBrokenThisWindow() >= CheckThresholds.branchMiningMinOres()) {
            return CheckResult.flag("branch streak=" + streak + " ores=" + ctx.data().oresBrokenThisWindow(), 3);
        }
        return CheckResult.PASS;
    }
}
