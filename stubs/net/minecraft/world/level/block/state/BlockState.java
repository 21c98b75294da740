// Stand-in for the host: the state of a block (one per block type here).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;
    private final FluidState fluidState;

    public BlockState(Block block, FluidState fluidState) {
        this.block = block;
        this.fluidState = fluidState;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.contains(block);
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public FluidState getFluidState() {
        return fluidState;
    }

    public boolean isSolidRender(Level level, BlockPos pos) {
        return isSolid();
    }

    public boolean blocksMotion() {
        return isSolid();
    }

    /**
     * Any non-air block without fluid counts as solid here; the game decides per block, so
     * torches, for one, block no motion.
     */
    private boolean isSolid() {
        return !isAir() && fluidState.isEmpty();
    }

    @Override
    public String toString() {
        return "BlockState[" + block + "]";
    }
}
