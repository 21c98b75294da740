/*
 * Counts consecutive ticks in which both the feet and head blocks block motion, and flags a player
 * who stays inside blocks too long. The counter lives in the shared player data and is zeroed by
 * every early exit, so only unbroken runs accumulate.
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

public final class PhaseCheck implements ICheck {
    @Override
    public CheckType type() {
        return CheckType.PHASE;
    }

    @Override
    public boolean supportsTick() {
        return true;
    }

    @Override
    public CheckResult onTick(CheckContext ctx) {
        ServerPlayer player = ctx.player();
        long sinceJoin = ctx.serverTick() - ctx.data().joinTick();
        // The grace length reuses the motion prediction spawn setting.
        if (sinceJoin < BetterGuardConfig.get().motionPredictionSpawnGraceTicks()) {
            ctx.data().setPhaseTicks(0);
            return CheckResult.PASS;
        }

        if (!ctx.data().hasVoluntaryMove()) {
            ctx.data().setPhaseTicks(0);
            return CheckResult.PASS;
        }

        if (player.isPassenger() || player.isInWater() || player.isInLava()
                || player.isFallFlying() || player.isSwimming()) {
            ctx.data().setPhaseTicks(0);
            return CheckResult.PASS;
        }

        BlockPos feet = player.blockPosition();
        BlockPos head = feet.above();
        BlockState feetState = player.level().getBlockState(feet);
        BlockState headState = player.level().getBlockState(head);
        boolean inside = feetState.blocksMotion() && headState.blocksMotion();

        if (!inside) {
            ctx.data().setPhaseTicks(0);
            return CheckResult.PASS;
        }

        // The counter is stored before the threshold test, so it keeps growing through both passes
        // and flags.
        int ticks = ctx.data().phaseTicks() + 1;
        ctx.data().setPhaseTicks(ticks);

        // 22 is the default passed with the key.
        int threshold = CheckThresholds.getInt("phase_max_ticks", 22);
        if (ticks < threshold) {
            return CheckResult.PASS;
        }

        Vec3 vel = player.getDeltaMovement();
        double horizontal = Math.hypot(vel.x, vel.z);
        // Slow movement gets 12 extra ticks of leeway: with a threshold of 22, a player at or
        // above the minimum horizontal speed is flagged from tick 22, while a slower one is
        // flagged only from tick 34.
        if (horizontal < CheckThresholds.phaseMinHorizontalSpeed() && ticks < threshold + 12) {
            return CheckResult.PASS;
        }

        return CheckResult.flag("inside blocks ticks=" + ticks + " hSpeed=" + String.format("%.2f", horizontal), 6);
    }
}
