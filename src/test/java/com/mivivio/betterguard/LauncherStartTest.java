/*
 * Starts a fresh host in its own temporary directory, then checks three things: the engine is
 * enforcing, the default betterguard.json was written with the NORMAL profile and its default
 * thresholds, and the status command succeeds and prints to the console.
 */
package com.mivivio.betterguard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivivio.betterguard.anticheat.AntiCheatEngine;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod started by the stand-in launcher of the loader under test. */
class LauncherStartTest {

    @Test
    void startsEnforcingWritesDefaultConfigAndAnswersTheConsole(@TempDir Path dir) throws Exception {
        // Uses its own TestHost rather than ServerTest's shared one, so the config file read below
        // is exactly the default written at first start.
        TestHost host = TestHost.start(dir);

        assertTrue(AntiCheatEngine.isEnforcing());
        JsonObject config = JsonParser.parseString(Files.readString(host.configFile("betterguard.json"))).getAsJsonObject();
        assertEquals("NORMAL", config.get("profile").getAsString());
        assertEquals(85, config.get("kickVlThreshold").getAsInt());
        assertEquals(22.0, config.getAsJsonObject("checkThresholds").get("phase_max_ticks").getAsDouble());

        // 1 is the status handler's Command.SINGLE_SUCCESS. The console output is searched because
        // the console source receives the feedback lines.
        assertEquals(1, host.run("betterguard status"));
        assertTrue(host.server.consoleOutput().stream().anyMatch(line -> line.contains("enforcing=true")
                && line.contains("profile=NORMAL")), host.server.consoleOutput().toString());
    }
}
