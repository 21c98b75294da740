// Stand-in for the host: a block type (one state per block).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public class Block {
    private final String id;
    private final BlockState defaultState;

    public Block(String id, Fluid fluid) {
        this.id = id;
        this.defaultState = new BlockState(this, fluid.defaultFluidState());
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return id;
    }
}
