/*
 * Runs three cases, two on the shared server and one on PlayerData alone. The freecam check flags
 * a player who breaks blocks while standing still, but not one who keeps moving. PlayerData's
 * stand-still count drops to zero when the player moves. A vanillaOnly setting written into the
 * config file and reloaded disconnects a modded brand at join.
 */
package com.mivivio.betterguard.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivivio.betterguard.ServerTest;
import com.mivivio.betterguard.TestHost;
import com.mivivio.betterguard.player.PlayerData;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * Checks read the previous position sample; walking ends a stand-still; vanilla-only mode is set
 * from the config file.
 */
class CheckRunnerTest extends ServerTest {
    @Test
    void walkingPlayerIsNotTakenForAStillFreecamBody() {
        ServerPlayer walker = host.join("Walker");
        ServerPlayer still = host.join("Still");
        // Both players run past the TestHost.GRACE join grace; only the walker moves, 0.2 blocks
        // along x each tick.
        for (int i = 0; i < TestHost.GRACE; i++) {
            walker.setPos(walker.getX() + 0.2, walker.getY(), walker.getZ());
            host.tick(1);
        }
        for (int i = 0; i < 3; i++) {
            walker.setPos(walker.getX() + 0.2, walker.getY(), walker.getZ());
            // Both break a block six blocks away on x while the walker keeps moving, so the check
            // reads a changed position sample for one player and an unchanged one for the other.
            CheckRunner.onBlockBreak(walker, walker.blockPosition().offset(6, 0, 0));
            CheckRunner.onBlockBreak(still, still.blockPosition().offset(6, 0, 0));
            host.tick(1);
        }
        assertTrue(host.log().contains("FLAG Still check=freecam"), host.log());
        assertFalse(host.log().contains("FLAG Walker check=freecam"), host.log());
    }

    @Test
    void walkingEndsAStandStill() {
        // A bare PlayerData with no server; twenty samples at one position build up a stand-still.
        PlayerData data = new PlayerData(UUID.randomUUID());
        for (int t = 1; t <= 20; t++) {
            data.recordPosition(new Vec3(0.5, 64, 0.5), t);
        }
        // A 0.2 move on x at tick 21 must bring stillTicks back to 0.
        data.recordPosition(new Vec3(0.7, 64, 0.5), 21);
        assertEquals(0, data.stillTicks());
    }

    @Test
    void vanillaOnlyModeFromTheFileDisconnectsModdedBrands() throws Exception {
        Path config = host.configFile("betterguard.json");
        // Edits the JSON text in place. Both replacements depend on the exact default formatting,
        // so the assertion below confirms they took effect before the file is written.
        String json = Files.readString(config).replace("\"vanillaOnly\": false", "\"vanillaOnly\": true")
                .replace("\"checkOverrides\": {}", "\"checkOverrides\": {\"vanilla_only\": true}");
        assertTrue(json.contains("\"vanillaOnly\": true") && json.contains("\"vanilla_only\": true"), json);
        Files.writeString(config, json);
        // The edited file is loaded through the reload command, as an operator would load it.
        assertEquals(1, host.run("betterguard reload"));

        ServerPlayer fabric = host.join("FabricUser", connection -> connection.setClientBrand("fabric"), p -> { });
        ServerPlayer vanilla = host.join("VanillaUser", connection -> connection.setClientBrand("vanilla"), p -> { });
        // The "fabric" brand is disconnected with the forbidden-client reason at join, while
        // "vanilla" stays connected.
        assertTrue(TestHost.kickReason(fabric).contains("Forbidden client detected"), TestHost.kickReason(fabric));
        assertNull(TestHost.kickReason(vanilla));
    }
}
