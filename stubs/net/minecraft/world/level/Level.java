// Stand-in for the host: a world (dimension) holding block states and a game clock.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(ResourceLocation.parse("minecraft:overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(ResourceLocation.parse("minecraft:the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(ResourceLocation.parse("minecraft:the_end"));

    public final Random random = new Random();

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private long gameTime;

    public Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    /**
     * Always returns true and sends no neighbour or client updates; the game refuses positions
     * outside the build height and notifies neighbours and clients.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (state == null || state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos.immutable(), state);
        }
        return true;
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public long getGameTime() {
        return gameTime;
    }

    public void tickTime() {
        gameTime++;
    }

    @Override
    public String toString() {
        return "Level[" + dimension.location() + "]";
    }
}
