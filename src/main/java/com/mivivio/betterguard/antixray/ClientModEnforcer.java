/*
 * Turns client scan results into sanctions. A join runs a quick scan; a forbidden hit goes to
 * onCheatDetectedJoin, which either temp-bans through the rejoin store or falls into the shared
 * kick path. enforceFromResult logs every forbidden hit to file and, when disconnecting is
 * allowed, either issues a warning strike or records the event, kicks, and wipes that player's
 * tracker and warn state.
 */
package com.mivivio.betterguard.antixray;

import com.mivivio.betterguard.Constants;
import com.mivivio.betterguard.Messages;
import com.mivivio.betterguard.config.BetterGuardConfig;
import com.mivivio.betterguard.sanction.BetterGuardFileLogger;
import com.mivivio.betterguard.sanction.CheatRejoinStore;
import com.mivivio.betterguard.sanction.PlayerWarnStore;
import com.mivivio.betterguard.util.EnforcementUtil;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Applique les sanctions selon le résultat des scans clients.
 * Les scans différés passent par {@link PlayerScanService#scheduleDeepScan}.
 */
public final class ClientModEnforcer {

    private ClientModEnforcer() {
    }

    /** Au join : scan immédiat, puis scan approfondi différé si le joueur est toujours connecté. */
    public static void onPlayerJoin(ServerPlayer player) {
        if (EnforcementUtil.shouldSkipClientScan(player)) {
            return;
        }
        ClientScanResult result = PlayerScanService.scan(player, false);
        // A hit skips the enforcement below because onCheatDetectedJoin records the event itself
        // and then runs the kick path with recording off.
        if (!result.clean() && result.forbiddenHit() != null) {
            onCheatDetectedJoin(player, result.forbiddenHit());
            // The join path may already have banned or kicked, so the deep scan is queued only for
            // a player still connected.
            if (!player.hasDisconnected()) {
                PlayerScanService.scheduleDeepScan(player);
            }
            return;
        }
        enforceFromResult(player, result, true, true);
        PlayerScanService.scheduleDeepScan(player);
    }

    /**
     * Logs any hit without disconnecting, since disconnectOnHit is false, so the recordEvent
     * argument has no effect here.
     */
    public static void rescan(ServerPlayer player) {
        if (player.hasDisconnected() || EnforcementUtil.shouldSkipClientScan(player)) {
            return;
        }
        ClientScanResult result = PlayerScanService.scan(player, true);
        enforceFromResult(player, result, false, true);
    }

    public static ClientScanResult deepScan(ServerPlayer player) {
        if (EnforcementUtil.shouldSkipClientScan(player)) {
            // A bypassed player gets a clean result with brand "bypassed", no hit and tick 0, and
            // no enforcement runs.
            return new ClientScanResult(List.of(), List.of(), "bypassed", List.of(), null, true, 0L);
        }
        ClientScanResult result = PlayerScanService.scan(player, true);
        enforceFromResult(player, result, true, true);
        return result;
    }

    private static void enforceFromResult(ServerPlayer player, ClientScanResult result, boolean disconnectOnHit,
            boolean recordEvent) {
        // Only a non-clean result that names a forbidden hit is acted on; a non-clean result
        // without a hit is ignored.
        if (result == null || result.clean() || result.forbiddenHit() == null) {
            return;
        }
        UUID id = player.getUUID();
        String hit = result.forbiddenHit();
        var server = player.getServer();

        BetterGuardFileLogger.log(server, "SUSPECT "
                + player.getGameProfile().getName() + " forbidden=" + hit
                + " mods=" + result.mods().size());

        if (!disconnectOnHit) {
            return;
        }

        // With warnings enabled, a returned strike count of 1 sends a chat warning and stops; a
        // count of 2 or more falls through to the kick.
        if (BetterGuardConfig.get().forbiddenWarnBeforeKick()) {
            int warns = PlayerWarnStore.incrementForbiddenWarn(id);
            if (warns < 2) {
                Constants.LOG.warn("[{}] Warning {} — forbidden: {} (strike {}/2)",
                        Constants.MOD_NAME, player.getGameProfile().getName(), hit, warns);
                player.sendSystemMessage(Messages.forbiddenWarn());
                return;
            }
        }

        Constants.LOG.warn("[{}] Kicking {} — forbidden client: {}",
                Constants.MOD_NAME, player.getGameProfile().getName(), hit);
        // Record the event before disconnecting, unless the join path recorded it already; the warn
        // counter is reset afterwards, so a later rejoin starts at strike one again.
        if (recordEvent) {
            CheatRejoinStore.recordCheatEvent(server, id, hit);
        }
        player.connection.disconnect(Messages.kickForbidden());
        ClientModTracker.clear(id);
        PlayerWarnStore.clear(id);
    }

    /**
     * Does nothing without a server. When recordCheatEvent returns true, the player is
     * disconnected with the temp-ban message and tracked mods are cleared; otherwise a synthetic
     * non-clean result holding just the hit and the current tick goes to the kick path with
     * recording off.
     */
    public static void onCheatDetectedJoin(ServerPlayer player, String hit) {
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        if (CheatRejoinStore.recordCheatEvent(server, player.getUUID(), hit)) {
            player.connection.disconnect(Messages.tempBan());
            ClientModTracker.clear(player.getUUID());
            return;
        }
        enforceFromResult(player, new ClientScanResult(
                List.of(), List.of(), null, List.of(), hit, false, server.getTickCount()), true, false);
    }

    public static void scheduleDelayedChecks(ServerPlayer player) {
        PlayerScanService.scheduleDeepScan(player);
    }
}
