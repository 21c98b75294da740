/*
 * Rewrites the saved config with a profile, check overrides and the motion rule, reloads it
 * through the command, and reads BetterGuardConfig.get() to pin down precedence: the profile sets
 * the base, overrides change it, and the motion rule then switches motion_prediction off only
 * under NORMAL.
 */
package com.mivivio.betterguard.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivivio.betterguard.ServerTest;
import com.mivivio.betterguard.check.CheckType;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** The order in which the file's profile, overrides and motion rule reach the running checks. */
class ConfigBridgeTest extends ServerTest {
    private static BetterGuardConfig reloadWith(String profile) throws Exception {
        Path file = host.configFile("betterguard.json");
        // Starting from the saved file keeps every other key as written, so only the fields set
        // below differ between the two reloads.
        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        json.addProperty("profile", profile);
        json.addProperty("motionPredictionDisableInNormal", true);
        JsonObject overrides = new JsonObject();
        overrides.addProperty("motion_prediction", true);
        overrides.addProperty("highjump", false);
        // This override key is upper case while the others are lower case, and the CAPTCHA
        // assertions expect it to apply all the same.
        overrides.addProperty("CAPTCHA", true);
        json.add("checkOverrides", overrides);
        Files.writeString(file, json.toString());
        assertEquals(1, host.run("betterguard reload"));
        // Read after the reload, so the result reflects the rewritten file.
        return BetterGuardConfig.get();
    }

    @Test
    void profileThenOverridesThenTheMotionRuleWhichOnlyBindsNormal() throws Exception {
        BetterGuardConfig normal = reloadWith("NORMAL");
        assertTrue(normal.isEnabled(CheckType.SPEED));
        assertFalse(normal.isEnabled(CheckType.HIGH_JUMP), "override off beats the profile");
        assertTrue(normal.isEnabled(CheckType.CAPTCHA), "override on beats the profile");
        // The override turns motion_prediction on, yet under NORMAL the motion rule turns it off
        // again.
        assertFalse(normal.isEnabled(CheckType.MOTION_PREDICTION), "the NORMAL motion rule beats the override");

        BetterGuardConfig strict = reloadWith("STRICT");
        assertTrue(strict.isEnabled(CheckType.PLAYTIME_HEURISTICS));
        assertFalse(strict.isEnabled(CheckType.HIGH_JUMP), "override off beats STRICT");
        assertTrue(strict.isEnabled(CheckType.MOTION_PREDICTION), "the motion rule leaves STRICT alone");
    }
}
