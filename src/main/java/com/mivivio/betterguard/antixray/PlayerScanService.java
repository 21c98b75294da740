/*
 * Gathers what a connected client reveals about itself, namely mod ids, plugin channels, its brand
 * and resource-pack hints, from several probes. The results are written back to the client mod
 * tracker, checked for the first forbidden entry, stored as the player's last scan and logged.
 * scheduleDeepScan queues six scans at growing delays, and onServerTick runs each one once its
 * tick is reached. The last three queued scans are deep: they repeat the probes, and duplicates
 * fall away in the sets.
 */
package com.mivivio.betterguard.antixray;

import com.mivivio.betterguard.Constants;
import com.mivivio.betterguard.platform.Services;
import com.mivivio.betterguard.player.PlayerData;
import com.mivivio.betterguard.player.PlayerDataManager;
import com.mivivio.betterguard.sanction.BetterGuardFileLogger;
import com.mivivio.betterguard.trust.TrustedModRegistry;
import com.mivivio.betterguard.util.BrandUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;

public final class PlayerScanService {

    /**
     * Scans waiting for their tick. The server runs a told task as soon as it has time, whatever
     * its tick, so onServerTick holds them back until it is reached.
     */
    private static final List<TickTask> DELAYED = new ArrayList<>();

    private PlayerScanService() {}

    public static ClientScanResult scan(ServerPlayer player, boolean deep) {
        UUID id = player.getUUID();
        // Insertion-ordered sets remove duplicates and fix the order findForbidden checks: tracker
        // mods, probe results, connection scan, then brand.
        Set<String> mods = new LinkedHashSet<>();
        Set<String> channels = new LinkedHashSet<>();
        Set<String> resourceHints = new LinkedHashSet<>();

        mods.addAll(ClientModTracker.getMods(id));
        channels.addAll(ClientModTracker.getChannels(id));
        mods.addAll(Services.CLIENT_MOD_PROBE.probeClientMods(player));
        mods.addAll(ConnectionModScanner.scan(player));
        resourceHints.addAll(ClientResourcePackProbe.probe(player));

        String brand = BrandUtil.getBrand(player);
        if (brand != null && !brand.isBlank()) {
            // The brand is checked as if it were a mod id.
            mods.add(brand.toLowerCase(Locale.ROOT));
        }

        if (deep) {
            mods.addAll(Services.CLIENT_MOD_PROBE.probeClientMods(player));
            mods.addAll(ConnectionModScanner.scan(player));
            resourceHints.addAll(ClientResourcePackProbe.probe(player));
            channels.addAll(ClientModTracker.getChannels(id));
        }

        ClientModTracker.recordMods(id, mods);
        for (String ch : channels) {
            ClientModTracker.recordChannel(id, ch);
        }

        String forbidden = findForbidden(mods, channels, resourceHints);
        // Tick 0 is stored when the player has no server.
        long tick = player.getServer() != null ? player.getServer().getTickCount() : 0L;
        ClientScanResult result = new ClientScanResult(
            List.copyOf(mods),
            List.copyOf(channels),
            brand,
            List.copyOf(resourceHints),
            forbidden,
            forbidden == null,
            tick
        );

        PlayerData data = PlayerDataManager.getOrCreate(player);
        // Stored even when clean, replacing the previous result.
        data.setLastScan(result);

        MinecraftServer server = player.getServer();
        BetterGuardFileLogger.log(
            server,
            "SCAN " + player.getGameProfile().getName()
                + " deep=" + deep
                + " clean=" + result.clean()
                + (forbidden != null ? " hit=" + forbidden : "")
                + " mods=" + mods.size()
                + " channels=" + channels.size()
        );
        if (forbidden != null) {
            Constants.LOG.warn(
                "[{}] Scan {} — suspicious: {} (mods={}, channels={})",
                Constants.MOD_ID,
                player.getGameProfile().getName(),
                forbidden,
                mods.size(),
                channels.size()
            );
        }
        return result;
    }

    public static void scheduleDeepScan(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server == null) return;

        long base = server.getTickCount();
        // At the usual 20 ticks per second these run from the next tick up to 16 seconds later;
        // calling this twice queues twelve scans.
        for (long delay : new long[] {0, 20, 40, 80, 160, 320}) {
            DELAYED.add(
                new TickTask(
                    (int) (base + delay),
                    () -> {
                        // Checked when the task runs, not when it is queued, so scans for a player
                        // who has left are dropped.
                        if (!player.hasDisconnected()) {
                            // Only the 80, 160 and 320 tick delays do a deep scan.
                            scan(player, delay >= 80);
                        }
                    }
                )
            );
        }
    }

    public static void onServerTick(MinecraftServer server) {
        List<TickTask> due = new ArrayList<>();
        // due.add always returns true, so it only collects the task that the tick test already
        // chose for removal.
        DELAYED.removeIf(task -> task.getTick() <= server.getTickCount() && due.add(task));
        // Running them after removeIf finishes keeps DELAYED unchanged while it is being iterated,
        // even if a task queues more work.
        due.forEach(TickTask::run);
    }

    private static String findForbidden(Set<String> mods, Set<String> channels, Set<String> resourceHints) {
        for (String m : mods) {
            // Only mods can be exempted as trusted; channel and pack hits are never exempted.
            if (ForbiddenClientMods.isForbiddenMod(m) && !TrustedModRegistry.isTrusted(m)) {
                // The first hit wins, so a forbidden mod is reported ahead of any channel or pack
                // hit.
                return "mod:" + m;
            }
        }
        for (String c : channels) {
            if (ForbiddenClientMods.isForbiddenChannel(c)) {
                return "channel:" + c;
            }
        }
        for (String r : resourceHints) {
            if (ForbiddenClientMods.isForbiddenResourcePack(r)) {
                return "resource:" + r;
            }
        }
        return null;
    }
}
