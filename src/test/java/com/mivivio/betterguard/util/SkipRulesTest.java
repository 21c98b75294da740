/*
 * Checks that players the skip rules exempt are not flagged, and that a slow server limits which
 * checks run. hover puts each player at y 80, off the ground with an upward speed of 1.0, then
 * ticks GRACE plus 60. The first test edits betterguard.json and the op bypass level before four
 * players join. The second test slows the reported tick time around a single hover.
 */
package com.mivivio.betterguard.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivivio.betterguard.ServerTest;
import com.mivivio.betterguard.TestHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/**
 * Players the skip rules exempt are not flagged (the bypass through its command is in
 * BetterGuardCommandsTest); at low TPS only speed, fly and reach run.
 */
class SkipRulesTest extends ServerTest {
    /** Hovers the players in the air, rising fast (fly and highjump), for the grace and 60 more ticks. */
    private static void hover(List<ServerPlayer> players) {
        for (ServerPlayer p : players) {
            p.setOnGround(false);
            p.setPos(0.5, 80, 0.5);
            p.setDeltaMovement(0, 1.0, 0);
        }
        host.tick(TestHost.GRACE + 60);
    }

    @Test
    void exemptPlayersAreNotFlagged() throws Exception {
        Path config = host.configFile("betterguard.json");
        String original = Files.readString(config);
        // The replace needs this exact text in the file; the next assertion fails the test if
        // nothing changed, rather than letting it run with no disabled dimension.
        String nether = original.replace("\"disabledDimensions\": []", "\"disabledDimensions\": [\"minecraft:the_nether\"]");
        assertTrue(nether.contains("the_nether"), nether);
        Files.writeString(config, nether);
        // The reload makes the server read the edited file.
        assertEquals(1, host.run("betterguard reload"));
        assertEquals(1, host.run("betterguard config set auto_bypass_op_level 2"));

        List<ServerPlayer> players = List.of(host.join("Normal"),
                host.join("Op", c -> { }, p -> p.setPermissionLevel(2)),
                host.join("Creative", c -> { }, p -> p.setGameMode(GameType.CREATIVE)),
                host.join("Nether", c -> { }, p -> p.setLevel(host.server.getLevel(Level.NETHER))));
        hover(players);

        // The same hover must flag the normal player for fly, which shows that the exempt players
        // were not flagged only for lack of cheating.
        assertTrue(host.log().contains("FLAG Normal check=fly"), host.log());
        for (String exempt : List.of("Op", "Creative", "Nether")) {
            assertFalse(host.log().contains("FLAG " + exempt + " "), exempt + ": " + host.log());
        }
        // Puts the original file back and reloads it for the tests that follow.
        Files.writeString(config, original);
        assertEquals(1, host.run("betterguard reload"));
    }

    @Test
    void lowTpsRunsOnlySpeedFlyAndReach() {
        // An average tick of 100 ms means 10 ticks per second, half the 20 of the 50 ms that is
        // set back below.
        host.server.setAverageTickTimeNanos(100_000_000L);
        hover(List.of(host.join("Laggy")));
        // The normal tick time is set back right after the hover, before any assertion can fail.
        host.server.setAverageTickTimeNanos(50_000_000L);
        assertTrue(host.log().contains("FLAG Laggy check=fly"), host.log());
        assertFalse(host.log().contains("FLAG Laggy check=highjump"), host.log());
    }
}
