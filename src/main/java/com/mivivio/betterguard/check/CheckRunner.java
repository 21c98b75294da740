/*
 * Drives registered checks from server events and sends flagged results to
 * ViolationManager.handle. onServerTick advances a counter only while the engine is active and
 * enforcement is permitted. It periodically decays violations and reloads temp bans, then
 * estimates TPS. Each player is checked on a staggered subset of ticks, running every enabled tick
 * check, or only speed, fly and reach when TPS is below the configured minimum. The attack, break,
 * place and join hooks each record their event in PlayerData before running their check list. That
 * counter, not the server's own tick count, is what CheckContext.serverTick and PlayerData
 * tracking receive.
 */
package com.mivivio.betterguard.check;

import com.mivivio.betterguard.Messages;
import com.mivivio.betterguard.antixray.ClientModEnforcer;
import com.mivivio.betterguard.config.BetterGuardConfig;
import com.mivivio.betterguard.config.BetterGuardFileConfig;
import com.mivivio.betterguard.internal.core.EngineCore;
import com.mivivio.betterguard.player.PlayerData;
import com.mivivio.betterguard.player.PlayerDataManager;
import com.mivivio.betterguard.sanction.CheatRejoinStore;
import com.mivivio.betterguard.sanction.TempBanStore;
import com.mivivio.betterguard.security.AccessGate;
import com.mivivio.betterguard.util.EnforcementUtil;
import com.mivivio.betterguard.util.ServerPlayerSnapshots;
import com.mivivio.betterguard.violation.ViolationManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;

public final class CheckRunner {

    /**
     * Counts only ticks that pass the engine and access guards, so it lags the server tick count
     * whenever enforcement is off.
     */
    private static int globalTick;

    private CheckRunner() {}

    public static void onServerTick(MinecraftServer server) {
        if (!EngineCore.isActive() || !AccessGate.permitsEnforcement()) return;
        BetterGuardFileConfig.ensureLoaded(server);
        globalTick++;

        // 1200 counted ticks is one minute at 20 TPS; decay touches only players that already have
        // PlayerData.
        if (globalTick % 1200 == 0) {
            for (ServerPlayer p : ServerPlayerSnapshots.online(server)) {
                PlayerData d = PlayerDataManager.get(p.getUUID());
                if (d != null) d.decayViolations();
            }
        }

        // The TPS sample reaches the config before the sample interval is read on the next line.
        double tps = getTpsEstimate(server);
        BetterGuardConfig.get().updateTpsSampling(tps);
        boolean fullChecks = tps >= BetterGuardConfig.get().minTpsForFullChecks();
        int sample = BetterGuardConfig.get().effectiveSampleEveryNTicks();
        int rescanInterval = BetterGuardConfig.get().clientRescanIntervalTicks();

        // Temp bans are reloaded every 100 counted ticks, about five seconds at full speed.
        if (globalTick % 100 == 0) {
            TempBanStore.load(server);
        }

        for (ServerPlayer player : ServerPlayerSnapshots.online(server)) {
            if (EnforcementUtil.shouldSkipChecks(player)) continue;
            // Staggers players by entity id: with sample 4 and id 7, the player runs only when
            // globalTick % 4 == 1. Sample must be at least 1 or the modulo divides by zero.
            if ((globalTick + player.getId()) % sample != 0) continue;

            PlayerData data = PlayerDataManager.getOrCreate(player);
            data.setPingMs(EnforcementUtil.playerPing(player));
            var pos = player.position();

            // A non-positive interval disables rescans; otherwise a rescan happens only on a tick
            // that is both sampled for this player and a multiple of the interval.
            if (rescanInterval > 0 && globalTick % rescanInterval == 0) {
                ClientModEnforcer.rescan(player);
            }

            CheckContext ctx = new CheckContext(player, data, globalTick);
            // The reduced path still records position, so history spacing stays equal to the
            // sample interval under load.
            if (!fullChecks) {
                runLimitedTick(ctx);
                data.recordPosition(pos, globalTick);
                continue;
            }
            // Iterates a snapshot so a registry rebuild during the loop cannot disturb it; each
            // enabled check runs and any flag goes to ViolationManager.
            for (ICheck check : CheckRegistry.tickChecksSnapshot()) {
                if (!BetterGuardConfig.get().isEnabled(check.type())) continue;
                CheckResult r = check.onTick(ctx);
                if (r.flagged()) {
                    ViolationManager.handle(player, data, check.type(), r);
                }
            }
            // Position is recorded only on sampled ticks, after the checks have read the previous
            // sample, so position history spacing equals the sample interval.
            data.recordPosition(pos, globalTick);
        }
    }

    /** En TPS bajo, solo checks críticos (speed/fly/reach). */
    private static void runLimitedTick(CheckContext ctx) {
        // A critical type still runs only if it is enabled in config and its check registered for
        // tick hooks.
        for (ICheck check : CheckRegistry.tickChecksSnapshot()) {
            CheckType t = check.type();
            if ((t != CheckType.SPEED && t != CheckType.FLY && t != CheckType.REACH)
                || !BetterGuardConfig.get().isEnabled(t)) {
                continue;
            }
            CheckResult r = check.onTick(ctx);
            if (r.flagged()) {
                ViolationManager.handle(ctx.player(), ctx.data(), t, r);
            }
        }
    }

    /**
     * Records the attack and target id before the checks run, so they see this hit in PlayerData.
     */
    public static void onAttack(ServerPlayer player, Entity target) {
        if (!EngineCore.isActive() || EnforcementUtil.shouldSkipChecks(player)) return;

        PlayerData data = PlayerDataManager.getOrCreate(player);
        data.trackAttack(globalTick, target.getId());
        CheckContext ctx = new CheckContext(player, data, globalTick);

        for (ICheck check : CheckRegistry.attackChecks()) {
            if (!BetterGuardConfig.get().isEnabled(check.type())) continue;
            CheckResult r = check.onAttack(ctx, target);
            if (r.flagged()) {
                ViolationManager.handle(player, data, check.type(), r);
            }
        }
    }

    public static void onBlockBreak(ServerPlayer player, BlockPos pos) {
        if (!EngineCore.isActive() || EnforcementUtil.shouldSkipChecks(player)) return;

        PlayerData data = PlayerDataManager.getOrCreate(player);
        var state = player.level().getBlockState(pos);
        // A block counts as ore if it carries any of eight vanilla ore tags; it is read from the
        // world at pos as the hook is called.
        boolean ore = state.is(BlockTags.COAL_ORES) || state.is(BlockTags.IRON_ORES)
            || state.is(BlockTags.GOLD_ORES) || state.is(BlockTags.DIAMOND_ORES)
            || state.is(BlockTags.COPPER_ORES) || state.is(BlockTags.EMERALD_ORES)
            || state.is(BlockTags.LAPIS_ORES) || state.is(BlockTags.REDSTONE_ORES);
        data.trackBlockBreak(globalTick, ore);
        CheckContext ctx = new CheckContext(player, data, globalTick);

        for (ICheck check : CheckRegistry.breakChecks()) {
            if (!BetterGuardConfig.get().isEnabled(check.type())) continue;
            CheckResult r = check.onBlockBreak(ctx, pos);
            if (r.flagged()) {
                ViolationManager.handle(player, data, check.type(), r);
            }
        }
    }

    /**
     * Unlike break and attack, placement records nothing in PlayerData before its checks.
     */
    public static void onBlockPlace(ServerPlayer player, BlockPos pos) {
        if (!EngineCore.isActive() || EnforcementUtil.shouldSkipChecks(player)) return;

        PlayerData data = PlayerDataManager.getOrCreate(player);
        CheckContext ctx = new CheckContext(player, data, globalTick);

        for (ICheck check : CheckRegistry.placeChecks()) {
            if (!BetterGuardConfig.get().isEnabled(check.type())) continue;
            CheckResult r = check.onBlockPlace(ctx, pos);
            if (r.flagged()) {
                ViolationManager.handle(player, data, check.type(), r);
            }
        }
    }

    /**
     * Join makes sure config and the ban and rejoin stores are loaded before deciding anything
     * about the player.
     */
    public static void onJoin(ServerPlayer player) {
        if (!EngineCore.isActive()) return;
        MinecraftServer server = player.getServer();
        if (server != null) {
            BetterGuardFileConfig.ensureLoaded(server);
            TempBanStore.load(server);
            CheatRejoinStore.load(server);
            // A temp-banned player is disconnected and returns before PlayerData is created or
            // join checks run.
            if (TempBanStore.isBanned(player.getUUID())) {
                player.connection.disconnect(Messages.kickViolations());
                return;
            }
        }
        PlayerData data = PlayerDataManager.getOrCreate(player);
        // Records the join at the runner's counter before join checks run.
        data.onJoin(globalTick);
        CheckContext ctx = new CheckContext(player, data, globalTick);
        for (ICheck check : CheckRegistry.joinChecks()) {
            if (!BetterGuardConfig.get().isEnabled(check.type())) continue;
            CheckResult r = check.onJoin(ctx);
            if (r.flagged()) {
                ViolationManager.handle(player, data, check.type(), r);
            }
        }
    }

    /**
     * Only counts the packet at the current tick; no checks are dispatched here.
     */
    public static void onCustomPayload(ServerPlayer player) {
        if (!EngineCore.isActive() || EnforcementUtil.shouldSkipChecks(player)) return;

        PlayerData data = PlayerDataManager.getOrCreate(player);
        data.trackPacket(globalTick);
    }

    public static int globalTick() {
        return globalTick;
    }

    /**
     * Converts average tick time to milliseconds and floors it at 50 ms, capping the result at 20:
     * 25 ms gives 1000/50 = 20, while 80 ms gives 1000/80 = 12.5.
     */
    private static double getTpsEstimate(MinecraftServer server) {
        return Math.min(20.0, 1000.0 / Math.max(50.0, server.getAverageTickTimeNanos() / 1_000_000.0));
    }
}
