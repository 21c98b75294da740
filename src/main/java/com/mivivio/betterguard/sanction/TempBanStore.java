/*
 * Keeps temporary bans as a map from player UUID string to expiry time in epoch milliseconds, held
 * in one static map and mirrored to a pretty-printed JSON file. load replaces the map from disk
 * after a legacy-file migration step, and save prunes expired entries and rewrites the whole file.
 * ban reloads, adds and saves, so each new ban reaches disk at once. isBanned and remainingMs read
 * only the in-memory map, so load must run after a restart before they see stored bans.
 */
package com.mivivio.betterguard.sanction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mivivio.betterguard.Constants;
import com.mivivio.betterguard.config.BetterGuardPaths;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Persistent temporary bans — survives server restarts.
 */
public final class TempBanStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type MAP_TYPE = new TypeToken<Map<String, Long>>() {}.getType();

    /**
     * Shared by every method; load replaces this reference instead of merging into it, so entries
     * added in memory but never saved are dropped by the next load.
     */
    private static Map<String, Long> bans = new HashMap<>();

    private TempBanStore() {
    }

    private static Path path(MinecraftServer server) {
        return BetterGuardPaths.bansFile(server);
    }

    public static void load(MinecraftServer server) {
        Path p = path(server);
        BetterGuardPaths.migrateIfNeeded(server, p, BetterGuardPaths.legacyBansFile(server));
        try {
            if (!Files.exists(p)) {
                bans = new HashMap<>();
                return;
            }
            try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                Map<String, Long> parsed = GSON.fromJson(r, MAP_TYPE);
                // Gson returns null for an empty file, which falls back to an empty map here.
                bans = parsed != null ? parsed : new HashMap<>();
            }
            pruneExpired();
        } catch (IOException e) {
            Constants.LOG.error("[{}] Failed to load bans: {}", Constants.MOD_ID, e.getMessage());
            // A read failure leaves no bans in memory until a later load succeeds.
            bans = new HashMap<>();
        }
    }

    public static void save(MinecraftServer server) {
        pruneExpired();
        Path p = path(server);
        try {
            Files.createDirectories(p.getParent());
            try (Writer w = Files.newBufferedWriter(p, StandardCharsets.UTF_8)) {
                GSON.toJson(bans, w);
            }
        } catch (IOException e) {
            Constants.LOG.error("[{}] Failed to save bans: {}", Constants.MOD_ID, e.getMessage());
        }
    }

    public static void ban(MinecraftServer server, UUID uuid, int minutes) {
        // Zero or negative durations are ignored, with nothing loaded or written.
        if (minutes <= 0) {
            return;
        }
        load(server);
        // The long literal keeps the product in long arithmetic, so large minute counts do not
        // overflow int; for example, 30 minutes adds 1,800,000 ms to the current time.
        long expiry = System.currentTimeMillis() + minutes * 60_000L;
        bans.put(uuid.toString(), expiry);
        save(server);
    }

    public static boolean isBanned(UUID uuid) {
        Long expiry = bans.get(uuid.toString());
        if (expiry == null) {
            return false;
        }
        // An expiry equal to now counts as expired, matching the <= test in pruneExpired; the
        // removal is in memory only and reaches disk on the next save.
        if (System.currentTimeMillis() >= expiry) {
            bans.remove(uuid.toString());
            return false;
        }
        return true;
    }

    public static long remainingMs(UUID uuid) {
        Long expiry = bans.get(uuid.toString());
        if (expiry == null) {
            return 0;
        }
        // Clamped so that a ban past its expiry but not yet removed reports 0 rather than a
        // negative time.
        return Math.max(0, expiry - System.currentTimeMillis());
    }

    private static void pruneExpired() {
        long now = System.currentTimeMillis();
        bans.entrySet().removeIf(e -> e.getValue() <= now);
    }
}
