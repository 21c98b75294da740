package com.mivivio.betterguard.check;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.mivivio.betterguard.ServerTest;
import com.mivivio.betterguard.TestHost;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Each world check flags its own cheating player on block breaks and placements. */
class WorldChecksTest extends ServerTest {
    /** The check a player (named after it) must trip and what it does after the grace. */
    record Row(String check, Consumer<ServerPlayer> act) { }

    /** Puts the block beside the player (dx along x) and breaks it the given number of times. */
    static void mine(ServerPlayer p, int dx, Block block, int times) {
        // fill sets the block first, so the checks see its type at pos.
        BlockPos pos = p.blockPosition().offset(dx, 0, 0);
        host.fill(pos, pos, block);
        for (int i = 0; i < times; i++) {
            // Repeated breaks of one spot with no tick between stand for a burst of breaks.
            CheckRunner.onBlockBreak(p, pos);
        }
    }

    static void place(ServerPlayer p, BlockPos pos, int times) {
        for (int i = 0; i < times; i++) {
            CheckRunner.onBlockPlace(p, pos);
        }
    }

    @Test
    void eachWorldCheckFlagsItsScenario() {
        List<Row> rows = List.of(
                new Row("fastbreak", p -> mine(p, 1, Blocks.STONE, 20)),
                new Row("nuker", p -> mine(p, 1, Blocks.STONE, 37)),
                new Row("bedrock_break", p -> mine(p, 1, Blocks.BEDROCK, 2)),
                new Row("ore_ratio", p -> {
                    // 10 diamond ore breaks against 11 stone breaks.
                    mine(p, 1, Blocks.DIAMOND_ORE, 10);
                    mine(p, -1, Blocks.STONE, 11);
                }),
                // A long tunnel at feet level, slow enough for fastbreak, rich in ores.
                new Row("branch_mining", p -> {
                    for (int i = 0; i < 50; i++) {
                        // dx 2 keeps each ore off the block straight ahead, unlike the dx 1 in
                        // breakingStraightAheadIsNoBranchTunnel.
                        mine(p, 2, Blocks.IRON_ORE, 1);
                        host.tick(2);
                    }
                }),
                new Row("scaffold", p -> {
                    // Airborne and falling, so a block placed under the feet is placed mid-air.
                    p.setOnGround(false);
                    p.setDeltaMovement(0, -0.5, 0);
                    place(p, p.blockPosition().below(), 2);
                }),
                new Row("tower", p -> place(p, p.blockPosition().offset(0, 2, 0), 8)));
        // Each row on its own line of the map, so no block of one touches another.
        List<ServerPlayer> players = rows.stream()
                .map(r -> host.join(r.check(), c -> { }, p -> p.setPos(0.5, 64, 32 * rows.indexOf(r) + 0.5)))
                .toList();
        host.tick(TestHost.GRACE);
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).act().accept(players.get(i));
        }
        assertAll(rows.stream().map(r -> host.flagged(players.get(rows.indexOf(r)), r.check())));
    }

    @Test
    void breakingStraightAheadIsNoBranchTunnel() {
        // Yaw -90 faces positive x, where the mined block sits.
        ServerPlayer p = host.join("Digger", c -> { }, player -> player.setYRot(-90));
        host.tick(TestHost.GRACE);
        // As the branch_mining row, but the ore is the block right in front (east) of the player.
        for (int i = 0; i < 50; i++) {
            mine(p, 1, Blocks.IRON_ORE, 1);
            host.tick(2);
        }
        assertFalse(host.log().contains("FLAG Digger check=branch_mining"), host.log());
    }
}
