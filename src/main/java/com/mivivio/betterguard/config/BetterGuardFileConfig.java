/*
 * Holds the server's anti-cheat settings in one static instance that Gson reads from and writes to
 * a JSON file, and pushes the mod allow and deny lists into runtime registries. load first copies
 * any legacy file into place. If no file exists it writes the default template; otherwise it
 * parses the file, fills in null collections and raises outdated values. In either case it then
 * calls apply and ConfigBridge.applyFileToRuntime, in that order. If reading or parsing fails,
 * defaults are used in memory and the file is left as it was. Setters change only the in-memory
 * instance, and nothing reaches disk until save writes it to the path recorded by the last load.
 */
package com.mivivio.betterguard.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.mivivio.betterguard.Constants;
import com.mivivio.betterguard.antixray.ForbiddenClientMods;
import com.mivivio.betterguard.trust.TrustedModRegistry;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.MinecraftServer;

public final class BetterGuardFileConfig {
	/**
	 * Field names double as JSON keys, so renaming a field silently drops that setting from
	 * existing files. An explicit null in the file overwrites a field initializer, which is why
	 * normalizeAfterLoad repairs the collection fields.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Starts as the defaults so get() returns a usable object before any load. loadedPath stays
	 * null until load runs, and ensureLoaded relies on that.
	 */
	private static BetterGuardFileConfig instance = defaultTemplate();
	private static Path loadedPath;

	/**
	 * Kept as a string so any text survives a round trip through the file; profile() turns it into
	 * the enum.
	 */
	private String profile = "NORMAL";
	private int kickVlThreshold = 85;
	private int minDistinctChecksForKick = 2;
	private boolean alertOnly = false;
	private boolean staffAlerts = true;
	private int tempBanMinutes = 0;

	private double motionPredictionMinError = 1.25;
	private int motionPredictionFlagWeight = 5;
	private int motionPredictionSpawnGraceTicks = 200;
	private boolean motionPredictionDisableInNormal = false;

	private double lagMultiplier = 1.35;
	private int highPingMs = 150;
	private double highPingMultiplier = 1.5;
	private int sampleEveryNTicks = 1;
	private double minTpsForFullChecks = 18.0;
	private int clientRescanIntervalTicks = 600;
	private boolean forbiddenWarnBeforeKick = true;
	private int autoBypassOpLevel = -1;
	private boolean vanillaOnly = false;

	private List<String> disabledDimensions = new ArrayList<>();
	/**
	 * These initializer defaults apply only when an object is built without defaultTemplate, such
	 * as one parsed from a file that lacks the key.
	 */
	private List<String> disabledGameModes = new ArrayList<>(List.of("CREATIVE", "SPECTATOR"));
	private List<String> whitelistedModIds = new ArrayList<>();
	private List<String> blacklistedModIds = new ArrayList<>();
	private List<String> blacklistedChannels = new ArrayList<>();
	private Map<String, Boolean> checkOverrides = new LinkedHashMap<>();
	private Map<String, Double> checkThresholds = new LinkedHashMap<>();
	private ConfigMessages messages = new ConfigMessages();
	private String locale = "en";

	private int antixrayDecoysPerCycle = 64;
	private int antixrayDecoyRadiusHorizontal = 14;
	private int antixrayDecoyRadiusVertical = 8;
	private int antixrayDecoyGridStep = 2;
	private int antixrayDecoyIntervalTicks = 6;
	private int antixrayDecoyMaxPlayerY = 96;
	private int antixrayDecoyResendIntervalTicks = 40;
	private boolean antixrayDecoyDenseGrid = true;

	private boolean cheatRejoinAutobanEnabled = true;
	private int cheatRejoinStrikesBeforeBan = 3;
	private int cheatRejoinWindowMinutes = 60;
	private int cheatRejoinBanMinutes = 15;

	private BetterGuardFileConfig() {
	}

	public static BetterGuardFileConfig get() {
		return instance;
	}

	public static Path configPath(MinecraftServer server) { return BetterGuardPaths.mainConfig(server); }

	public static void load(MinecraftServer server) {
		Path path = configPath(server);
		// Migration runs before the existence check, so a copied legacy file is parsed instead of
		// being replaced by defaults.
		BetterGuardPaths.migrateIfNeeded(server, path, BetterGuardPaths.legacyMainConfig(server));
		// Set before the try, so even a failed load counts as loaded for ensureLoaded and fixes
		// the path that save writes to.
		loadedPath = path;
		try {
			BetterGuardPaths.ensureConfigDir(server);
			if (!Files.exists(path)) {
				instance = defaultTemplate();
				// A fresh file is written from the template and skips normalizeAfterLoad, so it
				// keeps template values such as motionPredictionMinError 1.25.
				save(server);
				apply();
				ConfigBridge.applyFileToRuntime();
				Constants.LOG.info("[{}] Created default config at {}", Constants.MOD_ID, path);
				return;
			}
			try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
				BetterGuardFileConfig parsed = GSON.fromJson(reader, BetterGuardFileConfig.class);
				// Gson returns null for an empty file, which would otherwise leave instance null.
				instance = parsed != null ? parsed : defaultTemplate();
			}
			// Must precede apply, because apply iterates whitelistedModIds, and a null list would
			// make the runtime push fail.
			normalizeAfterLoad();
			apply();
			ConfigBridge.applyFileToRuntime();
			Constants.LOG.info("[{}] Loaded config from {} (profile={}, {} whitelisted mod(s))",
				Constants.MOD_ID, path, instance.profile, instance.whitelistedModIds.size());
		} catch (IOException | JsonSyntaxException e) {
			Constants.LOG.error("[{}] Failed to load config from {}: {}", Constants.MOD_ID, path, e.getMessage());
			// Defaults are used only in memory; a later save call would overwrite the unreadable
			// file with them.
			instance = defaultTemplate();
			apply();
			ConfigBridge.applyFileToRuntime();
		}
	}

	public static void reload(MinecraftServer server) {
		load(server);
	}

	public static void save(MinecraftServer server) {
		// Falls back to the computed path when save is called before any load.
		Path path = loadedPath != null ? loadedPath : configPath(server);
		try {
			Files.createDirectories(path.getParent());
			try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
				GSON.toJson(instance, writer);
			}
			Constants.LOG.info("[{}] Saved config to {}", Constants.MOD_ID, path);
		} catch (IOException e) {
			Constants.LOG.error("[{}] Failed to save config: {}", Constants.MOD_ID, e.getMessage());
		}
	}

	public static void ensureLoaded(MinecraftServer server) {
		if (loadedPath == null) {
			load(server);
		}
	}

	/**
	 * Repairs a just-parsed instance in place: null collections become empty ones, stale
	 * thresholds are raised, and values below fixed floors are reset.
	 */
	private static void normalizeAfterLoad() {
		if (instance.whitelistedModIds == null) {
			instance.whitelistedModIds = new ArrayList<>();
		}
		if (instance.blacklistedModIds == null) {
			instance.blacklistedModIds = new ArrayList<>();
		}
		if (instance.blacklistedChannels == null) {
			instance.blacklistedChannels = new ArrayList<>();
		}
		if (instance.disabledDimensions == null) {
			instance.disabledDimensions = new ArrayList<>();
		}
		if (instance.disabledGameModes == null) {
			instance.disabledGameModes = new ArrayList<>();
		}
		if (instance.checkOverrides == null) {
			instance.checkOverrides = new LinkedHashMap<>();
		}
		if (instance.checkThresholds == null) {
			instance.checkThresholds = new LinkedHashMap<>();
		}
		if (instance.messages == null) {
			instance.messages = new ConfigMessages();
		}
		// For example, a stored phase_max_ticks of 14 becomes 22, while 15 or more is kept.
		bumpLegacyThreshold("phase_max_ticks", 22.0, 15.0);
		bumpLegacyThreshold("branch_mining_streak", 40.0, 20.0);
		// Setters accept values down to 1, but anything under 70 that is saved reverts to 85 on
		// the next load; for example, 60 becomes 85.
		if (instance.kickVlThreshold < 70) {
			instance.kickVlThreshold = 85;
		}
		if (instance.minDistinctChecksForKick < 1) {
			instance.minDistinctChecksForKick = 2;
		}
		// The field default of 1.25 is itself below 1.5, so a file holding 1.25 loads as 2.0.
		if (instance.motionPredictionMinError < 1.5) {
			instance.motionPredictionMinError = 2.0;
		}
		if (!instance.checkThresholds.containsKey("phase_min_horizontal_speed")) {
			instance.checkThresholds.put("phase_min_horizontal_speed", 0.12);
		}
		// Only this one key is tested. When it is missing, all four entries are written,
		// overwriting any values the file had for the other three. When it is present, none of the
		// four are added.
		if (!instance.checkThresholds.containsKey("freecam_extreme_distance")) {
			instance.checkThresholds.put("freecam_extreme_distance", 5.5);
			instance.checkThresholds.put("freecam_still_ticks_min", 60.0);
			instance.checkThresholds.put("freecam_max_break_distance", 5.0);
			instance.checkThresholds.put("branch_mining_min_ores", 6.0);
		}
	}

	/**
	 * Replaces a missing value, or one below legacyMax, with recommended. For example, a
	 * branch_mining_streak of 18 becomes 40, while 20 stays 20.
	 */
	private static void bumpLegacyThreshold(String key, double recommended, double legacyMax) {
		Double v = instance.checkThresholds.get(key);
		if (v == null) {
			instance.checkThresholds.put(key, recommended);
		} else if (v < legacyMax) {
			instance.checkThresholds.put(key, recommended);
		}
	}

	/**
	 * Unlike the field initializers, this preset fills the mod and channel lists and the threshold
	 * map. It is the object that is written out when no config file exists.
	 */
	private static BetterGuardFileConfig defaultTemplate() {
		BetterGuardFileConfig cfg = new BetterGuardFileConfig();
		cfg.profile = "NORMAL";
		cfg.whitelistedModIds = new ArrayList<>(List.of("jetpack", "ironjetpacks", "mekanism"));
		cfg.blacklistedModIds = new ArrayList<>(List.of(
			"liquidbounce", "wurst", "meteor-client", "meteor",
			"xrayultimate", "x-ray-ultimate", "xray_ultimate", "advanced-xray",
			"freecam", "hackclient"
		));
		cfg.blacklistedChannels = new ArrayList<>(List.of(
			"liquidbounce", "wurst", "meteor", "xray", "freecam", "baritone"
		));
		cfg.checkThresholds = new LinkedHashMap<>();
		cfg.checkThresholds.put("phase_max_ticks", 22.0);
		cfg.checkThresholds.put("phase_min_horizontal_speed", 0.12);
		cfg.checkThresholds.put("freecam_max_break_distance", 5.0);
		cfg.checkThresholds.put("freecam_extreme_distance", 5.5);
		cfg.checkThresholds.put("freecam_still_ticks_min", 60.0);
		cfg.checkThresholds.put("branch_mining_streak", 40.0);
		cfg.checkThresholds.put("branch_mining_min_ores", 6.0);
		cfg.checkThresholds.put("kill_aura_max_cps", 20.0);
		cfg.checkThresholds.put("kill_aura_multi_target", 4.0);
		cfg.checkThresholds.put("autoclicker_max_cps", 28.0);
		cfg.checkThresholds.put("combat_min_interval_stddev_ms", 12.0);
		cfg.checkThresholds.put("afk_combat_still_ticks", 80.0);
		cfg.checkThresholds.put("afk_combat_min_cps", 16.0);
		cfg.checkThresholds.put("afk_combat_max_interval_stddev_ms", 14.0);
		cfg.checkThresholds.put("combat_recent_move_ticks", 40.0);
		cfg.checkThresholds.put("velocity_max_air_horizontal", 0.035);
		cfg.checkThresholds.put("velocity_air_streak_min", 10.0);
		cfg.checkThresholds.put("velocity_flag_streak_min", 8.0);
		cfg.checkThresholds.put("velocity_max_vl", 12.0);
		cfg.checkThresholds.put("movement_flag_streak_min", 4.0);
		cfg.checkThresholds.put("kick_buffer_vl", 40.0);
		cfg.checkThresholds.put("min_vl_distinct_check", 6.0);
		cfg.minDistinctChecksForKick = 2;
		cfg.autoBypassOpLevel = -1;
		cfg.cheatRejoinAutobanEnabled = true;
		cfg.cheatRejoinStrikesBeforeBan = 3;
		cfg.cheatRejoinWindowMinutes = 60;
		cfg.cheatRejoinBanMinutes = 15;
		cfg.antixrayDecoysPerCycle = 64;
		cfg.antixrayDecoyRadiusHorizontal = 14;
		cfg.antixrayDecoyRadiusVertical = 8;
		cfg.antixrayDecoyGridStep = 2;
		cfg.antixrayDecoyIntervalTicks = 6;
		cfg.antixrayDecoyMaxPlayerY = 96;
		cfg.antixrayDecoyResendIntervalTicks = 40;
		cfg.antixrayDecoyDenseGrid = true;
		cfg.messages = new ConfigMessages();
		return cfg;
	}

	/**
	 * Lowercases, trims and de-duplicates the whitelist before handing it to TrustedModRegistry.
	 * The blacklists are passed to ForbiddenClientMods as stored. Errors are logged, not thrown,
	 * so a mutator that calls this still returns normally.
	 */
	private static void apply() {
		try {
			Set<String> normalized = new LinkedHashSet<>();
			for (String id : instance.whitelistedModIds) {
				if (id != null && !id.isBlank()) {
					normalized.add(id.toLowerCase(Locale.ROOT).trim());
				}
			}
			TrustedModRegistry.setConfiguredWhitelist(normalized);
			ForbiddenClientMods.reloadFromConfig(instance.blacklistedModIds, instance.blacklistedChannels);
		} catch (Exception e) {
			Constants.LOG.error("[{}] Failed to apply config to runtime: {}", Constants.MOD_ID, e.getMessage(), e);
		}
	}

	/**
	 * The match ignores case, so "strict" and "STRICT" map to the same constant. A name that
	 * matches no constant yields NORMAL.
	 */
	public ProfileType profile() {
		try {
			return ProfileType.valueOf(profile.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			return ProfileType.NORMAL;
		}
	}

	public void setProfile(ProfileType type) {
		this.profile = type.name();
	}

	public int kickVlThreshold() {
		return kickVlThreshold;
	}

	public int minDistinctChecksForKick() {
		return minDistinctChecksForKick;
	}

	public void setMinDistinctChecksForKick(int v) {
		this.minDistinctChecksForKick = Math.max(1, v);
	}

	public void setKickVlThreshold(int v) {
		this.kickVlThreshold = Math.max(1, v);
	}

	public void setTempBanMinutes(int v) {
		this.tempBanMinutes = Math.max(0, v);
	}

	public void setAlertOnly(boolean v) {
		this.alertOnly = v;
	}

	public void setLocale(String v) {
		this.locale = v != null ? v : "en";
	}

	/**
	 * The key is stored lowercased and trimmed; a null or blank key is ignored without error.
	 */
	public void setCheckThreshold(String key, double value) {
		if (key != null && !key.isBlank()) {
			this.checkThresholds.put(key.toLowerCase(Locale.ROOT).trim(), value);
		}
	}

	public boolean cheatRejoinAutobanEnabled() {
		return cheatRejoinAutobanEnabled;
	}

	public void setCheatRejoinAutobanEnabled(boolean v) {
		this.cheatRejoinAutobanEnabled = v;
	}

	public int cheatRejoinStrikesBeforeBan() {
		return cheatRejoinStrikesBeforeBan;
	}

	public void setCheatRejoinStrikesBeforeBan(int v) {
		this.cheatRejoinStrikesBeforeBan = Math.max(1, v);
	}

	public int cheatRejoinWindowMinutes() {
		return cheatRejoinWindowMinutes;
	}

	public void setCheatRejoinWindowMinutes(int v) {
		this.cheatRejoinWindowMinutes = Math.max(5, v);
	}

	public int cheatRejoinBanMinutes() {
		return cheatRejoinBanMinutes;
	}

	public void setCheatRejoinBanMinutes(int v) {
		this.cheatRejoinBanMinutes = Math.max(1, v);
	}

	public boolean alertOnly() {
		return alertOnly;
	}

	public boolean staffAlerts() {
		return staffAlerts;
	}

	public void setStaffAlerts(boolean v) {
		this.staffAlerts = v;
	}

	public int tempBanMinutes() {
		return tempBanMinutes;
	}

	public double motionPredictionMinError() {
		return motionPredictionMinError;
	}

	public int motionPredictionFlagWeight() {
		return motionPredictionFlagWeight;
	}

	public int motionPredictionSpawnGraceTicks() {
		return motionPredictionSpawnGraceTicks;
	}

	public boolean motionPredictionDisableInNormal() {
		return motionPredictionDisableInNormal;
	}

	public double lagMultiplier() {
		return lagMultiplier;
	}

	public int highPingMs() {
		return highPingMs;
	}

	public double highPingMultiplier() {
		return highPingMultiplier;
	}

	public int sampleEveryNTicks() {
		return sampleEveryNTicks;
	}

	public double minTpsForFullChecks() {
		return minTpsForFullChecks;
	}

	public int clientRescanIntervalTicks() {
		return clientRescanIntervalTicks;
	}

	public boolean forbiddenWarnBeforeKick() {
		return forbiddenWarnBeforeKick;
	}

	public int autoBypassOpLevel() {
		return autoBypassOpLevel;
	}

	public void setAutoBypassOpLevel(int v) {
		this.autoBypassOpLevel = v;
	}

	public boolean vanillaOnly() {
		return vanillaOnly;
	}

	public void setSampleEveryNTicks(int v) {
		this.sampleEveryNTicks = Math.max(1, v);
	}

	/**
	 * Returns the live list, so a caller's changes become part of the config and are written by
	 * the next save.
	 */
	public List<String> disabledDimensions() {
		return disabledDimensions;
	}

	public List<String> disabledGameModes() {
		return disabledGameModes;
	}

	/**
	 * A read-only view that still reflects later changes; writes go through setCheckOverride.
	 */
	public Map<String, Boolean> checkOverrides() {
		return Collections.unmodifiableMap(checkOverrides);
	}

	public void setCheckOverride(String checkId, boolean enabled) {
		// The key is lowercased but not trimmed, unlike setCheckThreshold.
		checkOverrides.put(checkId.toLowerCase(Locale.ROOT), enabled);
	}

	public Map<String, Double> checkThresholds() {
		return Collections.unmodifiableMap(checkThresholds);
	}

	public ConfigMessages messages() {
		return messages;
	}

	public String locale() {
		return locale != null ? locale : "en";
	}

	/**
	 * Each call copies the list into a new set, so the result is a snapshot that later edits do
	 * not affect.
	 */
	public Set<String> whitelistedModIds() {
		return Collections.unmodifiableSet(new LinkedHashSet<>(whitelistedModIds));
	}

	public Set<String> blacklistedModIds() {
		return Collections.unmodifiableSet(new LinkedHashSet<>(blacklistedModIds));
	}

	public Set<String> blacklistedChannels() {
		return Collections.unmodifiableSet(new LinkedHashSet<>(blacklistedChannels));
	}

	/**
	 * Stores the id lowercased and trimmed. Returns false for null, blank or an id already present
	 * in any case. A new id is pushed to the runtime registries at once but is not saved to disk.
	 */
	public boolean addWhitelistedMod(String modId) {
		if (modId == null || modId.isBlank()) {
			return false;
		}
		String n = modId.toLowerCase(Locale.ROOT).trim();
		if (whitelistedModIds.stream().anyMatch(id -> id.equalsIgnoreCase(n))) {
			return false;
		}
		whitelistedModIds.add(n);
		apply();
		return true;
	}

	public boolean removeWhitelistedMod(String modId) {
		if (modId == null || modId.isBlank()) {
			return false;
		}
		// Matches the trimmed input against stored ids ignoring case, and pushes to the registries
		// only when something was actually removed.
		boolean removed = whitelistedModIds.removeIf(id -> id.equalsIgnoreCase(modId.trim()));
		if (removed) {
			apply();
		}
		return removed;
	}

	public boolean addBlacklistedMod(String modId) {
		if (modId == null || modId.isBlank()) {
			return false;
		}
		String n = modId.toLowerCase(Locale.ROOT).trim();
		if (blacklistedModIds.stream().anyMatch(id -> id.equalsIgnoreCase(n))) {
			return false;
		}
		blacklistedModIds.add(n);
		// apply also reloads ForbiddenClientMods, so the new id takes effect without a reload.
		apply();
		return true;
	}

	public boolean removeBlacklistedMod(String modId) {
		if (modId == null || modId.isBlank()) {
			return false;
		}
		boolean removed = blacklistedModIds.removeIf(id -> id.equalsIgnoreCase(modId.trim()));
		if (removed) {
			apply();
		}
		return removed;
	}

	/**
	 * These getters raise the stored value to a floor only when it is read; a file value of 0 is
	 * read as 8 here, but saved back as 0.
	 */
	public int antixrayDecoysPerCycle() {
		return Math.max(8, antixrayDecoysPerCycle);
	}

	public int antixrayDecoyRadiusHorizontal() {
		return Math.max(4, antixrayDecoyRadiusHorizontal);
	}

	public int antixrayDecoyRadiusVertical() {
		return Math.max(2, antixrayDecoyRadiusVertical);
	}

	public int antixrayDecoyGridStep() {
		return Math.max(1, antixrayDecoyGridStep);
	}

	public int antixrayDecoyIntervalTicks() {
		return Math.max(2, antixrayDecoyIntervalTicks);
	}

	/**
	 * No floor is applied here, unlike the neighbouring decoy getters.
	 */
	public int antixrayDecoyMaxPlayerY() {
		return antixrayDecoyMaxPlayerY;
	}

	public int antixrayDecoyResendIntervalTicks() {
		return Math.max(10, antixrayDecoyResendIntervalTicks);
	}

	public boolean antixrayDecoyDenseGrid() {
		return antixrayDecoyDenseGrid;
	}
}
