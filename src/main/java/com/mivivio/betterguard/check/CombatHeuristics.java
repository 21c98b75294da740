/*
 * Stateless predicates that read a player's combat statistics and compare them against configured
 * thresholds, returning true when the attack pattern looks automated.
 */
package com.mivivio.betterguard.check;

import com.mivivio.betterguard.config.CheckThresholds;
import com.mivivio.betterguard.player.PlayerData;

public final class CombatHeuristics {
    private CombatHeuristics() {
    }

    public static boolean suspiciousKillAura(PlayerData data) {
        int cps = data.attacksThisSecond();
        int multi = data.multiTargetStrikes();
        int multiMin = CheckThresholds.killAuraMultiTargetMin();
        int maxCps = CheckThresholds.killAuraMaxCps();
        // Hitting at least the configured minimum of targets flags at once, before click rate is
        // considered.
        if (multi >= multiMin) {
            return true;
        }
        if (cps < maxCps) {
            return false;
        }
        // Both remaining branches apply the same low-variance test; a player who has been still
        // long enough skips the recent-movement requirement.
        if (data.stillTicks() >= CheckThresholds.afkCombatStillTicks()) {
            return data.attackIntervalStdDevMs() < CheckThresholds.combatMinIntervalStdDevMs();
        }
        return data.hasRecentMovement(CheckThresholds.combatRecentMoveTicks())
                && data.attackIntervalStdDevMs() < CheckThresholds.combatMinIntervalStdDevMs();
    }

    public static boolean suspiciousAutoClicker(PlayerData data) {
        int cps = data.attacksThisSecond();
        if (cps < CheckThresholds.autoclickerMaxCps()) {
            return false;
        }
        // With fewer than six recorded attack samples the check passes regardless of variance.
        if (data.attackSampleCount() < 6) {
            return false;
        }
        return data.attackIntervalStdDevMs() < CheckThresholds.combatMinIntervalStdDevMs();
    }

    /**
     * Flags only when all three hold: still long enough, clicking at least the minimum rate, and
     * interval spread under its own AFK limit.
     */
    public static boolean suspiciousAfkCombat(PlayerData data) {
        if (data.stillTicks() < CheckThresholds.afkCombatStillTicks()) {
            return false;
        }
        if (data.attacksThisSecond() < CheckThresholds.afkCombatMinCps()) {
            return false;
        }
        return data.attackIntervalStdDevMs() < CheckThresholds.afkCombatMaxIntervalStdDevMs();
    }
}
