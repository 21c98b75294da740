/*
 * Each test writes a config file into its own JUnit temporary folder and only then starts a fresh
 * TestHost on that folder, so the file is read at server start and no server or file is shared
 * between tests. Loaded values are read back through the config get command.
 */
package com.mivivio.betterguard.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mivivio.betterguard.TestHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The config file an admin puts in the server folder before the start. */
class ConfigFileTest {

    /**
     * The temporary folder starts empty, so the parent folders have to be created before the file
     * is written.
     */
    private static TestHost startWith(Path dir, String relativePath, String json) throws Exception {
        Path file = dir.resolve(relativePath);
        Files.createDirectories(file.getParent());
        Files.writeString(file, json);
        return TestHost.start(dir);
    }

    /**
     * Expects the reply on the console's last line in the form "key = value".
     */
    private static void assertAnswer(TestHost host, String key, String value) {
        assertEquals(1, host.run("betterguard config get " + key));
        List<String> out = host.server.consoleOutput();
        assertTrue(out.get(out.size() - 1).endsWith(key + " = " + value), out.get(out.size() - 1));
    }

    @Test
    void legacyValuesLoadNormalised(@TempDir Path dir) throws Exception {
        TestHost host = startWith(dir, "config/BetterGuard/betterguard.json",
                "{\"kickVlThreshold\": 40, \"checkThresholds\": {\"phase_max_ticks\": 12.0}}");

        // The old values 40 and 12.0 are expected to come back as 85 and 22.0, not as they were
        // written.
        assertAnswer(host, "kickvl", "85");
        assertAnswer(host, "phase_max_ticks", "22.0");
    }

    @Test
    void fileInTheLegacyPlaceIsCopiedIntoTheBetterGuardFolder(@TempDir Path dir) throws Exception {
        TestHost host = startWith(dir, "config/betterguard.json", "{\"kickVlThreshold\": 95}");

        // The file in the old location is left in place, and its copy in the BetterGuard folder
        // keeps the value 95.
        assertTrue(Files.exists(dir.resolve("config/betterguard.json")));
        String moved = Files.readString(host.configFile("betterguard.json"));
        assertEquals(95, JsonParser.parseString(moved).getAsJsonObject().get("kickVlThreshold").getAsInt(), moved);
        assertAnswer(host, "kickvl", "95");
    }

    @Test
    void brokenFileFallsBackToDefaultsAndTheServerStillAnswers(@TempDir Path dir) throws Exception {
        // The JSON is cut off mid-value, yet the server still starts with enforcing on, the NORMAL
        // profile and the default kick threshold of 85.
        TestHost host = startWith(dir, "config/BetterGuard/betterguard.json", "{\"kickVlThreshold\": 95, \"profile\": ");

        assertEquals(1, host.run("betterguard status"));
        assertTrue(host.server.consoleOutput().stream().anyMatch(line -> line.contains("enforcing=true")
                && line.contains("profile=NORMAL")), host.server.consoleOutput().toString());
        assertAnswer(host, "kickvl", "85");
    }

    @Test
    void lenientProfileDropsItsChecksAndAnOverrideWinsOverIt(@TempDir Path dir) throws Exception {
        TestHost host = startWith(dir, "config/BetterGuard/betterguard.json",
                "{\"profile\": \"LENIENT\", \"checkOverrides\": {\"elytra_boost\": true}}");
        assertAnswer(host, "profile", "LENIENT");

        ServerPlayer jumper = host.join("LenientJumper");
        ServerPlayer runner = host.join("LenientRunner");
        ServerPlayer glider = host.join("LenientGlider");
        // The jumper and the glider get their motion only once, which LENIENT should ignore for
        // highjump but still flag for elytra_boost because of the override. The runner is moved 1
        // block every tick, and speed is still expected to flag.
        jumper.setDeltaMovement(0, 1.0, 0);
        glider.setFallFlying(true);
        glider.setDeltaMovement(3.0, 0, 0);
        for (int i = 0; i < TestHost.GRACE + 20; i++) {
            runner.setPos(runner.getX() + 1.0, runner.getY(), runner.getZ());
            host.tick(1);
        }

        assertTrue(host.log().contains("FLAG LenientRunner check=speed"), host.log());
        assertTrue(host.log().contains("FLAG LenientGlider check=elytra_boost"), host.log());
        assertFalse(host.log().contains("FLAG LenientJumper check=highjump"), host.log());
    }
}
