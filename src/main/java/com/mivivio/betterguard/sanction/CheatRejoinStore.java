/*
 * Tracks per-player counts of cheat-related disconnects in a JSON file and temp-bans a player once
 * enough of them fall within a rolling window. The static in-memory map is replaced on each load.
 * recordCheatEvent reloads from disk, updates one entry, saves, and may then ban. Entries whose
 * last strike is older than the configured window are pruned on every load and save.
 */
package com.mivivio.betterguard.sanction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mivivio.betterguard.Constants;
import com.mivivio.betterguard.config.BetterGuardConfig;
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
 * Persists cheat-driven disconnect streaks so repeat offenders can be temp-banned.
 */
public final class CheatRejoinStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type MAP_TYPE = new TypeToken<Map<String, StrikeEntry>>() {}.getType();

    /**
     * Keyed by UUID string; load replaces the map instead of clearing it.
     */
    private static Map<String, StrikeEntry> strikes = new HashMap<>();

    private CheatRejoinStore() {}

    /**
     * A missing file, an empty parse result or a read failure each leave an empty map.
     */
    public static void load(MinecraftServer server) {
        Path p = BetterGuardPaths.cheatStrikesFile(server);
        try {
            BetterGuardPaths.ensureConfigDir(server);
            if (!Files.exists(p)) {
                strikes = new HashMap<>();
                return;
            }
            try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
                Map<String, StrikeEntry> parsed = GSON.fromJson(r, MAP_TYPE);
                strikes = parsed != null ? parsed : new HashMap<>();
            }
            pruneExpired();
        } catch (IOException e) {
            Constants.LOG.error("[{}] Failed to load cheat strikes: {}", Constants.MOD_ID, e.getMessage());
            strikes = new HashMap<>();
        }
    }

    public static void save(MinecraftServer server) {
        pruneExpired();
        Path p = BetterGuardPaths.cheatStrikesFile(server);
        try {
            BetterGuardPaths.ensureConfigDir(server);
            try (Writer w = Files.newBufferedWriter(p, StandardCharsets.UTF_8)) {
                GSON.toJson(strikes, w);
            }
        } catch (IOException e) {
            Constants.LOG.error("[{}] Failed to save cheat strikes: {}", Constants.MOD_ID, e.getMessage());
        }
    }

    /** Record a cheat-related disconnect; may auto-temp-ban once the strike threshold is reached. */
    public static boolean recordCheatEvent(MinecraftServer server, UUID uuid, String reason) {
        // Returns true only when this event triggered a ban. The window runs from the previous
        // strike, not the first: with a 10-minute window and 3 strikes needed, events at 0, 6 and
        // 12 minutes reach 3 and ban, while a 15-minute gap restarts the count at 1.
        if (server == null || !BetterGuardConfig.get().cheatRejoinAutobanEnabled()) {
            return false;
        }
        // Reloads first so the count comes from the file rather than from possibly stale memory.
        load(server);
        long now = System.currentTimeMillis();
        long windowMs = BetterGuardConfig.get().cheatRejoinWindowMinutes() * 60_000L;
        String key = uuid.toString();
        StrikeEntry entry = strikes.get(key);
        if (entry == null || now - entry.lastAt > windowMs) {
            entry = new StrikeEntry();
            entry.count = 1;
        } else {
            entry.count++;
        }
        entry.lastAt = now;
        entry.lastReason = reason != null ? reason : "";
        strikes.put(key, entry);
        save(server);

        int needed = BetterGuardConfig.get().cheatRejoinStrikesBeforeBan();
        if (entry.count >= needed) {
            int minutes = BetterGuardConfig.get().cheatRejoinBanMinutes();
            TempBanStore.ban(server, uuid, minutes);
            // Removing the entry after the ban makes later events start a fresh count.
            strikes.remove(key);
            save(server);
            BetterGuardFileLogger.log(server, "CHEAT_AUTOBAN " + key
                    + " strikes=" + entry.count + " minutes=" + minutes + " reason=" + entry.lastReason);
            Constants.LOG.warn("[{}] Auto-banned {} for {} min ({} cheat reconnects)",
                    Constants.MOD_ID,
                    key, minutes, entry.count);
            return true;
        }
        return false;
    }

    /**
     * Reads memory without reloading, so the result reflects the last load or record call.
     */
    public static int currentStrikes(UUID uuid) {
        StrikeEntry e = strikes.get(uuid.toString());
        return e != null ? e.count : 0;
    }

    private static void pruneExpired() {
        long windowMs = BetterGuardConfig.get().cheatRejoinWindowMinutes() * 60_000L;
        long now = System.currentTimeMillis();
        strikes.entrySet().removeIf(e -> now - e.getValue().lastAt > windowMs);
    }

    /**
     * Gson fills this class reflectively, using its public fields and implicit no-argument
     * constructor.
     */
    public static final class StrikeEntry {
        public int count;
        public long lastAt;
        public String lastReason = "";
    }
}
