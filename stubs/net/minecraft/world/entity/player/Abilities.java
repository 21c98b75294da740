// Stand-in for the host: a player's abilities (flight only).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean flying;
}
