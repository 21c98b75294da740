/*
 * Supplies the numeric limits that checks compare against, each read on every call from the
 * runtime config's threshold map by key, with a built-in default when the key is absent. Nothing
 * is cached, so values copied in by ConfigBridge take effect on the next lookup. Integer and long
 * limits are stored as doubles and truncated when read. Per-check streak and VL caps share keys
 * across groups of check types.
 */
package com.mivivio.betterguard.config;

import com.mivivio.betterguard.check.CheckType;

import java.util.Map;

public final class CheckThresholds {

    private CheckThresholds() {
    }

    /**
     * Returns the fallback both when no map has been set and when the key is missing, so a partial
     * config file only overrides the keys it names.
     */
    public static double getDouble(String key, double fallback) {
        Map<String, Double> map = BetterGuardConfig.get().checkThresholds();
        if (map == null) {
            return fallback;
        }
        Double v = map.get(key);
        return v != null ? v : fallback;
    }

    /**
     * The cast truncates toward zero, so a configured 4.9 yields 4 and -1.5 yields -1. A value
     * past the int range saturates at Integer.MAX_VALUE or MIN_VALUE.
     */
    public static int getInt(String key, int fallback) {
        return (int) getDouble(key, fallback);
    }

    public static double reachMaxDistance() {
        return getDouble("reach_max_distance", 3.2);
    }

    public static double phaseMaxTicks() {
        return getDouble("phase_max_ticks", 22);
    }

    public static double phaseMinHorizontalSpeed() {
        return getDouble("phase_min_horizontal_speed", 0.12);
    }

    public static double stepMaxDeltaY() {
        return getDouble("step_max_delta_y", 0.6);
    }

    public static double elytraMaxSpeed() {
        return getDouble("elytra_max_speed", 2.5);
    }

    public static double aimSnapMaxDelta() {
        return getDouble("aim_snap_max_delta", 45.0);
    }

    public static double velocityMaxAirHorizontal() {
        return getDouble("velocity_max_air_horizontal", 0.035);
    }

    public static int velocityAirStreakMin() {
        return getInt("velocity_air_streak_min", 10);
    }

    /** Minimum consecutive flags for the given check. */
    public static int minFlagStreak(CheckType type) {
        // SPEED, FLY and NO_FALL read the same key, so changing movement_flag_streak_min changes
        // all three at once. Any type not listed, such as REACH, falls to default_flag_streak_min
        // with 2.
        return switch (type) {
            case VELOCITY -> getInt("velocity_flag_streak_min", 8);
            case PHASE -> getInt("phase_flag_streak_min", 3);
            case SPEED, FLY, NO_FALL -> getInt("movement_flag_streak_min", 4);
            case FREECAM -> getInt("freecam_flag_streak_min", 2);
            case MOTION_PREDICTION -> getInt("motion_flag_streak_min", 5);
            default -> getInt("default_flag_streak_min", 2);
        };
    }

    /** Maximum VL a single check can contribute. */
    public static int maxVlPerCheck(CheckType type) {
        // The groups differ from minFlagStreak. NO_FALL is not in the movement group here, so it
        // gets default_max_vl (40), not movement_max_vl (24). FREECAM and BRANCH_MINING share
        // world_soft_max_vl.
        return switch (type) {
            case VELOCITY -> getInt("velocity_max_vl", 12);
            case PHASE -> getInt("phase_max_vl", 18);
            case SPEED, FLY -> getInt("movement_max_vl", 24);
            case FREECAM, BRANCH_MINING -> getInt("world_soft_max_vl", 15);
            default -> getInt("default_max_vl", 40);
        };
    }

    /** Min VL a check needs to count as a distinct check. */
    public static int minVlToCountAsDistinct() {
        return getInt("min_vl_distinct_check", 6);
    }

    /** VL buffer above the kick threshold. */
    public static int kickBufferAboveThreshold() {
        return getInt("kick_buffer_vl", 40);
    }

    public static long autototemMaxMs() {
        // Read as a double and truncated to whole milliseconds, so 80.9 becomes 80.
        return (long) getDouble("autototem_max_ms", 80.0);
    }

    public static double oreRatioMin() {
        return getDouble("ore_ratio_min", 0.35);
    }

    public static int branchMiningStreak() {
        return getInt("branch_mining_streak", 40);
    }

    public static int branchMiningMinOres() {
        return getInt("branch_mining_min_ores", 6);
    }

    public static double freecamMaxBreakDistance() {
        return getDouble("freecam_max_break_distance", 5.0);
    }

    public static double freecamExtremeDistance() {
        return getDouble("freecam_extreme_distance", 5.5);
    }

    public static int freecamStillTicksMin() {
        return getInt("freecam_still_ticks_min", 60);
    }

    public static int towerPlacementsPerSecond() {
        return getInt("tower_placements_per_second", 6);
    }

    public static int packetSpamPerTick() {
        return getInt("packet_spam_per_tick", 25);
    }

    public static int killAuraMaxCps() {
        return getInt("kill_aura_max_cps", 20);
    }

    public static int killAuraMultiTargetMin() {
        return getInt("kill_aura_multi_target", 4);
    }

    public static int autoclickerMaxCps() {
        return getInt("autoclicker_max_cps", 28);
    }

    public static double combatMinIntervalStdDevMs() {
        return getDouble("combat_min_interval_stddev_ms", 12.0);
    }

    public static int afkCombatStillTicks() {
        return getInt("afk_combat_still_ticks", 80);
    }

    public static int afkCombatMinCps() {
        return getInt("afk_combat_min_cps", 16);
    }

    public static double afkCombatMaxIntervalStdDevMs() {
        return getDouble("afk_combat_max_interval_stddev_ms", 14.0);
    }

    public static int combatRecentMoveTicks() {
        return getInt("combat_recent_move_ticks", 40);
    }

}
