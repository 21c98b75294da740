// Stand-in for the host: the block tags the mod uses, with their vanilla members.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Members are fixed here; in the game these tags are filled from data packs at load time, so packs
 * or other mods can add blocks to them.
 */
public final class BlockTags {
    public static final TagKey<Block> COAL_ORES =
            TagKey.of("minecraft:coal_ores", Blocks.COAL_ORE, Blocks.DEEPSLATE_COAL_ORE);
    public static final TagKey<Block> IRON_ORES =
            TagKey.of("minecraft:iron_ores", Blocks.IRON_ORE, Blocks.DEEPSLATE_IRON_ORE);
    public static final TagKey<Block> COPPER_ORES =
            TagKey.of("minecraft:copper_ores", Blocks.COPPER_ORE, Blocks.DEEPSLATE_COPPER_ORE);
    public static final TagKey<Block> GOLD_ORES =
            TagKey.of("minecraft:gold_ores", Blocks.GOLD_ORE, Blocks.DEEPSLATE_GOLD_ORE, Blocks.NETHER_GOLD_ORE);
    public static final TagKey<Block> REDSTONE_ORES =
            TagKey.of("minecraft:redstone_ores", Blocks.REDSTONE_ORE, Blocks.DEEPSLATE_REDSTONE_ORE);
    public static final TagKey<Block> EMERALD_ORES =
            TagKey.of("minecraft:emerald_ores", Blocks.EMERALD_ORE, Blocks.DEEPSLATE_EMERALD_ORE);
    public static final TagKey<Block> LAPIS_ORES =
            TagKey.of("minecraft:lapis_ores", Blocks.LAPIS_ORE, Blocks.DEEPSLATE_LAPIS_ORE);
    public static final TagKey<Block> DIAMOND_ORES =
            TagKey.of("minecraft:diamond_ores", Blocks.DIAMOND_ORE, Blocks.DEEPSLATE_DIAMOND_ORE);
    public static final TagKey<Block> BASE_STONE_OVERWORLD = TagKey.of("minecraft:base_stone_overworld",
            Blocks.STONE, Blocks.GRANITE, Blocks.DIORITE, Blocks.ANDESITE, Blocks.TUFF, Blocks.DEEPSLATE);

    private BlockTags() {
    }
}
