/*
 * Flags with weight 20 a break of bedrock by a player not in creative mode; every other break
 * passes.
 */
package com.mivivio.betterguard.check.impl.world;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

public final class BedrockBreakCheck implements ICheck {
    @Override public CheckType type() { return CheckType.BEDROCK_BREAK; }
    @Override public boolean supportsBlockBreak() { return true; }

    @Override
    public CheckResult onBlockBreak(CheckContext ctx, BlockPos pos) {
        // The state is read from the player's own level at the broken position, so the block must
        // still be bedrock when this runs for the flag to fire.
        var state = ctx.player().level().getBlockState(pos);
        if (state.is(Blocks.BEDROCK) && !ctx.player().isCreative()) {
            return CheckResult.flag("bedrock break attempt", 20);
        }
        return CheckResult.PASS;
    }
}
