/*
 * Forwards every melee attack by a server player, with its target, to CheckRunner before vanilla
 * attack logic runs.
 */
package com.mivivio.betterguard.mixin;

import com.mivivio.betterguard.check.CheckRunner;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayer.class)
public class MixinServerPlayer {

    @Inject(method = "attack", at = @At("HEAD"))
    private void betterguard$onAttack(Entity target, CallbackInfo ci) {
        // The cast through Object is needed because the mixin class is not typed as ServerPlayer.
        CheckRunner.onAttack((ServerPlayer) (Object) this, target);
    }
}
