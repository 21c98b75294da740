/*
 * Calls CheckIntelligence.evaluate directly on joined players to pin down how flags are weighed:
 * during the join grace most flags are dropped without building a streak, each check needs a run
 * of flags before one counts, the counted weight is scaled per check and clipped at a per-check
 * cap, and shouldKick needs either two checks at 6 VL or more or a single large total. Each test
 * joins its own named players, so streaks and VL built in one test belong to players no other test
 * touches.
 */
package com.mivivio.betterguard.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivivio.betterguard.ServerTest;
import com.mivivio.betterguard.TestHost;
import com.mivivio.betterguard.player.PlayerData;
import com.mivivio.betterguard.player.PlayerDataManager;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** CheckIntelligence's weighing of flags and its kick rule, on joined players. */
class RulesTest extends ServerTest {
    /**
     * Ticking the full grace after the join means the flags that follow are weighed as for a
     * settled player rather than dropped.
     */
    private static ServerPlayer pastGrace(String name) {
        ServerPlayer player = host.join(name);
        host.tick(TestHost.GRACE);
        return player;
    }

    /**
     * Returns the weight evaluate lets through, with 0 meaning the flag was not counted; the
     * PlayerData comes from getOrCreate, so streaks and VL build up across calls on the same
     * player.
     */
    private static int flag(ServerPlayer player, CheckType type, int weight) {
        return CheckIntelligence.evaluate(player, PlayerDataManager.getOrCreate(player), type, weight);
    }

    /** Flags until the streak lets one through; returns its weight. */
    private static int firstCounted(ServerPlayer player, CheckType type, int weight) {
        // Ten tries is more than the longest streak used here (8), so a 0 result means no flag
        // counted and fails the caller's equality check.
        for (int i = 0; i < 10; i++) {
            int w = flag(player, type, weight);
            if (w > 0) {
                return w;
            }
        }
        return 0;
    }

    @Test
    void joinGraceDropsFlagsExceptClientOnesAndDoesNotBuildTheStreak() {
        ServerPlayer fresh = host.join("Fresh");
        // Six FLY flags are more than the four FLY needs after the grace, so six zeros here show
        // that the grace drops them and also keeps them out of the streak.
        for (int i = 0; i < 6; i++) {
            assertEquals(0, flag(fresh, CheckType.FLY, 12));
        }
        // Client-mod checks still count during the grace, after a streak of two, and at their full
        // weight of 20.
        assertEquals(0, flag(fresh, CheckType.MOD_BLACKLIST, 20));
        assertEquals(20, flag(fresh, CheckType.MOD_BLACKLIST, 20));
        assertEquals(0, flag(fresh, CheckType.FORBIDDEN_XRAY_MOD, 20));
        assertEquals(20, flag(fresh, CheckType.FORBIDDEN_XRAY_MOD, 20));

        host.tick(TestHost.GRACE);
        for (int i = 0; i < 3; i++) {
            assertEquals(0, flag(fresh, CheckType.FLY, 12));
        }
        // Only the fourth FLY flag counts, so the streak restarted after the grace, and its weight
        // of 12 comes back as 8.
        assertEquals(8, flag(fresh, CheckType.FLY, 12));
    }

    @Test
    void aFlagCountsOnceItsCheckStreakIsReached() {
        ServerPlayer veteran = pastGrace("Veteran");
        // Map.of gives no iteration order, so these assertions only hold if each check keeps its
        // own streak.
        Map<CheckType, Integer> streaks = Map.of(CheckType.SPEED, 4, CheckType.NO_FALL, 4, CheckType.VELOCITY, 8,
                CheckType.PHASE, 3, CheckType.FREECAM, 2, CheckType.MOTION_PREDICTION, 5, CheckType.REACH, 2);
        streaks.forEach((type, streak) -> {
            for (int i = 1; i < streak; i++) {
                assertEquals(0, flag(veteran, type, 10), type + " flag " + i);
            }
            assertTrue(flag(veteran, type, 10) > 0, type.id());
        });

        // A clean reset puts SPEED back at the start of its four-flag streak.
        CheckIntelligence.resetStreakOnClean(CheckType.SPEED, PlayerDataManager.getOrCreate(veteran));
        assertEquals(0, flag(veteran, CheckType.SPEED, 10));
    }

    @Test
    void weightFollowsTheTrustOfTheCheck() {
        ServerPlayer trusty = pastGrace("Trusty");
        // The same raw weight of 10 comes back as 10, 7 or 4 depending on the check, and a raw
        // weight of 1 still counts as 1.
        assertEquals(10, firstCounted(trusty, CheckType.REACH, 10));
        assertEquals(7, firstCounted(trusty, CheckType.KILL_AURA, 10));
        assertEquals(4, firstCounted(trusty, CheckType.STEP, 10));
        assertEquals(1, firstCounted(trusty, CheckType.JESUS, 1));
    }

    @Test
    void eachCheckStopsAtItsCap() {
        ServerPlayer capped = pastGrace("Capped");
        PlayerData data = PlayerDataManager.getOrCreate(capped);
        Map<CheckType, Integer> caps = Map.of(CheckType.VELOCITY, 12, CheckType.PHASE, 18, CheckType.SPEED, 24,
                CheckType.FLY, 24, CheckType.FREECAM, 15, CheckType.BRANCH_MINING, 15, CheckType.REACH, 40);
        caps.forEach((type, cap) -> {
            // addViolation bypasses evaluate, so VL can be preloaded to two below the cap; for
            // example, VELOCITY at 10 lets a flag of 20 count as only 2, reaching 12, and then
            // nothing more counts.
            data.addViolation(type, cap - 2);
            int weight = firstCounted(capped, type, 20);
            assertEquals(2, weight, type.id());
            data.addViolation(type, weight);
            assertEquals(0, flag(capped, type, 20), type.id());
        });
    }

    @Test
    void kickNeedsTwoDistinctChecksOrTheBufferAboveTheThreshold() {
        PlayerData under = PlayerDataManager.getOrCreate(host.join("KickUnder"));
        // addViolation adds raw VL straight to the buffer; 40 + 40 + 4 = 84 does not kick even
        // though three checks are involved.
        under.addViolation(CheckType.REACH, 40);
        under.addViolation(CheckType.KILL_AURA, 40);
        under.addViolation(CheckType.STEP, 4);
        assertFalse(CheckIntelligence.shouldKick(under), "84 is below the threshold");

        PlayerData lone = PlayerDataManager.getOrCreate(host.join("KickLone"));
        lone.addViolation(CheckType.REACH, 80);
        // REACH 80 plus STEP 5 is 85, but only REACH is at 6 or more, so there is no kick; one
        // more STEP point makes two such checks.
        lone.addViolation(CheckType.STEP, 5);
        assertFalse(CheckIntelligence.shouldKick(lone), "85 with one check at 6 or more");
        lone.addViolation(CheckType.STEP, 1);
        assertTrue(CheckIntelligence.shouldKick(lone), "86 with two checks at 6 or more");

        PlayerData single = PlayerDataManager.getOrCreate(host.join("KickSingle"));
        // With only one check, 124 does not kick and 125 does.
        single.addViolation(CheckType.REACH, 124);
        assertFalse(CheckIntelligence.shouldKick(single), "124 from one check");
        single.addViolation(CheckType.REACH, 1);
        assertTrue(CheckIntelligence.shouldKick(single), "125 from one check clears the buffer");
    }
}
