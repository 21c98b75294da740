/*
 * Applies each check violation. It raises the player's levels and history, logs the flag, and
 * forwards it to the Solea bridge and to staff alerts. It then chooses between a warning, a kick
 * and a temp ban. The bridge receives the per-check level, while staff alerts and the threshold
 * use the total across all checks.
 */
package com.mivivio.betterguard.sanction;

import com.mivivio.betterguard.Messages;
import com.mivivio.betterguard.check.CheckIntelligence;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.config.BetterGuardConfig;
import com.mivivio.betterguard.config.ConfigMessages;
import com.mivivio.betterguard.integration.SoleaApiBridge;
import com.mivivio.betterguard.player.PlayerData;
import com.mivivio.betterguard.player.PlayerDataManager;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Central enforcement path for check violations.
 */
public final class SanctionManager {
    private SanctionManager() {}

    public static void onViolation(ServerPlayer player, PlayerData data, CheckType type, CheckResult result, int weight) {
        int perCheckVl = data.addViolation(type, weight);
        data.recordViolation(type, weight, result.detail());

        String name = player.getGameProfile().getName();
        MinecraftServer server = player.getServer();
        BetterGuardFileLogger.log(server, "FLAG " + name + " check=" + type.id()
                + " weight=" + weight + " detail=" + result.detail());

        SoleaApiBridge.onFlag(player, type, perCheckVl);

        int total = data.totalViolationLevel();
        StaffAlertService.onFlag(server, name, type, total, result.detail());

        // In alert-only mode every step above still runs; only warnings and removal are skipped.
        if (BetterGuardConfig.get().alertOnly()) {
            return;
        }

        // Example: a total of 7 against a threshold of 10 sends the player a 7-of-10 progress
        // message and returns.
        int threshold = BetterGuardConfig.get().kickViolationThreshold();
        if (total < threshold) {
            sendWarnProgress(player, total, threshold);
            return;
        }

        // Even above the threshold, no removal happens while CheckIntelligence.shouldKick returns
        // false; the player only sees progress.
        if (!CheckIntelligence.shouldKick(data)) {
            sendWarnProgress(player, total, threshold);
            return;
        }

        // A temp ban applies only when the configured minutes are positive and the server is
        // known; otherwise the player is kicked. Both paths drop the player's data, so violation
        // levels start over when the player returns.
        if (BetterGuardConfig.get().tempBanMinutes() > 0 && server != null) {
            TempBanStore.ban(server, player.getUUID(), BetterGuardConfig.get().tempBanMinutes());
            player.connection.disconnect(Messages.tempBan());
            PlayerDataManager.remove(player.getUUID());
            BetterGuardFileLogger.log(server, "TEMPBAN " + name + " minutes=" + BetterGuardConfig.get().tempBanMinutes());
        } else {
            player.connection.disconnect(Messages.kickViolations());
            PlayerDataManager.remove(player.getUUID());
            BetterGuardFileLogger.log(server, "KICK " + name + " totalVL=" + total);
        }
    }

    private static void sendWarnProgress(ServerPlayer player, int current, int max) {
        ConfigMessages msg = BetterGuardConfig.get().messages();
        if (msg == null) {
            return;
        }
        // A locale of "fr", in any case, selects the French template, and every other value uses
        // English. A missing messages block or template sends nothing.
        boolean fr = "fr".equalsIgnoreCase(BetterGuardConfig.get().locale());
        String template = fr ? msg.warnStrikesFr : msg.warnStrikesEn;
        if (template == null) {
            return;
        }
        String text = template
                .replace("{current}", String.valueOf(current))
                .replace("{max}", String.valueOf(max));
        player.sendSystemMessage(Component.literal(text));
    }
}
