/*
 * Builds every path the mod uses under the server directory's config/BetterGuard folder, plus the
 * older locations directly under config and logs. When the new file is missing, it copies the
 * legacy file into the folder. The display helpers return fixed relative strings for messages,
 * whatever the real server directory is.
 */
package com.mivivio.betterguard.config;

import com.mivivio.betterguard.Constants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.server.MinecraftServer;

public final class BetterGuardPaths {
	public static final String FOLDER = "BetterGuard";
	public static final String MAIN_CONFIG = "betterguard.json";
	public static final String BANS_FILE = "betterguard-bans.json";
	public static final String LOG_FILE = "betterguard.log";
	public static final String CHEAT_STRIKES_FILE = "betterguard-cheat-strikes.json";

	private BetterGuardPaths() {
	}

	public static Path configDir(MinecraftServer server) {
		return server.getServerDirectory().resolve("config").resolve(FOLDER);
	}

	public static Path mainConfig(MinecraftServer server) {
		return configDir(server).resolve(MAIN_CONFIG);
	}

	public static Path bansFile(MinecraftServer server) {
		return configDir(server).resolve(BANS_FILE);
	}

	public static Path logFile(MinecraftServer server) {
		return configDir(server).resolve(LOG_FILE);
	}

	public static Path cheatStrikesFile(MinecraftServer server) {
		return configDir(server).resolve(CHEAT_STRIKES_FILE);
	}

	/**
	 * Older location directly under config, checked only by migrateIfNeeded.
	 */
	public static Path legacyMainConfig(MinecraftServer server) {
		return server.getServerDirectory().resolve("config").resolve(MAIN_CONFIG);
	}

	public static Path legacyBansFile(MinecraftServer server) {
		return server.getServerDirectory().resolve("config").resolve(BANS_FILE);
	}

	public static Path legacyLogFile(MinecraftServer server) {
		return server.getServerDirectory().resolve("logs").resolve(LOG_FILE);
	}

	public static String displayMainConfig() {
		return "config/" + FOLDER + "/" + MAIN_CONFIG;
	}

	public static String displayLog() {
		return "config/" + FOLDER + "/" + LOG_FILE;
	}

	public static void ensureConfigDir(MinecraftServer server) throws IOException {
		Files.createDirectories(configDir(server));
	}

	/**
	 * Copies only when the target is absent and the legacy file exists, and leaves the legacy file
	 * in place. A failure is logged, not thrown, so the caller continues with whatever is at the
	 * target.
	 */
	public static void migrateIfNeeded(MinecraftServer server, Path target, Path legacy) {
		try {
			ensureConfigDir(server);
			if (Files.exists(target)) {
				return;
			}
			if (Files.exists(legacy)) {
				Files.copy(legacy, target, StandardCopyOption.REPLACE_EXISTING);
				Constants.LOG.info("[{}] Migrated {} -> {}", Constants.MOD_ID, legacy, target);
			}
		} catch (IOException e) {
			Constants.LOG.warn("[{}] Config migration failed ({}): {}", Constants.MOD_ID, legacy, e.getMessage());
		}
	}
}
