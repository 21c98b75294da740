/*
 * Broadcasts a colour-coded flag notice to online players with permission level 2 or higher, but
 * only when staff alerts are enabled and a server is known.
 */
package com.mivivio.betterguard.sanction;

import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.config.BetterGuardConfig;
import com.mivivio.betterguard.util.ServerPlayerSnapshots;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Minimal staff broadcast for suspicion flags.
 */
public final class StaffAlertService {
    private StaffAlertService() {}

    public static void onFlag(MinecraftServer server, String playerName, CheckType type, int totalVl, String detail) {
        if (!BetterGuardConfig.get().staffAlerts() || server == null) {
            return;
        }
        // The § sequences are Minecraft formatting codes; the total VL and the raw detail are
        // appended unchanged.
        Component msg = Component.literal("§e[Better§4Guard] §f" + playerName
                + " §7flagged §c" + type.id()
                + " §7(VL " + totalVl + ") §8" + detail);
        for (ServerPlayer op : ServerPlayerSnapshots.online(server)) {
            if (op.hasPermissions(2)) {
                op.sendSystemMessage(msg);
            }
        }
    }
}
