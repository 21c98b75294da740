/*
 * Makes chosen players see fake ore blocks in stone around them, while the server's own blocks
 * stay unchanged. Each server tick passes through onServerTick, which acts only every configured
 * number of ticks and then, for each eligible player, first resends some cached decoys and then
 * sends new ones, either on a shifting grid or at random spots. Every decoy sent is remembered per
 * player in ACTIVE_DECOYS, together with its dimension, so it can be resent later. clearPlayer
 * drops that memory, and the cache is cut back to its newest 256 entries after each batch.
 */
package com.mivivio.betterguard.antixray;

import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.config.BetterGuardConfig;
import com.mivivio.betterguard.config.BetterGuardFileConfig;
import com.mivivio.betterguard.internal.core.EngineCore;
import com.mivivio.betterguard.testing.BypassManager;
import com.mivivio.betterguard.util.ServerPlayerSnapshots;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Envoie des faux ores côté client (fake blocks).
 * Les vrais minerais restent côté serveur — les clients affichent les faux.
 */
public final class DecoyOreEngine {

    /**
     * Overworld pool used by pickDecoyOre for any dimension other than the Nether.
     */
    private static final List<Block> OVERWORLD_DECOYS = List.of(
        Blocks.DIAMOND_ORE,
        Blocks.DEEPSLATE_DIAMOND_ORE,
        Blocks.GOLD_ORE,
        Blocks.DEEPSLATE_GOLD_ORE,
        Blocks.IRON_ORE,
        Blocks.DEEPSLATE_IRON_ORE,
        Blocks.COPPER_ORE,
        Blocks.DEEPSLATE_COPPER_ORE,
        Blocks.COAL_ORE,
        Blocks.DEEPSLATE_COAL_ORE,
        Blocks.LAPIS_ORE,
        Blocks.DEEPSLATE_LAPIS_ORE,
        Blocks.REDSTONE_ORE,
        Blocks.DEEPSLATE_REDSTONE_ORE,
        Blocks.EMERALD_ORE,
        Blocks.DEEPSLATE_EMERALD_ORE,
        Blocks.ANCIENT_DEBRIS
    );

    private static final List<Block> NETHER_DECOYS = List.of(
        Blocks.NETHER_GOLD_ORE,
        Blocks.NETHER_QUARTZ_ORE,
        Blocks.ANCIENT_DEBRIS,
        Blocks.GILDED_BLACKSTONE
    );

    /**
     * Per-player decoy history, keyed by player UUID, oldest entries first; only trimCache removes
     * single entries, and clearPlayer removes the whole list.
     */
    private static final Map<UUID, List<DecoyEntry>> ACTIVE_DECOYS = new ConcurrentHashMap<>();
    /**
     * Shared by all players; it only advances while the engine and a decoy check are active, so
     * the interval counts active ticks.
     */
    private static int tickCounter;
    /**
     * Grid offset shared by all players, advanced by one each cycle so the dense grid lands on
     * different blocks from cycle to cycle.
     */
    private static int gridPhase;

    /**
     * The dimension is kept so a resend after the player changes dimension can skip entries that
     * belong to another level.
     */
    private record DecoyEntry(BlockPos pos, BlockState fakeState, ResourceKey<Level> dimension) {}

    private DecoyOreEngine() {}

    public static void onServerTick(MinecraftServer server) {
        if (!(EngineCore.isActive() && isAntixrayEnabled())) return;

        // Config must be loaded before the interval reads below.
        BetterGuardFileConfig.ensureLoaded(server);
        tickCounter++;

        int interval = BetterGuardFileConfig.get().antixrayDecoyIntervalTicks();
        // Interval, grid step and resend interval are each used as a modulus, so they must be
        // non-zero.
        if (tickCounter % interval != 0) return;

        gridPhase = (gridPhase + 1) % BetterGuardFileConfig.get().antixrayDecoyGridStep();

        int resendEvery = BetterGuardFileConfig.get().antixrayDecoyResendIntervalTicks();
        // Only checked on cycle ticks, so resends happen when tickCounter is a multiple of both
        // values: interval 20 and resend 30 give resends at ticks 60, 120, and so on.
        boolean resendPass = tickCounter % resendEvery == 0;

        for (ServerPlayer player : ServerPlayerSnapshots.online(server)) {
            if (!shouldApplyDecoys(player)) continue;

            // Resending before the new batch means the freshly added entries at the end of the
            // cache are not sent twice in one cycle.
            if (resendPass) {
                resendCachedDecoys(player);
            }

            if (BetterGuardFileConfig.get().antixrayDecoyDenseGrid()) {
                sendDenseGridDecoys(player);
            } else {
                sendRandomDecoys(player, BetterGuardFileConfig.get().antixrayDecoysPerCycle());
            }
        }
    }

    /**
     * Skips the tick gate; in dense-grid mode count is ignored and the configured per-cycle budget
     * applies.
     */
    public static void sendDecoysForPlayer(ServerPlayer player, int count) {
        if (!shouldApplyDecoys(player)) return;
        if (BetterGuardFileConfig.get().antixrayDecoyDenseGrid()) {
            sendDenseGridDecoys(player);
        } else {
            sendRandomDecoys(player, count);
        }
    }

    public static void clearPlayer(UUID uuid) {
        ACTIVE_DECOYS.remove(uuid);
    }

    private static boolean isAntixrayEnabled() {
        return BetterGuardConfig.get().isEnabled(CheckType.ANTIXRAY_DECOY)
            || BetterGuardConfig.get().isEnabled(CheckType.ANTIXRAY_OBFUSCATION);
    }

    private static boolean shouldApplyDecoys(ServerPlayer player) {
        if (player.isCreative() || player.isSpectator()) return false;
        if (BypassManager.isBypassed(player.getUUID())) return false;
        // Players above the configured height get no decoys.
        if (player.blockPosition().getY() > BetterGuardFileConfig.get().antixrayDecoyMaxPlayerY()) return false;
        return true;
    }

    /** Grille régulière de faux ores autour du joueur. */
    private static void sendDenseGridDecoys(ServerPlayer player) {
        BetterGuardFileConfig cfg = BetterGuardFileConfig.get();
        int budget = cfg.antixrayDecoysPerCycle();
        int rH = cfg.antixrayDecoyRadiusHorizontal();
        int rV = cfg.antixrayDecoyRadiusVertical();
        int step = cfg.antixrayDecoyGridStep();
        // Taking the modulus again keeps the phase inside the current step even if the step
        // setting changed after gridPhase was computed.
        int phase = gridPhase % step;

        ServerLevel level = player.serverLevel();
        BlockPos center = player.blockPosition();
        List<DecoyEntry> cache = ACTIVE_DECOYS.computeIfAbsent(player.getUUID(), u -> new ArrayList<>());

        int sent = 0;
        // Example: rH 8, step 4, phase 1 gives dx and dz of -7, -3, 1, 5; dy starts at -rV with no
        // phase. Only successful sends use up the budget, so positions near the -x, -z corner are
        // filled first when the budget is small.
        for (int dx = -rH + phase; dx <= rH && sent < budget; dx += step) {
            for (int dz = -rH + phase; dz <= rH && sent < budget; dz += step) {
                for (int dy = -rV; dy <= rV && sent < budget; dy += step) {
                    BlockPos pos = center.offset(dx, dy, dz);
                    if (trySendDecoy(player, level, pos, cache)) {
                        sent++;
                    }
                }
            }
        }

        trimCache(cache, 256);
    }

    private static void sendRandomDecoys(ServerPlayer player, int count) {
        ServerLevel level = player.serverLevel();
        BlockPos center = player.blockPosition();
        List<DecoyEntry> cache = ACTIVE_DECOYS.computeIfAbsent(player.getUUID(), u -> new ArrayList<>());
        int rH = BetterGuardFileConfig.get().antixrayDecoyRadiusHorizontal();
        int rV = BetterGuardFileConfig.get().antixrayDecoyRadiusVertical();

        int sent = 0;
        int attempts = 0;
        // Caps the loop when few host blocks are nearby; a count of zero sends nothing.
        int maxAttempts = count * 8;
        while (sent < count && attempts < maxAttempts) {
            attempts++;
            // nextInt(2r+1) - r spans -r to r inclusive: r 3 gives nextInt(7), which is 0 to 6,
            // shifted to -3 to 3. Radii must not be negative.
            int dx = level.random.nextInt(rH * 2 + 1) - rH;
            int dy = level.random.nextInt(rV * 2 + 1) - rV;
            int dz = level.random.nextInt(rH * 2 + 1) - rH;
            BlockPos pos = center.offset(dx, dy, dz);
            // The same position can be drawn twice, and then appears in the cache twice.
            if (trySendDecoy(player, level, pos, cache)) {
                sent++;
            }
        }

        trimCache(cache, 256);
    }

    /** Renvoi périodique des faux ores en cache. */
    private static void resendCachedDecoys(ServerPlayer player) {
        List<DecoyEntry> cache = ACTIVE_DECOYS.get(player.getUUID());
        if (cache == null || cache.isEmpty()) return;

        // Resends from the front of the list, which holds the oldest surviving entries. At most
        // one cycle's budget is resent, skipping decoys of another dimension or whose block is no
        // longer a host (mined since).
        ServerLevel level = player.serverLevel();
        int limit = Math.min(cache.size(), BetterGuardFileConfig.get().antixrayDecoysPerCycle());
        for (int i = 0; i < limit; i++) {
            DecoyEntry entry = cache.get(i);
            if (!entry.dimension().equals(level.dimension())
                || !isReplaceableHost(level.getBlockState(entry.pos()), level, entry.pos())) continue;
            // The stored fake state is resent, so the client sees the same ore as before.
            player.connection.send(new ClientboundBlockUpdatePacket(entry.pos(), entry.fakeState()));
        }
    }

    private static boolean trySendDecoy(
        ServerPlayer player,
        ServerLevel level,
        BlockPos pos,
        List<DecoyEntry> cache
    ) {
        BlockState real = level.getBlockState(pos);
        if (!isReplaceableHost(real, level, pos)) return false;
        if (isRealOre(real)) return false;

        Block decoyBlock = pickDecoyOre(level, pos);
        BlockState fake = decoyBlock.defaultBlockState();

        // The packet goes only to this player; other clients keep seeing the real block.
        player.connection.send(new ClientboundBlockUpdatePacket(pos, fake));
        // immutable() keeps the cached key stable even if a mutable position is passed in.
        cache.add(new DecoyEntry(pos.immutable(), fake, level.dimension()));
        return true;
    }

    /** Seules la pierre et les roches naturelles (et celles du Nether) servent d'hôte. */
    private static boolean isReplaceableHost(BlockState state, ServerLevel level, BlockPos pos) {
        // Air and any block holding fluid, waterlogged ones included, never host a decoy.
        if (state.isAir() || !state.getFluidState().isEmpty()) return false;
        if (isRealOre(state)) return false;
        if (state.is(BlockTags.BASE_STONE_OVERWORLD)
            || state.is(Blocks.DEEPSLATE)
            || state.is(Blocks.TUFF)
            || state.is(Blocks.ANDESITE)
            || state.is(Blocks.GRANITE)
            || state.is(Blocks.DIORITE)
            || state.is(Blocks.CALCITE)
            || state.is(Blocks.SMOOTH_BASALT)) {
            return true;
        }
        // Netherrack, blackstone and basalt count as hosts only in the Nether.
        if (level.dimension().equals(Level.NETHER)) {
            return state.is(Blocks.NETHERRACK) || state.is(Blocks.BLACKSTONE) || state.is(Blocks.BASALT);
        }
        return false;
    }

    private static boolean isRealOre(BlockState state) {
        return state.is(BlockTags.COAL_ORES)
            || state.is(BlockTags.IRON_ORES)
            || state.is(BlockTags.GOLD_ORES)
            || state.is(BlockTags.DIAMOND_ORES)
            || state.is(BlockTags.COPPER_ORES)
            || state.is(BlockTags.EMERALD_ORES)
            || state.is(BlockTags.LAPIS_ORES)
            || state.is(BlockTags.REDSTONE_ORES)
            || state.is(Blocks.NETHER_GOLD_ORE)
            || state.is(Blocks.NETHER_QUARTZ_ORE)
            || state.is(Blocks.ANCIENT_DEBRIS);
    }

    private static Block pickDecoyOre(ServerLevel level, BlockPos pos) {
        List<Block> pool = level.dimension() == Level.NETHER ? NETHER_DECOYS : OVERWORLD_DECOYS;
        // floorMod keeps the index non-negative even when the XOR is negative; the same position
        // gives the same ore within one game tick and usually a different one later.
        int idx = Math.floorMod(pos.asLong() ^ level.getGameTime(), pool.size());
        return pool.get(idx);
    }

    private static void trimCache(List<DecoyEntry> cache, int max) {
        while (cache.size() > max) {
            // Removing index 0 drops the oldest entries, the ones resendCachedDecoys would send
            // first.
            cache.remove(0);
        }
    }
}
