// Stand-in for the host: the fluid tags the mod uses.
package net.minecraft.tags;

import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class FluidTags {
    public static final TagKey<Fluid> WATER = TagKey.of("minecraft:water", Fluids.WATER);
    public static final TagKey<Fluid> LAVA = TagKey.of("minecraft:lava", Fluids.LAVA);

    private FluidTags() {
    }
}
