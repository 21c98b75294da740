/*
 * Boots a host through Main.start with the client flag set, in a fresh temporary directory with
 * TestHost's loader, then checks that the engine is not enforcing and the security session is not
 * valid.
 */
package com.mivivio.betterguard.security;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.mivivio.betterguard.TestHost;
import com.mivivio.betterguard.anticheat.AntiCheatEngine;

import host.Main;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** On a client the loaders boot the mod without activating the engine. */
class ClientEnvironmentTest {

    @Test
    void clientEnvironmentLeavesTheEngineInactive(@TempDir Path dir) {
        Main.start(TestHost.LOADER, dir, true);

        assertFalse(AntiCheatEngine.isEnforcing());
        assertFalse(SecurityContext.isSessionValid());
    }
}
