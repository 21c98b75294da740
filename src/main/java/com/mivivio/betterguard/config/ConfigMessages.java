/*
 * Holds the player-facing kick, warning and temporary-ban texts in English and French. The strings
 * carry § formatting codes. The {current} and {max} tokens in the warning texts are left as-is
 * here for the caller to substitute. Every field is public and mutable, which is why copy exists.
 */
package com.mivivio.betterguard.config;

public final class ConfigMessages {

    public String kickViolationsEn = "§c[Better§4Guard] §fRemoved for suspicious activity.";
    public String kickViolationsFr = "§c[Better§4Guard] §fRetiré pour activité suspecte.";
    public String kickForbiddenEn =
            "§c[Better§4Guard] §fForbidden client detected (X-Ray, Freecam, or cheat mod). Remove it to join this server.";
    public String kickForbiddenFr =
            "§c[Better§4Guard] §fClient interdit détecté (X-Ray, Freecam ou mod de triche). Retirez-le pour rejoindre ce serveur.";
    public String warnStrikesEn =
            "§e[Better§4Guard] §fSuspicious activity ({current}/{max})";
    public String warnStrikesFr =
            "§e[Better§4Guard] §fActivité suspecte ({current}/{max})";
    public String tempBanEn = "§c[Better§4Guard] §fTemporarily banned for suspicious activity.";
    public String tempBanFr = "§c[Better§4Guard] §fBanni temporairement pour activité suspecte.";

    /**
     * Copies each of the eight fields. Strings are immutable, so the copy is fully independent of
     * the source. A newly added field must also be added here or it will reset to its default in
     * the copy.
     */
    public ConfigMessages copy() {
        ConfigMessages m = new ConfigMessages();
        m.kickViolationsEn = kickViolationsEn;
        m.kickViolationsFr = kickViolationsFr;
        m.kickForbiddenEn = kickForbiddenEn;
        m.kickForbiddenFr = kickForbiddenFr;
        m.warnStrikesEn = warnStrikesEn;
        m.warnStrikesFr = warnStrikesFr;
        m.tempBanEn = tempBanEn;
        m.tempBanFr = tempBanFr;
        return m;
    }
}
