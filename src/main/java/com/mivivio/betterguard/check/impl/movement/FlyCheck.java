/*
 * Counts consecutive ticks a player spends airborne over a block below that is air, water or lava,
 * and flags once that run passes 55 ticks while the player is not falling. Every exempt case
 * resets the shared air-tick counter, so the count only grows across an unbroken run of suspicious
 * ticks.
 */
package com.mivivio.betterguard.check.impl.movement;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;
import com.mivivio.betterguard.trust.PlayerModWhitelist;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FlyCheck implements ICheck {
    @Override
    public CheckType type() {
        return CheckType.FLY;
    }

    @Override
    public boolean supportsTick() {
        return true;
    }

    @Override
    public CheckResult onTick(CheckContext ctx) {
        ServerPlayer player = ctx.player();
        if (PlayerModWhitelist.hasWhitelistedClientMod(player.getUUID())) {
            ctx.data().resetAirTicks();
            return CheckResult.PASS;
        }
        // Creative flight, gliding and riding all move without ground under the player, so each
        // restarts the count.
        if (player.getAbilities().flying || player.isFallFlying() || player.isPassenger()) {
            ctx.data().resetAirTicks();
            return CheckResult.PASS;
        }
        if (player.onGround() || player.isInWater() || player.isInLava()) {
            ctx.data().resetAirTicks();
            return CheckResult.PASS;
        }

        BlockPos below = player.blockPosition().below();
        BlockState state = player.level().getBlockState(below);
        if (!state.isAir() && !state.is(Blocks.WATER) && !state.is(Blocks.LAVA)) {
            ctx.data().resetAirTicks();
            return CheckResult.PASS;
        }

        int air = ctx.data().incrementAirTicks();
        // The 56th straight counted tick is the first that can flag; a vertical speed of -0.08 or
        // higher means the player is hovering or rising rather than dropping.
        if (air > 55 && player.getDeltaMovement().y >= -0.08) {
            return CheckResult.flag("airTicks=" + air, 12);
        }
        return CheckResult.PASS;
    }
}
