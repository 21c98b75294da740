/*
 * Unit checks of ForbiddenClientMods' static matching rules, run without a server. They cover
 * built-in mod ids, name fragments, channel namespaces and resource pack hints, then the config
 * extras that one reload adds and a later reload clears.
 */
package com.mivivio.betterguard.antixray;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** What counts as a forbidden client mod, channel or resource pack. */
class ForbiddenClientModsTest {

    @Test
    void builtInIdsFragmentsAndResourceHints() {
        // Matching ignores case: "Baritone" matches, as does "sneakymod" after " SneakyMod " is
        // configured below.
        assertTrue(ForbiddenClientMods.isForbiddenMod("Baritone"));
        assertTrue(ForbiddenClientMods.isForbiddenMod("lb"));
        // A short id such as "lb" must equal the whole id, so "lbx" does not match.
        assertFalse(ForbiddenClientMods.isForbiddenMod("lbx"), "short ids match exactly only");
        // A name that only contains a forbidden word among other text still matches.
        assertTrue(ForbiddenClientMods.isForbiddenMod("super-xray-addon"));
        assertTrue(ForbiddenClientMods.isForbiddenMod("my_killaura"));
        assertFalse(ForbiddenClientMods.isForbiddenMod("sodium"));

        assertTrue(ForbiddenClientMods.isForbiddenChannel("Baritone:Control"));
        assertTrue(ForbiddenClientMods.isForbiddenChannel("mymod:free_cam_sync"));
        assertFalse(ForbiddenClientMods.isForbiddenChannel("minecraft:brand"));
        assertTrue(ForbiddenClientMods.isForbiddenChannel("lb:sync"));
        // A short fragment counts in a channel only as the whole namespace: "lb:sync" matches, but
        // "photoalbum:sync" does not, even though it contains "lb".
        assertFalse(ForbiddenClientMods.isForbiddenChannel("photoalbum:sync"), "the short fragment is a namespace");

        assertTrue(ForbiddenClientMods.isForbiddenResourcePack("Ore Visible 1.21"));
        assertTrue(ForbiddenClientMods.isForbiddenResourcePack("Cave Finder"));
        assertFalse(ForbiddenClientMods.isForbiddenResourcePack("Faithful 32x"));
    }

    @Test
    void configExtrasAddToTheListsAndAReloadReplacesThem() {
        // The first list adds mod ids, which are trimmed and matched without case; the second adds
        // channel prefixes, so "Evil:" matches "evil:sync".
        ForbiddenClientMods.reloadFromConfig(List.of(" SneakyMod ", "ShinyPack"), List.of("Evil:"));
        assertTrue(ForbiddenClientMods.isForbiddenMod("sneakymod"));
        assertTrue(ForbiddenClientMods.isForbiddenChannel("evil:sync"));
        assertTrue(ForbiddenClientMods.isForbiddenResourcePack("My ShinyPack v2"));
        // An extra id hints a resource pack only when it reads as a pack id: "ShinyPack" does,
        // "SneakyMod" does not.
        assertFalse(ForbiddenClientMods.isForbiddenResourcePack("Sneakymod textures"), "only xray/pack ids hint packs");

        // A reload replaces the extras rather than adding to them. A null channel list is accepted
        // and clears them, which returns the static state to the built-ins only.
        ForbiddenClientMods.reloadFromConfig(List.of(), null);
        assertFalse(ForbiddenClientMods.isForbiddenMod("sneakymod"));
        assertFalse(ForbiddenClientMods.isForbiddenChannel("evil:sync"));
        assertFalse(ForbiddenClientMods.isForbiddenResourcePack("My ShinyPack v2"));
    }
}
