// Stand-in for the host: the item types the mod uses.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item("minecraft:air");
    public static final Item TOTEM_OF_UNDYING = new Item("minecraft:totem_of_undying");
    public static final Item DIRT = new Item("minecraft:dirt");

    private Items() {
    }
}
