/*
 * Decides whether a client-reported mod id, plugin channel name or resource-pack hint counts as
 * forbidden. Inputs are lowercased, then tested against built-in lists, extra lists set through
 * reloadFromConfig, and a shared set of cheat keywords. Mod ids are matched exactly or by keyword,
 * while channels and pack hints are matched by substring. Each reload replaces all extra entries
 * from the previous one.
 */
package com.mivivio.betterguard.antixray;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Détection renforcée : plugin channels X-Ray/freecam, mods clients LiquidBounce/Wurst/etc.
 */
public final class ForbiddenClientMods {

    /**
     * Matched only as whole ids, so short entries such as "lb" flag the id "lb" but not ids that
     * merely contain it.
     */
    private static final Set<String> BUILTIN_BANNED_IDS = uniqueSet(
        "advanced-xray", "advanced_xray", "advancedxray", "advanced-xray-fabric",
        "xray", "x-ray", "xrayultimate", "x-ray-ultimate", "xray_ultimate",
        "freecam", "wurst_client_on_neoforge", "wurst", "wurstclient", "wurst-client",
        "liquidbounce", "liquidbounce-nextgen", "liquidbounce-next", "lb", "lb-next",
        "meteor-client", "meteor", "meteor-client-fabric", "meteordevelopment",
        "baritone", "xaero_minimap", "xaerominimap", "xaero_worldmap", "cavefinder",
        "impact", "aristois", "inertia", "sigma", "future", "futureclient",
        "rusherhack", "phobos", "kami", "konas", "hackclient", "bleachhack",
        "azura", "wintware", "novoline", "exhibition", "remix", "skilled",
        "moon", "moonclient", "cheatbreaker", "ghostclient", "vape", "vapelite",
        "entropy", "zeroday", "prestige", "boze", "gamesense", "salhack",
        "pyro", "pyroclient", "nodus", "huzuni", "wolfram", "flux"
    );

    /**
     * Substrings: "meteor" flags any channel whose name contains it, for example
     * "meteor-addon:sync".
     */
    private static final Set<String> BUILTIN_CHANNEL_FRAGMENTS = uniqueSet(
        "advanced_xray", "advanced-xray", "advancedxray",
        "xray", "xrayultimate", "x-ray-ultimate",
        "freecam", "wurst", "wurstclient",
        "liquidbounce", "meteor", "meteor-client", "meteordevelopment",
        "baritone", "hackclient", "aristois", "impact", "futureclient",
        "rusherhack", "bleach", "wintware", "pyro", "gamesense", "salhack",
        "boze", "prestige", "lb:"
    );

    private static final Set<String> BUILTIN_RESOURCE_FRAGMENTS = uniqueSet(
        "xray", "x-ray", "xrayultimate", "x-ray ultimate", "xray ultimate",
        "ore visible", "orevisible", "fullbright", "cave finder", "wallhack",
        "cheat pack", "hack pack"
    );

    /**
     * Filled only by reloadFromConfig; empty until it is first called.
     */
    private static final Set<String> EXTRA_BANNED_IDS = new HashSet<>();
    private static final Set<String> EXTRA_CHANNEL_FRAGMENTS = new HashSet<>();
    private static final Set<String> EXTRA_RESOURCE_FRAGMENTS = new HashSet<>();

    private ForbiddenClientMods() {}

    private static Set<String> uniqueSet(String... values) {
        // LinkedHashSet drops duplicate literals and keeps the listed order, which fixes the order
        // in which the fragment loops test them.
        return Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(values)));
    }

    public static void reloadFromConfig(Collection<String> modIds, Collection<String> channels) {
        // Clearing first means entries removed from the config stop matching after a reload; null
        // collections leave the extras empty.
        EXTRA_BANNED_IDS.clear();
        EXTRA_CHANNEL_FRAGMENTS.clear();
        EXTRA_RESOURCE_FRAGMENTS.clear();
        if (modIds != null) {
            for (String id : modIds) {
                if (id == null || id.isBlank()) continue;
                // Entries are stored lowercased and trimmed; blank entries are skipped.
                String n = id.toLowerCase(Locale.ROOT).trim();
                EXTRA_BANNED_IDS.add(n);
                // Such ids also become pack-hint fragments: "mypack" flags any pack hint
                // containing "mypack".
                if (n.contains("xray") || n.contains("pack")) {
                    EXTRA_RESOURCE_FRAGMENTS.add(n);
                }
            }
        }
        if (channels != null) {
            for (String ch : channels) {
                if (ch == null || ch.isBlank()) continue;
                EXTRA_CHANNEL_FRAGMENTS.add(ch.toLowerCase(Locale.ROOT).trim());
            }
        }
    }

    public static boolean isForbiddenMod(String modId) {
        if (modId == null || modId.isBlank()) return false;
        // Input is lowercased but not trimmed, so " wurst " misses the exact sets and is caught
        // only by the keyword check.
        String n = modId.toLowerCase(Locale.ROOT);
        if (BUILTIN_BANNED_IDS.contains(n) || EXTRA_BANNED_IDS.contains(n)) return true;
        return containsCheatFragment(n);
    }

    public static boolean isForbiddenChannel(String channel) {
        if (channel == null || channel.isBlank()) return false;
        String n = channel.toLowerCase(Locale.ROOT);
        for (String f : BUILTIN_CHANNEL_FRAGMENTS) {
            if (n.contains(f)) return true;
        }
        for (String f : EXTRA_CHANNEL_FRAGMENTS) {
            if (n.contains(f)) return true;
        }
        // Extra channel entries are substrings here, unlike the exact match used for extra mod
        // ids.
        return n.contains("freecam") || n.contains("free_cam") || containsCheatFragment(n);
    }

    public static boolean isForbiddenResourcePack(String hint) {
        if (hint == null || hint.isBlank()) return false;
        String n = hint.toLowerCase(Locale.ROOT);
        for (String f : BUILTIN_RESOURCE_FRAGMENTS) {
            if (n.contains(f)) return true;
        }
        for (String f : EXTRA_RESOURCE_FRAGMENTS) {
            if (n.contains(f)) return true;
        }
        // These three keywords are tested after both fragment sets.
        return n.contains("xray") || n.contains("x-ray") || n.contains("wallhack");
    }

    /**
     * Broad by design of the checks that use it: "cheat" flags any id or channel that contains it,
     * whatever else the name says.
     */
    private static boolean containsCheatFragment(String n) {
        return n.contains("xray")
            || n.contains("x-ray")
            || n.contains("wallhack")
            || n.contains("freecam")
            || n.contains("free_cam")
            || n.contains("meteor")
            || n.contains("wurst")
            || n.contains("liquidbounce")
            || n.contains("liquid_bounce")
            || n.contains("hackclient")
            || n.contains("cheat")
            || n.contains("killaura")
            || n.contains("aimbot");
    }
}
