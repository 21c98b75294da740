/*
 * Copies the settings loaded from the config file into the runtime config and then layers on the
 * strictness profile, per-check overrides and one profile-specific rule. The steps run in a fixed
 * order: plain values first, then applyProfile, then overrides, then the NORMAL motion-prediction
 * rule. Each later step can overwrite an earlier one's check toggles. resolveCheckId maps the
 * override keys from the file to CheckType values.
 */
package com.mivivio.betterguard.config;

import com.mivivio.betterguard.check.CheckType;

import java.util.Locale;
import java.util.Map;

public final class ConfigBridge {

    private ConfigBridge() {
    }

    public static void applyFileToRuntime() {
        BetterGuardFileConfig file = BetterGuardFileConfig.get();
        BetterGuardConfig cfg = BetterGuardConfig.get();

        cfg.setProfile(file.profile());
        cfg.setLagMultiplier(file.lagMultiplier());
        cfg.setKickViolationThreshold(file.kickVlThreshold());
        cfg.setMinDistinctChecksForKick(file.minDistinctChecksForKick());
        // Clamped so a zero or negative interval from the file becomes 1. Sampling therefore runs
        // at least every tick.
        cfg.setSampleEveryNTicks(Math.max(1, file.sampleEveryNTicks()));
        cfg.setMinTpsForFullChecks(file.minTpsForFullChecks());
        cfg.setAlertOnly(file.alertOnly());
        cfg.setStaffAlerts(file.staffAlerts());
        cfg.setTempBanMinutes(file.tempBanMinutes());
        cfg.setMotionPredictionMinError(file.motionPredictionMinError());
        cfg.setMotionPredictionFlagWeight(file.motionPredictionFlagWeight());
        cfg.setMotionPredictionSpawnGraceTicks(file.motionPredictionSpawnGraceTicks());
        cfg.setMotionPredictionDisableInNormal(file.motionPredictionDisableInNormal());
        cfg.setHighPingMs(file.highPingMs());
        cfg.setHighPingMultiplier(file.highPingMultiplier());
        cfg.setClientRescanIntervalTicks(file.clientRescanIntervalTicks());
        cfg.setForbiddenWarnBeforeKick(file.forbiddenWarnBeforeKick());
        cfg.setCheatRejoinAutobanEnabled(file.cheatRejoinAutobanEnabled());
        cfg.setCheatRejoinStrikesBeforeBan(file.cheatRejoinStrikesBeforeBan());
        cfg.setCheatRejoinWindowMinutes(file.cheatRejoinWindowMinutes());
        cfg.setCheatRejoinBanMinutes(file.cheatRejoinBanMinutes());
        cfg.setAutoBypassOpLevel(file.autoBypassOpLevel());
        cfg.setVanillaOnly(file.vanillaOnly());
        cfg.setDisabledDimensions(file.disabledDimensions());
        cfg.setDisabledGameModes(file.disabledGameModes());
        cfg.setLocale(file.locale());
        // A fresh ConfigMessages is handed over, so later edits to the runtime messages' fields do
        // not alter the file config's object.
        cfg.setMessages(file.messages().copy());
        cfg.setCheckThresholds(file.checkThresholds());

        // Runs after all setters, so the profile sees the freshly copied values. It runs before
        // the overrides, so applyProfile cannot undo them.
        cfg.applyProfile(file.profile());

        // Keys that do not resolve to a check and null values are skipped silently, so a typo in
        // the file leaves that check at the profile's setting.
        for (Map.Entry<String, Boolean> e : file.checkOverrides().entrySet()) {
            CheckType type = resolveCheckId(e.getKey());
            if (type != null && e.getValue() != null) {
                cfg.setCheckEnabled(type, e.getValue());
            }
        }

        // Checked last and against the runtime profile after applyProfile. It therefore turns
        // MOTION_PREDICTION off in NORMAL even when an override above enabled it.
        if (file.motionPredictionDisableInNormal() && cfg.profile() == ProfileType.NORMAL) {
            cfg.setCheckEnabled(CheckType.MOTION_PREDICTION, false);
        }
    }

    /**
     * Matches case-insensitively, first on each type's id() and then on the enum constant name.
     * For example, " Speed " becomes "speed" and, if no id equals that, is tried as SPEED. Null,
     * blank or unknown input returns null rather than throwing.
     */
    public static CheckType resolveCheckId(String id) {
        if (id == null || id.isBlank()) {
            return null;
        }
        String n = id.toLowerCase(Locale.ROOT).trim();
        for (CheckType t : CheckType.values()) {
            if (t.id().equals(n)) {
                return t;
            }
        }
        try {
            return CheckType.valueOf(n.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
