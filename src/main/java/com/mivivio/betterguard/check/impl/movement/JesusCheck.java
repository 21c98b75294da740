/*
 * Flags a player standing on ground at a block whose fluid is water or lava while the game does
 * not count the player as in that fluid, which is how walking on a fluid surface appears.
 */
package com.mivivio.betterguard.check.impl.movement;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.material.FluidState;

public final class JesusCheck implements ICheck {
    @Override
    public CheckType type() {
        return CheckType.JESUS;
    }

    @Override
    public boolean supportsTick() {
        return true;
    }

    @Override
    public CheckResult onTick(CheckContext ctx) {
        ServerPlayer player = ctx.player();
        // Real submersion passes first, so only resting on top of a fluid can reach the flag.
        if (player.isInWater() || player.isInLava()) {
            return CheckResult.PASS;
        }
        BlockPos feet = player.blockPosition();
        FluidState fluid = player.level().getFluidState(feet);
        if (!fluid.is(FluidTags.WATER) && !fluid.is(FluidTags.LAVA)) {
            return CheckResult.PASS;
        }
        // Vertical speed under 0.08 in either direction means the player is resting, not jumping
        // or sinking through the surface.
        if (player.onGround() && Math.abs(player.getDeltaMovement().y) < 0.08) {
            return CheckResult.flag("walking on fluid", 10);
        }
        return CheckResult.PASS;
    }
}
