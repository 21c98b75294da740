/*
 * Types /betterguard subcommands at the test server's console through host.run, whose return value
 * is the command result (1 on success, 0 on refusal in these tests). The console's last output
 * line holds each reply. Side effects are checked where they land: in the saved betterguard.json,
 * in TrustedModRegistry and in the FLAG lines of the log.
 */
package com.mivivio.betterguard.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivivio.betterguard.ServerTest;
import com.mivivio.betterguard.TestHost;
import com.mivivio.betterguard.trust.TrustedModRegistry;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** The /betterguard subcommands, typed at the stand-in server's console. */
class BetterGuardCommandsTest extends ServerTest {
    /**
     * Reads the reply of the most recent command; the list must not be empty, or get throws
     * IndexOutOfBoundsException.
     */
    private static String lastConsoleLine() {
        List<String> out = host.server.consoleOutput();
        return out.get(out.size() - 1);
    }

    @Test
    void configSetIsReadBackAndSaved() throws Exception {
        // One setting has three spellings: set takes kick_vl_threshold, get takes kickvl and
        // replies under that name, and the JSON file stores it as kickVlThreshold.
        assertEquals(1, host.run("betterguard config set kick_vl_threshold 90"));
        assertEquals(1, host.run("betterguard config get kickvl"));
        assertTrue(lastConsoleLine().endsWith("kickvl = 90"), lastConsoleLine());
        assertTrue(Files.readString(host.configFile("betterguard.json")).contains("\"kickVlThreshold\": 90"));

        // An unknown key is refused with 0, and the reply names the key.
        assertEquals(0, host.run("betterguard config get nosuchkey"));
        assertTrue(lastConsoleLine().contains("nosuchkey"));
    }

    @Test
    void whitelistAddTrustsTheModOnce() throws Exception {
        assertFalse(TrustedModRegistry.isTrusted("somemod"));
        assertEquals(1, host.run("betterguard whitelist add somemod"));
        assertTrue(TrustedModRegistry.isTrusted("somemod"));
        assertTrue(Files.readString(host.configFile("betterguard.json")).contains("\"somemod\""));
        // Adding a mod that is already trusted is refused with 0.
        assertEquals(0, host.run("betterguard whitelist add somemod"));
    }

    @Test
    void bypassedPlayerIsNotFlagged() {
        ServerPlayer steve = host.join("Steve");
        ServerPlayer alex = host.join("Alex");
        assertEquals(1, host.run("betterguard bypass Steve true"));
        // Bypassing an unknown player name is refused.
        assertEquals(0, host.run("betterguard bypass Nobody true"));
        for (ServerPlayer p : List.of(steve, alex)) {
            // Both players hang off the ground at y 80 for the same ticks, so a fly flag is
            // expected for Alex, and the bypass must keep Steve free of a FLAG line from any
            // check.
            p.setOnGround(false);
            p.setPos(new Vec3(0.5, 80, 0.5));
        }
        host.tick(TestHost.GRACE + 60);
        assertTrue(host.log().contains("FLAG Alex check=fly"), host.log());
        assertFalse(host.log().contains("FLAG Steve check="), host.log());
    }

    @Test
    void scanReportsTheForbiddenHit() {
        // A client brand of "wurst" alone is enough for scan to report a forbidden mod hit.
        host.join("Wurstler", connection -> connection.setClientBrand("wurst"), p -> { });
        assertEquals(1, host.run("betterguard scan Wurstler"));
        assertTrue(lastConsoleLine().contains("Wurstler forbidden: mod:wurst"), lastConsoleLine());
        assertEquals(0, host.run("betterguard scan Nobody"));
    }

    @Test
    void playerWithoutOperatorRightsHasNoCommand() {
        ServerPlayer guest = host.join("Guest");
        // Running the command with the guest's own source yields 0 and an "Unknown" chat reply,
        // but the guest is not kicked.
        int result = host.server.getCommands().performPrefixedCommand(guest.createCommandSourceStack(), "betterguard status");
        assertEquals(0, result);
        assertTrue(TestHost.chat(guest).stream().anyMatch(m -> m.contains("Unknown")), TestHost.chat(guest).toString());
        assertNull(TestHost.kickReason(guest));
    }
}
