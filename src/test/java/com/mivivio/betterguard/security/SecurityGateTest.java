package com.mivivio.betterguard.security;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivivio.betterguard.TestHost;
import com.mivivio.betterguard.anticheat.AntiCheatEngine;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A bootstrap from outside the loader entrypoints shuts the engine down. */
class SecurityGateTest {

    @Test
    void bootstrapFromAForeignClassMarksTheContextCompromised(@TempDir Path dir) {
        TestHost host = TestHost.start(dir);
        ServerPlayer flyer = host.join("GateFlyer");
        // Enforcing before the foreign bootstrap, so the false that follows can only come from
        // that call.
        assertTrue(AntiCheatEngine.isEnforcing());

        // The loader's own key, so only the caller check can refuse it.
        AccessGate.bootstrap(TestHost.neoForge() ? AccessGate.NEOFORGE_LOADER_KEY : AccessGate.FABRIC_LOADER_KEY);

        assertTrue(SecurityContext.isCompromised());
        assertFalse(AntiCheatEngine.isEnforcing());
        // In the air, high above the ground, for the grace and 60 more ticks, this would draw a
        // fly flag from an enforcing engine.
        flyer.setOnGround(false);
        flyer.setPos(0.5, 80, 0.5);
        host.tick(TestHost.GRACE + 60);
        assertFalse(host.log().contains("FLAG GateFlyer"), host.log());
    }
}
