/*
 * Checks the sanction given once a cheating player passes the kick threshold, which configure sets
 * to 70 once for the class. cheat joins a player and waits TestHost.GRACE ticks. It then calls
 * CheckRunner.onAttack on an entity at x 6.5, once per tick, until the player disconnects or ten
 * attacks are made. Each test compares the kick reason, chat, log or ban file with expected texts.
 * reset then puts temp_ban_minutes, alert_only and locale back to 0, false and en.
 */
package com.mivivio.betterguard.sanction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivivio.betterguard.ServerTest;
import com.mivivio.betterguard.TestHost;
import com.mivivio.betterguard.check.CheckRunner;

import java.nio.file.Files;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Past kick_vl_threshold with reach and hitbox flags: kick, temp ban, alert only, staff alerts, French. */
class SanctionsTest extends ServerTest {
    @BeforeAll
    static void configure() {
        // Each config command is expected to return 1; this threshold is never reset, so it holds
        // for every test.
        assertEquals(1, host.run("betterguard config set kick_vl_threshold 70"));
    }

    @AfterEach
    void reset() {
        host.run("betterguard config set temp_ban_minutes 0");
        host.run("betterguard config set alert_only false");
        host.run("betterguard config set locale en");
    }

    /** Joins, waits out the grace and attacks a mob 6 blocks away until kicked (at most 10 times). */
    private static ServerPlayer cheat(String name) {
        ServerPlayer player = host.join(name);
        host.tick(TestHost.GRACE);
        Entity target = new Entity(host.server.overworld());
        target.setPos(6.5, 64, 0.5);
        // The loop stops once the sanction disconnects the player, and the cap of ten ends it when
        // none comes, as in the alert-only test where nobody is kicked.
        for (int i = 0; i < 10 && !player.hasDisconnected(); i++) {
            CheckRunner.onAttack(player, target);
            host.tick(1);
        }
        return player;
    }

    @Test
    void kickWithTheViolationsReason() {
        ServerPlayer player = cheat("Kicked");
        assertEquals("§c[Better§4Guard] §fRemoved for suspicious activity.", TestHost.kickReason(player));
        // The player's own warning shows its violation level over the threshold, 22 of 70.
        assertTrue(TestHost.chat(player).contains("§e[Better§4Guard] §fSuspicious activity (22/70)"), TestHost.chat(player).toString());
        assertTrue(host.log().contains("KICK Kicked totalVL="), host.log());
    }

    @Test
    void tempBanWritesTheBanFileAndRefusesTheRejoin() throws Exception {
        assertEquals(1, host.run("betterguard config set temp_ban_minutes 5"));
        ServerPlayer player = cheat("Banned");
        assertEquals("§c[Better§4Guard] §fTemporarily banned for suspicious activity.", TestHost.kickReason(player));
        assertTrue(host.log().contains("TEMPBAN Banned minutes=5"), host.log());
        // No KICK line comes with the temp ban, so the ban takes the kick's place rather than
        // being added to it.
        assertFalse(host.log().contains("KICK Banned"), host.log());
        assertTrue(Files.readString(host.configFile("betterguard-bans.json")).contains(player.getUUID().toString()));

        ServerPlayer rejoined = host.join("Banned");
        // The refused rejoin carries the plain removal text, not the temp ban text.
        assertEquals("§c[Better§4Guard] §fRemoved for suspicious activity.", TestHost.kickReason(rejoined));
    }

    @Test
    void alertOnlyKicksNobodyButStaffIsAlertedOfEachFlag() {
        // The operator joins with permission level 2 before alert_only is set, so its chat
        // collects every alert.
        ServerPlayer op = host.join("Operator", c -> { }, p -> p.setPermissionLevel(2));
        assertEquals(1, host.run("betterguard config set alert_only true"));
        ServerPlayer player = cheat("Alerted");
        assertNull(TestHost.kickReason(player));
        assertFalse(host.log().contains("KICK Alerted") || host.log().contains("TEMPBAN Alerted"), host.log());

        long flags = host.log().lines().filter(l -> l.contains("FLAG Alerted check=")).count();
        long alerts = TestHost.chat(op).stream().filter(m -> m.startsWith("§e[Better§4Guard] §fAlerted §7flagged §c")).count();
        assertTrue(flags >= 8, host.log());
        // Every FLAG line must have exactly one matching staff alert, and the ten attacks must
        // give at least eight flags.
        assertEquals(flags, alerts, TestHost.chat(op).toString());
        assertTrue(TestHost.chat(op).stream().anyMatch(m -> m.startsWith("§e[Better§4Guard] §fAlerted §7flagged §creach §7(VL 12) ")),
                TestHost.chat(op).toString());
        op.connection.disconnect(Component.literal("bye"));
    }

    @Test
    void frenchLocaleGivesTheFrenchTexts() {
        assertEquals(1, host.run("betterguard config set locale fr"));
        ServerPlayer player = cheat("Francais");
        assertEquals("§c[Better§4Guard] §fRetiré pour activité suspecte.", TestHost.kickReason(player));
        assertTrue(TestHost.chat(player).contains("§e[Better§4Guard] §fActivité suspecte (22/70)"), TestHost.chat(player).toString());
    }
}
