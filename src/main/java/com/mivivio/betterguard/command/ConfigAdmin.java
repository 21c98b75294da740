/*
 * Lets a command read and change single settings held by BetterGuardFileConfig, each addressed by
 * a text key. Every key passes through normalize. A switch then maps known names, and short
 * aliases such as kickvl and tempban, to the matching getter or setter; any other name is treated
 * as a per-check threshold. set parses the text value, and only when parsing succeeds does it call
 * ConfigBridge.applyFileToRuntime and then BetterGuardFileConfig.save.
 */
package com.mivivio.betterguard.command;

import com.mivivio.betterguard.config.BetterGuardFileConfig;
import com.mivivio.betterguard.config.ConfigBridge;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.MinecraftServer;

/**
 * Lectura / escritura de claves simples del {@code .json}.
 */
public final class ConfigAdmin {

    /**
     * Only static methods are offered, so the private constructor stops instances from being
     * created.
     */
    private ConfigAdmin() {}

    /**
     * Returns the current value of a key as text, or empty if the key is neither a known setting
     * nor a name present in the per-check threshold map. Keys are normalized first, so "KickVL"
     * and "kickvl" resolve the same way.
     */
    public static Optional<String> get(String key) {
        String k = normalize(key);
        BetterGuardFileConfig f = BetterGuardFileConfig.get();
        return switch (k) {
            case "profile" -> Optional.of(f.profile().name());
            case "kick_vl_threshold", "kickvl" -> Optional.of(String.valueOf(f.kickVlThreshold()));
            case "min_distinct_checks_for_kick" -> Optional.of(String.valueOf(f.minDistinctChecksForKick()));
            case "alert_only" -> Optional.of(String.valueOf(f.alertOnly()));
            case "temp_ban_minutes", "tempban" -> Optional.of(String.valueOf(f.tempBanMinutes()));
            case "staff_alerts" -> Optional.of(String.valueOf(f.staffAlerts()));
            case "locale" -> Optional.of(f.locale());
            case "cheat_rejoin_autoban" -> Optional.of(String.valueOf(f.cheatRejoinAutobanEnabled()));
            case "cheat_rejoin_strikes" -> Optional.of(String.valueOf(f.cheatRejoinStrikesBeforeBan()));
            case "cheat_rejoin_window_minutes" -> Optional.of(String.valueOf(f.cheatRejoinWindowMinutes()));
            case "cheat_rejoin_ban_minutes" -> Optional.of(String.valueOf(f.cheatRejoinBanMinutes()));
            case "auto_bypass_op_level" -> Optional.of(String.valueOf(f.autoBypassOpLevel()));
            case "sample_every_n_ticks" -> Optional.of(String.valueOf(f.sampleEveryNTicks()));
            default -> {
                // Unknown keys fall back to the threshold map, looked up by the normalized key. An
                // entry is found only if its map key is already lowercase with underscores; a
                // stored 1.5 comes back as "1.5".
                Double th = f.checkThresholds().get(k);
                if (th != null) {
                    yield Optional.of(String.valueOf(th));
                }
                yield Optional.empty();
            }
        };
    }

    /** @return true si se aplicó y se guardó */
    public static boolean set(MinecraftServer server, String key, String value) {
        String k = normalize(key);
        BetterGuardFileConfig f = BetterGuardFileConfig.get();
        // ok starts true and is cleared only by NumberFormatException. Any other exception leaves
        // set without applyFileToRuntime or save being called.
        boolean ok = true;
        try {
            switch (k) {
                case "kick_vl_threshold", "kickvl" -> f.setKickVlThreshold(parseInt(value));
                case "min_distinct_checks_for_kick" -> f.setMinDistinctChecksForKick(parseInt(value));
                // Boolean.parseBoolean never throws. Only "true", in any letter case, gives true;
                // other text such as "yes" stores false and still counts as success.
                case "alert_only" -> f.setAlertOnly(Boolean.parseBoolean(value));
                case "temp_ban_minutes", "tempban" -> f.setTempBanMinutes(parseInt(value));
                case "staff_alerts" -> f.setStaffAlerts(Boolean.parseBoolean(value));
                case "locale" -> f.setLocale(value);
                case "cheat_rejoin_autoban" -> f.setCheatRejoinAutobanEnabled(Boolean.parseBoolean(value));
                case "cheat_rejoin_strikes" -> f.setCheatRejoinStrikesBeforeBan(parseInt(value));
                case "cheat_rejoin_window_minutes" -> f.setCheatRejoinWindowMinutes(parseInt(value));
                case "cheat_rejoin_ban_minutes" -> f.setCheatRejoinBanMinutes(parseInt(value));
                case "auto_bypass_op_level" -> f.setAutoBypassOpLevel(parseInt(value));
                case "sample_every_n_ticks" -> f.setSampleEveryNTicks(parseInt(value));
                // Any key not matched above, including a mistyped setting name, becomes a
                // threshold entry under the normalized key, with the value parsed as a double such
                // as "0.75".
                default -> f.setCheckThreshold(k, Double.parseDouble(value));
            }
        } catch (NumberFormatException e) {
            // A value that does not parse as its setting's number is rejected.
            ok = false;
        }
        // A rejected value skips both calls; on success applyFileToRuntime runs before save.
        if (ok) {
            ConfigBridge.applyFileToRuntime();
            BetterGuardFileConfig.save(server);
        }
        return ok;
    }

    /**
     * Builds a text snapshot of ten settings in a LinkedHashMap, so callers see them in this
     * insertion order. staff_alerts, auto_bypass_op_level, sample_every_n_ticks and the thresholds
     * can be read through get but are not listed here.
     */
    public static Map<String, String> listMainSettings() {
        BetterGuardFileConfig f = BetterGuardFileConfig.get();
        Map<String, String> m = new LinkedHashMap<>();
        m.put("profile", f.profile().name());
        m.put("kick_vl_threshold", String.valueOf(f.kickVlThreshold()));
        m.put("min_distinct_checks_for_kick", String.valueOf(f.minDistinctChecksForKick()));
        m.put("alert_only", String.valueOf(f.alertOnly()));
        m.put("temp_ban_minutes", String.valueOf(f.tempBanMinutes()));
        m.put("cheat_rejoin_autoban", String.valueOf(f.cheatRejoinAutobanEnabled()));
        m.put("cheat_rejoin_strikes", String.valueOf(f.cheatRejoinStrikesBeforeBan()));
        m.put("cheat_rejoin_window_minutes", String.valueOf(f.cheatRejoinWindowMinutes()));
        m.put("cheat_rejoin_ban_minutes", String.valueOf(f.cheatRejoinBanMinutes()));
        m.put("locale", f.locale());
        return m;
    }

    /**
     * Makes lookups tolerant of case, surrounding spaces and hyphens: " Temp-Ban-Minutes " becomes
     * "temp_ban_minutes". A null key becomes an empty string, so it does not throw here.
     */
    private static String normalize(String key) {
        return key == null ? "" : key.toLowerCase(Locale.ROOT).trim().replace('-', '_');
    }

    private static int parseInt(String v) {
        // v must not be null. A null value throws NullPointerException; text that is not a number
        // throws NumberFormatException, which set turns into a rejection.
        return Integer.parseInt(v.trim());
    }
}
