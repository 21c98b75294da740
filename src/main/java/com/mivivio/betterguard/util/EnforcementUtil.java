/*
 * Decides whether a player is exempt from checks or from client scans, and exposes the player's
 * connection latency. The check exemption tests, in order: staff bypass, the configured operator
 * level, disabled game modes, and disabled dimensions. The first match skips the checks.
 */
package com.mivivio.betterguard.util;

import com.mivivio.betterguard.config.BetterGuardConfig;
import com.mivivio.betterguard.testing.BypassManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

/**
 * Skip gates deciding whether checks and client scans are skipped for a player.
 */
public final class EnforcementUtil {
    private EnforcementUtil() {
    }

    public static boolean shouldSkipChecks(ServerPlayer player) {
        if (BypassManager.isBypassed(player.getUUID())) {
            return true;
        }
        // A negative configured level turns the operator bypass off; otherwise, any player holding
        // at least that permission level is skipped.
        int opLevel = BetterGuardConfig.get().autoBypassOpLevel();
        if (opLevel >= 0 && player.hasPermissions(opLevel)) {
            return true;
        }
        GameType mode = player.gameMode.getGameModeForPlayer();
        if (BetterGuardConfig.get().isGameModeDisabled(mode.name())) {
            return true;
        }
        // The dimension is compared as its full resource id, such as "minecraft:the_nether".
        String dim = player.level().dimension().location().toString();
        return BetterGuardConfig.get().isDimensionDisabled(dim);
    }

    /**
     * Only the staff bypass applies here; operator level, game mode and dimension do not exempt a
     * player from client scans.
     */
    public static boolean shouldSkipClientScan(ServerPlayer player) {
        return BypassManager.isBypassed(player.getUUID());
    }

    public static int playerPing(ServerPlayer player) {
        return player.connection.latency();
    }
}
