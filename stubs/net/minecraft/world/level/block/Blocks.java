// Stand-in for the host: the block types the mod and its tests use.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluids;

/**
 * Only these blocks exist here, each with a single state; the game registers every block with all
 * of its property states, e.g. water with sixteen levels.
 */
public final class Blocks {
    public static final Block AIR = new Block("minecraft:air", Fluids.EMPTY);
    public static final Block STONE = new Block("minecraft:stone", Fluids.EMPTY);
    public static final Block GRANITE = new Block("minecraft:granite", Fluids.EMPTY);
    public static final Block DIORITE = new Block("minecraft:diorite", Fluids.EMPTY);
    public static final Block ANDESITE = new Block("minecraft:andesite", Fluids.EMPTY);
    public static final Block TUFF = new Block("minecraft:tuff", Fluids.EMPTY);
    public static final Block DEEPSLATE = new Block("minecraft:deepslate", Fluids.EMPTY);
    public static final Block CALCITE = new Block("minecraft:calcite", Fluids.EMPTY);
    public static final Block SMOOTH_BASALT = new Block("minecraft:smooth_basalt", Fluids.EMPTY);
    public static final Block DIRT = new Block("minecraft:dirt", Fluids.EMPTY);
    public static final Block BEDROCK = new Block("minecraft:bedrock", Fluids.EMPTY);
    public static final Block WATER = new Block("minecraft:water", Fluids.WATER);
    public static final Block LAVA = new Block("minecraft:lava", Fluids.LAVA);
    public static final Block NETHERRACK = new Block("minecraft:netherrack", Fluids.EMPTY);
    public static final Block BLACKSTONE = new Block("minecraft:blackstone", Fluids.EMPTY);
    public static final Block BASALT = new Block("minecraft:basalt", Fluids.EMPTY);
    public static final Block GILDED_BLACKSTONE = new Block("minecraft:gilded_blackstone", Fluids.EMPTY);
    public static final Block COAL_ORE = new Block("minecraft:coal_ore", Fluids.EMPTY);
    public static final Block DEEPSLATE_COAL_ORE = new Block("minecraft:deepslate_coal_ore", Fluids.EMPTY);
    public static final Block IRON_ORE = new Block("minecraft:iron_ore", Fluids.EMPTY);
    public static final Block DEEPSLATE_IRON_ORE = new Block("minecraft:deepslate_iron_ore", Fluids.EMPTY);
    public static final Block COPPER_ORE = new Block("minecraft:copper_ore", Fluids.EMPTY);
    public static final Block DEEPSLATE_COPPER_ORE = new Block("minecraft:deepslate_copper_ore", Fluids.EMPTY);
    public static final Block GOLD_ORE = new Block("minecraft:gold_ore", Fluids.EMPTY);
    public static final Block DEEPSLATE_GOLD_ORE = new Block("minecraft:deepslate_gold_ore", Fluids.EMPTY);
    public static final Block REDSTONE_ORE = new Block("minecraft:redstone_ore", Fluids.EMPTY);
    public static final Block DEEPSLATE_REDSTONE_ORE = new Block("minecraft:deepslate_redstone_ore", Fluids.EMPTY);
    public static final Block EMERALD_ORE = new Block("minecraft:emerald_ore", Fluids.EMPTY);
    public static final Block DEEPSLATE_EMERALD_ORE = new Block("minecraft:deepslate_emerald_ore", Fluids.EMPTY);
    public static final Block LAPIS_ORE = new Block("minecraft:lapis_ore", Fluids.EMPTY);
    public static final Block DEEPSLATE_LAPIS_ORE = new Block("minecraft:deepslate_lapis_ore", Fluids.EMPTY);
    public static final Block DIAMOND_ORE = new Block("minecraft:diamond_ore", Fluids.EMPTY);
    public static final Block DEEPSLATE_DIAMOND_ORE = new Block("minecraft:deepslate_diamond_ore", Fluids.EMPTY);
    public static final Block NETHER_GOLD_ORE = new Block("minecraft:nether_gold_ore", Fluids.EMPTY);
    public static final Block NETHER_QUARTZ_ORE = new Block("minecraft:nether_quartz_ore", Fluids.EMPTY);
    public static final Block ANCIENT_DEBRIS = new Block("minecraft:ancient_debris", Fluids.EMPTY);

    private Blocks() {
    }
}
