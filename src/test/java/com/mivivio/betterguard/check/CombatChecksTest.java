package com.mivivio.betterguard.check;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.mivivio.betterguard.ServerTest;
import com.mivivio.betterguard.TestHost;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Each combat check flags its own cheating player on attacks (autototem on ticks, not a totem held all along). */
class CombatChecksTest extends ServerTest {
    /** The check a player (named after it) must trip, its state before the join, its fight after the grace. */
    record Row(String check, Consumer<ServerPlayer> setup, Consumer<ServerPlayer> fight) { }

    /**
     * A bare entity dx blocks along x from the player, at its height. It is never added to the
     * world here and only serves as an attack target.
     */
    static Entity mob(ServerPlayer p, double dx) {
        Entity mob = new Entity(host.server.overworld());
        mob.setPos(p.getX() + dx, p.getY(), p.getZ());
        return mob;
    }

    /**
     * Attacks cycle through the targets in turn, so two targets alternate hit by hit. times counts
     * attacks, not rounds.
     */
    static void hit(ServerPlayer p, int times, Entity... targets) {
        for (int i = 0; i < times; i++) {
            CheckRunner.onAttack(p, targets[i % targets.length]);
        }
    }

    /**
     * Bursts of hits 5 ms apart, each after the pause (which opens a new attack window), until the
     * check flags: the rhythm is wall-clock time, so a stalled JVM spoils a burst, not the row.
     */
    static void rhythm(ServerPlayer p, String check, int hits, Runnable pause) {
        Entity mob = mob(p, 2);
        // The trailing space keeps one check id from matching a longer id that starts with it.
        String flag = "FLAG " + p.getGameProfile().getName() + " check=" + check + " ";
        // At most four bursts. Once the flag line is in the log, no further burst runs.
        for (int burst = 0; burst < 4 && !host.log().contains(flag); burst++) {
            pause.run();
            for (int i = 0; i < hits; i++) {
                CheckRunner.onAttack(p, mob);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // An interrupt ends the test rather than quietly shortening the rhythm.
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Test
    void eachCombatCheckFlagsItsScenario() {
        List<Row> rows = List.of(
                new Row("reach", p -> { }, p -> hit(p, 3, mob(p, 4.5))),
                new Row("hitbox", p -> { }, p -> hit(p, 3, mob(p, 5.5))),
                new Row("killaura", p -> { }, p -> hit(p, 8, mob(p, 2), mob(p, -2))),
                // Drifting 0.025 a tick is neither a move nor standing still, so killaura and afk_pattern
                // (whose VL would add up to a kick) keep quiet and only the click rhythm is judged.
                new Row("autoclicker", p -> { }, p -> rhythm(p, "autoclicker", 30, () -> {
                    // 45 ticks of 0.025 drift, 1.125 blocks per pause.
                    for (int t = 0; t < 45; t++) {
                        p.setPos(p.getX() + 0.025, p.getY(), p.getZ());
                        host.tick(1);
                    }
                })),
                new Row("aim_snap", p -> { }, p -> {
                    Entity mob = mob(p, 2);
                    // Each attack after the first comes right after a 90 degree turn.
                    for (float yaw : new float[] {0, 90, 0, 90}) {
                        p.setYRot(yaw);
                        CheckRunner.onAttack(p, mob);
                    }
                }),
                // A still body hitting 18 times a window: enough for afk_pattern, under killaura's 20.
                new Row("afk_pattern", p -> { }, p -> rhythm(p, "afk_pattern", 18, () -> host.tick(21))),
                // Hurt at low health with an empty offhand, a totem in it on the next tick; twice.
                new Row("autototem", p -> {
                    p.setHealth(4);
                    // Health 4 with a positive hurtTime is the hurt-at-low-health state the row
                    // relies on.
                    p.hurtTime = 5;
                }, p -> {
                    for (int i = 0; i < 2; i++) {
                        // Emptying the offhand first makes each totem a new arrival on the
                        // following tick.
                        p.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
                        host.tick(1);
                        p.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.TOTEM_OF_UNDYING));
                        host.tick(1);
                    }
                }));
        // Every player joins before the single grace, so one wait covers them all. players keeps
        // row order, which the loops below rely on.
        List<ServerPlayer> players = rows.stream().map(r -> host.join(r.check(), c -> { }, r.setup())).toList();
        host.tick(TestHost.GRACE);
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).fight().accept(players.get(i));
        }
        // assertAll runs every row's assertion and reports each failure, so one missing flag does
        // not hide the rest.
        assertAll(rows.stream().map(r -> host.flagged(players.get(rows.indexOf(r)), r.check())));
    }

    @Test
    void aTotemHeldBeforeTheHurtIsNoReaction() {
        host.join("TotemHolder", c -> { }, p -> {
            p.setHealth(4);
            p.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.TOTEM_OF_UNDYING));
            p.hurtTime = 5;
        });
        // Twenty ticks past the grace give the check time to see the totem. Passing means the log
        // stays silent.
        host.tick(TestHost.GRACE + 20);
        assertFalse(host.log().contains("FLAG TotemHolder check=autototem"), host.log());
    }
}
