package com.mivivio.betterguard.mixin;

import com.mivivio.betterguard.check.CheckRunner;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ServerPlayerGameMode.class)
public class MixinServerPlayerGameMode {

    /**
     * Shadowed so the hook uses the game mode's own player, since destroyBlock does not take one.
     */
    @Shadow
    public ServerPlayer player;

    /**
     * Fires at HEAD, so break attempts are reported even when the block ends up not destroyed.
     */
    @Inject(method = "destroyBlock", at = @At("HEAD"))
    private void betterguard$onDestroyBlock(BlockPos pos, CallbackInfoReturnable<Boolean> cir) {
        CheckRunner.onBlockBreak(this.player, pos);
    }

    @Inject(method = "useItemOn", at = @At("RETURN"))
    private void betterguard$onUseItemOn(
            ServerPlayer player,
            Level level,
            ItemStack stack,
            InteractionHand hand,
            BlockHitResult hit,
            CallbackInfoReturnable<InteractionResult> cir
    ) {
        // Only uses whose result consumed the action and left a block on the clicked face are
        // reported, at the placed block's position, so failed or passed interactions and uses such
        // as opening a container do not count as placements.
        BlockPos placed = hit != null ? hit.getBlockPos().relative(hit.getDirection()) : null;
        if (cir.getReturnValue().consumesAction() && placed != null && !level.getBlockState(placed).isAir()) {
            CheckRunner.onBlockPlace(player, placed);
        }
    }
}
