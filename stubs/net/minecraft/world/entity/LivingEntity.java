// Stand-in for the host: an entity with health and held items.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public int hurtTime;

    private float health = 20.0F;
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private boolean fallFlying;

    public LivingEntity(Level level) {
        super(level);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public ItemStack getOffhandItem() {
        return offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        ItemStack value = stack != null ? stack : ItemStack.EMPTY;
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = value;
        } else {
            offHand = value;
        }
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    /**
     * Always false in this stub; the game checks whether the block at the entity's feet is
     * climbable, such as a ladder.
     */
    public boolean onClimbable() {
        return false;
    }
}
