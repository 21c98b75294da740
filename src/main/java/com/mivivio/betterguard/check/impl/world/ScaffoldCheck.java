/*
 * Flags with weight 8 a block placed below the player's block Y while the player is airborne and
 * moving downward faster than 0.1 per tick; all other placements pass.
 */
package com.mivivio.betterguard.check.impl.world;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;

import net.minecraft.core.BlockPos;

public final class ScaffoldCheck implements ICheck {
    @Override public CheckType type() { return CheckType.SCAFFOLD; }
    @Override public boolean supportsBlockPlace() { return true; }

    @Override
    public CheckResult onBlockPlace(CheckContext ctx, BlockPos pos) {
        if (!ctx.player().onGround() && pos.getY() < ctx.player().blockPosition().getY()) {
            // A vertical velocity of exactly -0.1, or a slower fall, passes.
            if (ctx.player().getDeltaMovement().y < -0.1)
                return CheckResult.flag("place below while falling", 8);
        }
        return CheckResult.PASS;
    }
}
