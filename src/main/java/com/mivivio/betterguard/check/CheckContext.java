/*
 * Bundles the player, their tracked data and the runner's tick counter for one check call.
 */
package com.mivivio.betterguard.check;

import com.mivivio.betterguard.player.PlayerData;

import net.minecraft.server.level.ServerPlayer;

public record CheckContext(
    ServerPlayer player,
    PlayerData data,
    long serverTick
) {}
