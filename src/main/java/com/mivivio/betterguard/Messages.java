/*
 * Builds chat components shown to players and plain log lines. The three sanction messages read
 * the configured message set on every call and pick the French text when the configured locale
 * equals "fr" ignoring case, otherwise the English text; the warning text is fixed English.
 */
package com.mivivio.betterguard;

import com.mivivio.betterguard.config.BetterGuardConfig;
import com.mivivio.betterguard.config.ConfigMessages;

import net.minecraft.network.chat.Component;

public final class Messages {

    public static Component kickForbidden() {
        ConfigMessages m = BetterGuardConfig.get().messages();
        boolean fr = "fr".equalsIgnoreCase(BetterGuardConfig.get().locale());
        return Component.literal(fr ? m.kickForbiddenFr : m.kickForbiddenEn);
    }

    public static Component kickViolations() {
        ConfigMessages m = BetterGuardConfig.get().messages();
        boolean fr = "fr".equalsIgnoreCase(BetterGuardConfig.get().locale());
        return Component.literal(fr ? m.kickViolationsFr : m.kickViolationsEn);
    }

    public static Component tempBan() {
        ConfigMessages m = BetterGuardConfig.get().messages();
        boolean fr = "fr".equalsIgnoreCase(BetterGuardConfig.get().locale());
        return Component.literal(fr ? m.tempBanFr : m.tempBanEn);
    }

    public static Component forbiddenWarn() {
        return Component.literal(
                "§e[Better§4Guard] §fWarning: forbidden client mod detected. Remove it before your next join or you will be kicked.");
    }

    /**
     * Example: checkFlag("p1", "Fly", 3) returns "[betterguard] p1 flagged for Fly (VL+3)".
     */
    public static String checkFlag(String player, String check, int vl) {
        return "[betterguard] " + player + " flagged for " + check + " (VL+" + vl + ")";
    }

    private Messages() {
    }
}
