/*
 * Flags block breaks made too far from the player's body, using a per-player stillness counter
 * kept by the tick hook. onTick only updates that counter and onBlockBreak reads it, so the
 * stillness-based cases depend on tick calls having run for the player before the break.
 */
package com.mivivio.betterguard.check.impl.movement;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;
import com.mivivio.betterguard.config.BetterGuardConfig;
import com.mivivio.betterguard.config.CheckThresholds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class FreecamCheck implements ICheck {
    /**
     * The tick hook compares squared distances, so a move counts as standing still when its
     * squared length is at most 0.0016.
     */
    private static final double BODY_MOVE_EPS = 0.04;

    @Override
    public CheckType type() {
        return CheckType.FREECAM;
    }

    @Override
    public boolean supportsTick() {
        return true;
    }

    @Override
    public boolean supportsBlockBreak() {
        return true;
    }

    @Override
    public CheckResult onTick(CheckContext ctx) {
        Vec3 pos = ctx.player().position();
        Vec3 last = ctx.data().lastPosition();

        if (last.distanceToSqr(pos) > BODY_MOVE_EPS * BODY_MOVE_EPS) {
            ctx.data().resetStillTicks();
        } else {
            ctx.data().incrementStillTicks();
        }

        return CheckResult.PASS;
    }

    @Override
    public CheckResult onBlockBreak(CheckContext ctx, BlockPos pos) {
        ServerPlayer player = ctx.player();
        double bodyDist = player.position().distanceTo(Vec3.atCenterOf(pos));
        double survivalReach = CheckThresholds.freecamMaxBreakDistance();
        // Distance runs from the player's position to the block's center, and the reach limit is
        // widened by the lag multiplier; for example a 6-block limit with multiplier 1.5 allows 9
        // blocks.
        double lagReach = survivalReach * BetterGuardConfig.get().lagMultiplier();

        if (bodyDist > lagReach) {
            return CheckResult.flag("reach dist=" + String.format("%.2f", bodyDist), 14);
        }

        int stillNeeded = CheckThresholds.freecamStillTicksMin();
        double extremeDist = CheckThresholds.freecamExtremeDistance();

        // A player who has stood still for the configured number of ticks is flagged past the
        // extreme distance even while still inside lag reach.
        if (ctx.data().stillTicks() >= stillNeeded && bodyDist > extremeDist) {
            return CheckResult.flag("stillBreak dist=" + String.format("%.2f", bodyDist), 12);
        }

        BlockState atFeet = player.level().getBlockState(player.blockPosition());
        BlockState atHead = player.level().getBlockState(player.blockPosition().above());
        // This case needs 20 more still ticks plus solid-rendering blocks at both feet and head,
        // and in return accepts half a block less distance.
        if (ctx.data().stillTicks() >= stillNeeded + 20
                && atFeet.isSolidRender(player.level(), player.blockPosition())
                && atHead.isSolidRender(player.level(), player.blockPosition().above())
                && bodyDist > extremeDist - 0.5) {
            return CheckResult.flag("insideBlockBreak dist=" + String.format("%.2f", bodyDist), 10);
        }

        return CheckResult.PASS;
    }
}
