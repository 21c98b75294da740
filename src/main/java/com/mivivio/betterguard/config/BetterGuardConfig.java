/*
 * Keeps the anti-cheat's runtime settings in one mutable object reached through the static get,
 * and decides which checks run. applyProfile fills the enabled map from a profile's check set,
 * switches off whole categories, forces a fixed group of checks on, and may then turn motion
 * prediction off; isEnabled reads that map. effectiveLagMultiplier and updateTpsSampling derive
 * tolerance and the sampling interval from ping and server TPS, and several getters clamp stored
 * values to a floor. Most setters store values as given, while the list and map setters copy their
 * argument and replace null with an empty one.
 */
package com.mivivio.betterguard.config;

import com.mivivio.betterguard.check.CheckCategory;
import com.mivivio.betterguard.check.CheckType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Configuración en runtime (perfiles, TPS, umbrales).
 */
public final class BetterGuardConfig {

    /**
     * reload swaps this reference for a fresh object, so code that kept the result of an earlier
     * get keeps reading the old settings.
     */
    private static BetterGuardConfig instance = new BetterGuardConfig();

    /**
     * Written by applyProfile and setProfile; setProfile alone does not rebuild the enabled map.
     */
    private ProfileType profile = ProfileType.NORMAL;

    /** Multiplicador global de tolerancia (anti-lag / RTT). */
    private double lagMultiplier = 1.35;

    /** Violaciones acumuladas antes de kick. */
    private int kickViolationThreshold = 85;

    /**
     * Kick de VL solo si al menos este número de checks distintos han puntuado.
     */
    private int minDistinctChecksForKick = 2;

    /** Evaluar físicas cada N ticks (sampling). */
    private int sampleEveryNTicks = 1;

    /** TPS mínimo para evaluar a frecuencia completa; por debajo se espacia el sampling. */
    private double minTpsForFullChecks = 18.0;

    private boolean vanillaOnly = false;
    private boolean modWhitelistMode = false;
    private boolean alertOnly = false;

    private boolean staffAlerts = true;
    /** Minutos de ban temporal en kick. */
    private int tempBanMinutes = 0;

    /** Castigo automático en reconexiones posteriores a kicks. */
    private boolean cheatRejoinAutobanEnabled = true;
    /** Cantidad de kicks previos para aplicar ban automático. */
    private int cheatRejoinStrikesBeforeBan = 3;
    /** Ventana en minutos para contar reincidencia. */
    private int cheatRejoinWindowMinutes = 60;
    /** Duración del ban temporal automático de reconexión (minutos). */
    private int cheatRejoinBanMinutes = 15;

    /** Error mínimo de predicción para acumular flag (MotionPredictionCheck). */
    private double motionPredictionMinError = 2.0;
    /** Peso de movimientos anómalos para kick acumulativo (MotionPredictionCheck). */
    private int motionPredictionFlagWeight = 5;
    /** Ticks de gracia tras spawn/teletransporte antes de evaluar predicción. */
    private int motionPredictionSpawnGraceTicks = 200;
    /** Si es true, MotionPredictionCheck se desactiva automáticamente en perfil NORMAL. */
    private boolean motionPredictionDisableInNormal = false;

    /** Ping (ms) por encima del cual se aplica multiplicador extra de tolerancia. */
    private int highPingMs = 150;
    /** Multiplicador adicional de tolerancia si el jugador supera highPingMs. */
    private double highPingMultiplier = 1.5;

    /** Intervalo de re-escaneo de mods de cliente en ticks. */
    private int clientRescanIntervalTicks = 600;

    /** Advertencia antes de kick para mods prohibidos visuales (ForbiddenModCheck). */
    private boolean forbiddenWarnBeforeKick = true;

    /**
     * Otorga bypass automáticamente si la op-lista del jugador está en este nivel o superior.
     * Valor -1 = desactivado.
     */
    private int autoBypassOpLevel = -1;

    /** Dimensiones donde ninguna validación se ejecuta (p. ej. minecraft:the_nether). */
    private List<String> disabledDimensions = new ArrayList<>();
    /** Modos de juego donde ninguna validación se ejecuta (p. ej. CREATIVE, SPECTATOR). */
    private List<String> disabledGameModes = new ArrayList<>(List.of("CREATIVE", "SPECTATOR"));
    /** Idioma de mensajes de chat en el servidor. Ej.: en, es, pt_br. */
    private String locale = "en";

    /** Plantillas de mensajes. */
    private ConfigMessages messages = new ConfigMessages();

    /**
     * Umbrales por nombre de check.
     */
    private Map<String, Double> checkThresholds = new HashMap<>();

    /**
     * Per-check on/off state, rebuilt from scratch by each applyProfile; a check with no entry
     * reads as disabled in isEnabled.
     */
    private final Map<CheckType, Boolean> enabled = new EnumMap<>(CheckType.class);

    /**
     * Field initializers run first, so the NORMAL profile is built with
     * motionPredictionDisableInNormal at its default of false.
     */
    private BetterGuardConfig() {
        applyProfile(ProfileType.NORMAL);
    }

    public static BetterGuardConfig get() {
        return instance;
    }

    /**
     * Every value set earlier is dropped and the defaults return, because a new object replaces
     * the old one. The constructor has already applied NORMAL, so this second call rebuilds the
     * same map.
     */
    public static void reload() {
        instance = new BetterGuardConfig();
        instance.applyProfile(ProfileType.NORMAL);
    }

    /**
     * Order matters because each later step overwrites earlier entries: the profile set first,
     * then the category rule, then the forced-on list, then the motion prediction switch. Changes
     * from setCheckEnabled are lost on the next call. motionPredictionDisableInNormal is read only
     * here, so changing it takes effect the next time a profile is applied.
     */
    public void applyProfile(ProfileType type) {
        this.profile = type;
        enabled.clear();
        // A switch expression over an enum with no default compiles only while it covers every
        // ProfileType constant, so adding a profile requires a case here.
        Set<CheckType> on = switch (type) {
            case NORMAL -> defaultNormal();
            case STRICT -> EnumSet.allOf(CheckType.class);
            case LENIENT -> defaultLenient();
        };

        // Checks in the INTEGRATION, PERFORMANCE and SANCTIONS categories start off in every
        // profile, even STRICT, which lists all check types. All other checks follow the profile
        // set.
        for (CheckType t : CheckType.values()) {
            if (t.category() == CheckCategory.INTEGRATION
                    || t.category() == CheckCategory.PERFORMANCE
                    || t.category() == CheckCategory.SANCTIONS) {
                enabled.put(t, false);
            } else {
                enabled.put(t, on.contains(t));
            }
        }

        // These eight are forced on after the category rule, so they run under every profile and
        // override both the profile set and the category switch-off. For example, FREECAM is
        // absent from the lenient set yet ends up enabled.
        enabled.put(CheckType.ANTIXRAY_DECOY, true);
        enabled.put(CheckType.ANTIXRAY_OBFUSCATION, true);
        enabled.put(CheckType.JOIN_KICK, true);
        enabled.put(CheckType.FORBIDDEN_XRAY_MOD, true);
        enabled.put(CheckType.FREECAM, true);
        enabled.put(CheckType.MOD_BLACKLIST, true);
        enabled.put(CheckType.CHANNEL_BLACKLIST, true);
        enabled.put(CheckType.VIOLATION_LEVELS, true);

        // Runs after every other step, so it overrides the profile set, and only for NORMAL;
        // STRICT and LENIENT keep whatever the steps above chose.
        if (motionPredictionDisableInNormal && type == ProfileType.NORMAL) {
            enabled.put(CheckType.MOTION_PREDICTION, false);
        }
    }

    /**
     * Perfil NORMAL: todos los checks salvo captcha, whitelist, vanilla-only, heurísticas,
     * integraciones y comandos de staff.
     */
    private static Set<CheckType> defaultNormal() {
        // The complement is taken over every CheckType, so a new check type is on in NORMAL unless
        // it is added to this exclusion list or caught by the category rule.
        return EnumSet.complementOf(EnumSet.of(
                CheckType.CAPTCHA,
                CheckType.MOD_WHITELIST,
                CheckType.VANILLA_ONLY,
                CheckType.PLAYTIME_HEURISTICS,
                CheckType.DATABASE,
                CheckType.DISCORD_WEBHOOK,
                CheckType.STAFF_COMMANDS));
    }

    /**
     * Only these fourteen types can be switched on by the profile itself, and the category rule
     * can still turn them off. Any other check is off in LENIENT unless applyProfile forces it on.
     */
    private static Set<CheckType> defaultLenient() {
        return EnumSet.of(
                CheckType.SPEED,
                CheckType.FLY,
                CheckType.NO_FALL,
                CheckType.REACH,
                CheckType.KILL_AURA,
                CheckType.FAST_BREAK,
                CheckType.NUKER,
                CheckType.FORBIDDEN_XRAY_MOD,
                CheckType.JOIN_KICK,
                CheckType.MOD_BLACKLIST,
                CheckType.CHANNEL_BLACKLIST,
                CheckType.INVALID_PACKETS,
                CheckType.ANTIXRAY_DECOY,
                CheckType.VIOLATION_LEVELS);
    }

    public boolean isEnabled(CheckType type) {
        return enabled.getOrDefault(type, false);
    }

    /**
     * Overrides a single entry until applyProfile runs again and rebuilds the whole map.
     */
    public void setCheckEnabled(CheckType type, boolean on) {
        enabled.put(type, on);
    }

    /**
     * Scales the base multiplier by highPingMultiplier only when ping is strictly above
     * highPingMs. With the defaults, 200 ms gives 1.35 × 1.5 = 2.025, while exactly 150 ms keeps
     * 1.35.
     */
    public double effectiveLagMultiplier(int pingMs) {
        double mult = lagMultiplier;
        if (pingMs > highPingMs) {
            mult *= highPingMultiplier;
        }
        return mult;
    }

    /**
     * The interval actually used; it starts at 1 and is written by updateTpsSampling and
     * setSampleEveryNTicks.
     */
    private int effectiveSampleEveryNTicks = 1;

    /**
     * Below minTpsForFullChecks the interval is raised to at least 3 ticks. With the defaults, 15
     * TPS gives max(1, 3) = 3, a configured 5 stays 5, and exactly 18 TPS counts as full speed and
     * keeps 1.
     */
    public void updateTpsSampling(double tps) {
        if (tps < minTpsForFullChecks) {
            effectiveSampleEveryNTicks = Math.max(sampleEveryNTicks, 3);
        } else {
            effectiveSampleEveryNTicks = sampleEveryNTicks;
        }
    }

    /**
     * The floor of 1 keeps a zero or negative configured interval from reaching callers.
     */
    public int effectiveSampleEveryNTicks() {
        return Math.max(1, effectiveSampleEveryNTicks);
    }

    public ProfileType profile() {
        return profile;
    }

    public void setProfile(ProfileType profile) {
        this.profile = profile;
    }

    public double lagMultiplier() {
        return lagMultiplier;
    }

    public void setLagMultiplier(double lagMultiplier) {
        this.lagMultiplier = lagMultiplier;
    }

    public int kickViolationThreshold() {
        return kickViolationThreshold;
    }

    public void setKickViolationThreshold(int kickViolationThreshold) {
        this.kickViolationThreshold = kickViolationThreshold;
    }

    /**
     * Stored values below 1 read as 1, so a kick always needs at least one distinct check.
     */
    public int minDistinctChecksForKick() {
        return Math.max(1, minDistinctChecksForKick);
    }

    public void setMinDistinctChecksForKick(int minDistinctChecksForKick) {
        this.minDistinctChecksForKick = minDistinctChecksForKick;
    }

    public int sampleEveryNTicks() {
        return sampleEveryNTicks;
    }

    /**
     * Also resets the effective interval, dropping any TPS-based widening until updateTpsSampling
     * runs again.
     */
    public void setSampleEveryNTicks(int sampleEveryNTicks) {
        this.sampleEveryNTicks = sampleEveryNTicks;
        this.effectiveSampleEveryNTicks = sampleEveryNTicks;
    }

    public double minTpsForFullChecks() {
        return minTpsForFullChecks;
    }

    public void setMinTpsForFullChecks(double v) {
        this.minTpsForFullChecks = v;
    }

    public boolean vanillaOnly() {
        return vanillaOnly;
    }

    public void setVanillaOnly(boolean vanillaOnly) {
        this.vanillaOnly = vanillaOnly;
    }

    public boolean modWhitelistMode() {
        return modWhitelistMode;
    }

    public boolean alertOnly() {
        return alertOnly;
    }

    public void setAlertOnly(boolean alertOnly) {
        this.alertOnly = alertOnly;
    }

    public boolean staffAlerts() {
        return staffAlerts;
    }

    public void setStaffAlerts(boolean staffAlerts) {
        this.staffAlerts = staffAlerts;
    }

    public int tempBanMinutes() {
        return tempBanMinutes;
    }

    public void setTempBanMinutes(int tempBanMinutes) {
        this.tempBanMinutes = tempBanMinutes;
    }

    public boolean cheatRejoinAutobanEnabled() {
        return cheatRejoinAutobanEnabled;
    }

    public void setCheatRejoinAutobanEnabled(boolean cheatRejoinAutobanEnabled) {
        this.cheatRejoinAutobanEnabled = cheatRejoinAutobanEnabled;
    }

    public int cheatRejoinStrikesBeforeBan() {
        return Math.max(1, cheatRejoinStrikesBeforeBan);
    }

    public void setCheatRejoinStrikesBeforeBan(int cheatRejoinStrikesBeforeBan) {
        this.cheatRejoinStrikesBeforeBan = cheatRejoinStrikesBeforeBan;
    }

    /**
     * The window reads as at least 5 minutes, so a stored 2 is returned as 5; strikes and ban
     * minutes have a floor of 1.
     */
    public int cheatRejoinWindowMinutes() {
        return Math.max(5, cheatRejoinWindowMinutes);
    }

    public void setCheatRejoinWindowMinutes(int cheatRejoinWindowMinutes) {
        this.cheatRejoinWindowMinutes = cheatRejoinWindowMinutes;
    }

    public int cheatRejoinBanMinutes() {
        return Math.max(1, cheatRejoinBanMinutes);
    }

    public void setCheatRejoinBanMinutes(int cheatRejoinBanMinutes) {
        this.cheatRejoinBanMinutes = cheatRejoinBanMinutes;
    }

    public double motionPredictionMinError() {
        return motionPredictionMinError;
    }

    public void setMotionPredictionMinError(double motionPredictionMinError) {
        this.motionPredictionMinError = motionPredictionMinError;
    }

    public int motionPredictionFlagWeight() {
        return motionPredictionFlagWeight;
    }

    public void setMotionPredictionFlagWeight(int motionPredictionFlagWeight) {
        this.motionPredictionFlagWeight = motionPredictionFlagWeight;
    }

    public int motionPredictionSpawnGraceTicks() {
        return motionPredictionSpawnGraceTicks;
    }

    public void setMotionPredictionSpawnGraceTicks(int motionPredictionSpawnGraceTicks) {
        this.motionPredictionSpawnGraceTicks = motionPredictionSpawnGraceTicks;
    }

    public boolean motionPredictionDisableInNormal() {
        return motionPredictionDisableInNormal;
    }

    public void setMotionPredictionDisableInNormal(boolean motionPredictionDisableInNormal) {
        this.motionPredictionDisableInNormal = motionPredictionDisableInNormal;
    }

    public int highPingMs() {
        return highPingMs;
    }

    public void setHighPingMs(int highPingMs) {
        this.highPingMs = highPingMs;
    }

    public double highPingMultiplier() {
        return highPingMultiplier;
    }

    public void setHighPingMultiplier(double highPingMultiplier) {
        this.highPingMultiplier = highPingMultiplier;
    }

    public int clientRescanIntervalTicks() {
        return clientRescanIntervalTicks;
    }

    public void setClientRescanIntervalTicks(int clientRescanIntervalTicks) {
        this.clientRescanIntervalTicks = clientRescanIntervalTicks;
    }

    public boolean forbiddenWarnBeforeKick() {
        return forbiddenWarnBeforeKick;
    }

    public void setForbiddenWarnBeforeKick(boolean forbiddenWarnBeforeKick) {
        this.forbiddenWarnBeforeKick = forbiddenWarnBeforeKick;
    }

    /**
     * Returned unclamped; -1 is the value the field comment describes as off.
     */
    public int autoBypassOpLevel() {
        return autoBypassOpLevel;
    }

    public void setAutoBypassOpLevel(int autoBypassOpLevel) {
        this.autoBypassOpLevel = autoBypassOpLevel;
    }

    /**
     * Returns the live list, so changes made through it alter this configuration directly, unlike
     * the setter, which copies.
     */
    public List<String> disabledDimensions() {
        return disabledDimensions;
    }

    public void setDisabledDimensions(List<String> disabledDimensions) {
        this.disabledDimensions = disabledDimensions != null ? new ArrayList<>(disabledDimensions) : new ArrayList<>();
    }

    public List<String> disabledGameModes() {
        return disabledGameModes;
    }

    public void setDisabledGameModes(List<String> disabledGameModes) {
        this.disabledGameModes = disabledGameModes != null ? new ArrayList<>(disabledGameModes) : new ArrayList<>();
    }

    public String locale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public ConfigMessages messages() {
        return messages;
    }

    public void setMessages(ConfigMessages messages) {
        this.messages = messages != null ? messages : new ConfigMessages();
    }

    public Map<String, Double> checkThresholds() {
        return checkThresholds;
    }

    public void setCheckThresholds(Map<String, Double> checkThresholds) {
        this.checkThresholds = checkThresholds != null ? new HashMap<>(checkThresholds) : new HashMap<>();
    }

    /**
     * Matches exact ids while ignoring case with Locale.ROOT, so "Minecraft:The_Nether" matches an
     * entry "minecraft:the_nether". A null id or a null entry never matches, and no trimming is
     * done.
     */
    public boolean isDimensionDisabled(String dimensionId) {
        if (dimensionId == null) return false;
        String n = dimensionId.toLowerCase(Locale.ROOT);
        for (String d : disabledDimensions) {
            if (d != null && n.equals(d.toLowerCase(Locale.ROOT))) return true;
        }
        return false;
    }

    /**
     * Same rule, compared in upper case: with the default list, "creative" and "Spectator" return
     * true.
     */
    public boolean isGameModeDisabled(String gameModeName) {
        if (gameModeName == null) return false;
        String n = gameModeName.toUpperCase(Locale.ROOT);
        for (String g : disabledGameModes) {
            if (g != null && n.equals(g.toUpperCase(Locale.ROOT))) return true;
        }
        return false;
    }
}
