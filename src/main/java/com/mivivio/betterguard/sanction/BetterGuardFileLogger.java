/*
 * Writes each line to both the log file and the console logger. With no server only the console
 * gets the line. Otherwise the config directory is ensured and a legacy log file is migrated
 * before every append.
 */
package com.mivivio.betterguard.sanction;

import com.mivivio.betterguard.Constants;
import com.mivivio.betterguard.config.BetterGuardPaths;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import net.minecraft.server.MinecraftServer;

/**
 * Appends timestamped lines to the BetterGuard log file and mirrors them to the console.
 */
public final class BetterGuardFileLogger {
    private static final DateTimeFormatter FMT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    private BetterGuardFileLogger() {}

    /**
     * Each call reopens the file in create-and-append mode and prefixes a bracketed UTC timestamp.
     * A write failure is logged as a warning, and the line still reaches the console below.
     */
    public static void log(MinecraftServer server, String line) {
        if (server == null) {
            Constants.LOG.info("[{}] {}", Constants.MOD_ID, line);
            return;
        }
        try {
            BetterGuardPaths.ensureConfigDir(server);
            Path file = BetterGuardPaths.logFile(server);
            BetterGuardPaths.migrateIfNeeded(server, file, BetterGuardPaths.legacyLogFile(server));
            String ts = FMT.format(Instant.now());
            String entry = "[" + ts + "] " + line + System.lineSeparator();
            Files.writeString(file, entry, StandardCharsets.UTF_8, StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND);
        } catch (IOException e) {
            Constants.LOG.warn("[{}] Failed to write log: {}", Constants.MOD_ID, e.getMessage());
        }
        Constants.LOG.info("[{}] {}", Constants.MOD_ID, line);
    }
}
