/*
 * Tracks only placements above the player's block Y and flags with weight 8 when their per-second
 * count in player data exceeds the configured threshold.
 */
package com.mivivio.betterguard.check.impl.world;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;
import com.mivivio.betterguard.config.CheckThresholds;

import net.minecraft.core.BlockPos;

/** Pillar construction by placing blocks above the player's level at high rate. */
public final class TowerCheck implements ICheck {
    @Override public CheckType type() { return CheckType.TOWER; }
    @Override public boolean supportsBlockPlace() { return true; }

    @Override
    public CheckResult onBlockPlace(CheckContext ctx, BlockPos pos) {
        // Placements at or below the player's level return before tracking, so they never add to
        // the tower count.
        if (pos.getY() <= ctx.player().blockPosition().getY()) return CheckResult.PASS;
        // Tracking comes before the rate is read, so the placement being checked is part of the
        // count.
        ctx.data().trackTowerPlace(ctx.serverTick());
        if (ctx.data().towerPlacementsThisSecond() > CheckThresholds.towerPlacementsPerSecond()) {
            return CheckResult.flag("tower rate=" + ctx.data().towerPlacementsThisSecond(), 8);
        }
        return CheckResult.PASS;
    }
}
