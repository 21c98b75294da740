package com.mivivio.betterguard.check;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.mivivio.betterguard.ServerTest;
import com.mivivio.betterguard.TestHost;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.ObjIntConsumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Each movement check flags its own cheating player on server ticks. */
class MovementChecksTest extends ServerTest {
    /** The check a player (named after it) must trip, its state before the join, its move on tick t. */
    record Row(String check, Consumer<ServerPlayer> setup, ObjIntConsumer<ServerPlayer> move) { }

    /**
     * Does nothing per tick, so the row's setup alone must trip its check.
     */
    static final ObjIntConsumer<ServerPlayer> STAY = (p, t) -> { };

    static void shift(ServerPlayer p, double dx, double dy, double dz) {
        p.setPos(p.getX() + dx, p.getY() + dy, p.getZ() + dz);
    }

    /** A tick of falling 0.6, which the game adds to the fall distance, or of landing, which clears it. */
    static void fall(ServerPlayer p, boolean airborne) {
        p.setOnGround(!airborne);
        p.setDeltaMovement(0, airborne ? -0.6 : 0, 0);
        // Kept in step with the 0.6 drop by hand. 17 airborne ticks reach 10.2 before a landing
        // clears it.
        p.fallDistance = airborne ? p.fallDistance + 0.6F : 0;
        shift(p, 0, airborne ? -0.6 : 0, 0);
    }

    @Test
    void eachMovementCheckFlagsItsScenario() {
        List<Row> rows = List.of(
                new Row("speed", p -> { }, (p, t) -> shift(p, 2, 0, 0)),
                new Row("fly", p -> { p.setOnGround(false); shift(p, 0, 16, 0); }, STAY),
                // A still body breaking three blocks 6 blocks away.
                new Row("freecam", p -> { }, (p, t) -> {
                    // Breaks only on the three ticks right after the grace, so the join grace does
                    // not drop them.
                    if (t >= TestHost.GRACE && t < TestHost.GRACE + 3) {
                        CheckRunner.onBlockBreak(p, p.blockPosition().offset(6, 0, 0));
                    }
                }),
                // Falls 0.6 a tick for 17 ticks, lands with no fall distance, again and again.
                new Row("nofall", p -> { }, (p, t) -> {
                    // Lands on ticks 17, 35, 53 and so on. fallDistance is never raised, so each
                    // landing after 10.2 blocks reports none.
                    boolean land = t % 18 == 17;
                    p.setOnGround(land);
                    p.setDeltaMovement(0, land ? 0 : -0.6, 0);
                    shift(p, 0, land ? 0 : -0.6, 0);
                }),
                new Row("highjump", p -> p.setDeltaMovement(0, 1.0, 0), STAY),
                new Row("jesus", p -> host.server.overworld()
                        .setBlockAndUpdate(p.blockPosition(), Blocks.WATER.defaultBlockState()), STAY),
                // One voluntary step inside stone, then pushing on through it.
                new Row("phase", p -> {
                    // Stone at feet and head height puts the whole body inside.
                    host.fill(p.blockPosition(), p.blockPosition().above(), Blocks.STONE);
                    p.setDeltaMovement(0.2, 0, 0);
                }, (p, t) -> shift(p, t == 1 ? 0.3 : 0, 0, 0)),
                new Row("step", p -> { }, (p, t) -> shift(p, 0, 1.5, 0)),
                new Row("elytra_boost", p -> { p.setFallFlying(true); p.setDeltaMovement(3, 0, 0); }, STAY),
                // Hurt in the air (a block below, so not flying) and not knocked back.
                new Row("velocity", p -> {
                    host.server.overworld()
                            .setBlockAndUpdate(p.blockPosition().below(), Blocks.STONE.defaultBlockState());
                    p.setOnGround(false);
                    p.hurtTime = 10;
                }, STAY),
                // One voluntary step, then reporting 3 blocks a tick of motion while standing still.
                new Row("motion_prediction", p -> p.setDeltaMovement(0, 0, 3),
                        (p, t) -> shift(p, t == 1 ? 0.5 : 0, 0, 0)));
        // Each row on its own line of the map, so no block or path of one touches another.
        List<ServerPlayer> players = rows.stream().map(r -> host.join(r.check(), c -> { }, p -> {
            // Lanes 32 blocks apart along z, picked by the row's index. The 0.5 centres the player
            // on a block.
            p.setPos(0.5, 64, 32 * rows.indexOf(r) + 0.5);
            r.setup().accept(p);
        })).toList();
        // Moves start at tick 0, inside the grace, so checks already have a history once flags
        // count. 90 ticks follow the grace.
        for (int t = 0; t < TestHost.GRACE + 90; t++) {
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).move().accept(players.get(i), t);
            }
            // Every player moves before the one shared tick, so each check sees exactly one move
            // per tick.
            host.tick(1);
        }
        assertAll(rows.stream().map(r -> host.flagged(players.get(rows.indexOf(r)), r.check())));
    }

    @Test
    void landingsOfLegitimateFallsAreNoNoFall() {
        ServerPlayer faller = host.join("LongFaller");
        // A lane 32 blocks along z, away from the faller.
        ServerPlayer stepper = host.join("LedgeStepper", c -> { }, p -> p.setPos(0.5, 64, 32.5));
        host.tick(TestHost.GRACE);
        // A 10-block fall that takes damage, six times; drops of 2.4 blocks, ledge by ledge.
        for (int t = 0; t < 18 * 6; t++) {
            // 17 airborne ticks (10.2 blocks), then a landing, every 18 ticks.
            fall(faller, t % 18 != 17);
            // 4 airborne ticks (2.4 blocks), then a landing, every 5 ticks.
            fall(stepper, t % 5 != 4);
            host.tick(1);
        }
        String log = host.log();
        assertFalse(log.contains("FLAG LongFaller check=nofall") || log.contains("FLAG LedgeStepper check=nofall"), log);
    }
}
