/*
 * Checks on the shared server that a forbidden client gets a chat warning on its first join and a
 * disconnect on the next. The client is caught either by its brand or by a channel, and
 * whitelisting its id lifts both outcomes. Another case records a channel after the join and waits
 * for a later scan to log it. Players are tracked by name, since host.join derives the same UUID
 * from the same name, and this is what lets a rejoin count as the same client.
 */
package com.mivivio.betterguard.antixray;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivivio.betterguard.ServerTest;
import com.mivivio.betterguard.TestHost;
import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.ChannelAttributes;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * A client with a forbidden mod is warned at its first join and disconnected at its next; the
 * later scans see channels that arrive after the join.
 */
class ClientModJoinTest extends ServerTest {
    /**
     * Both constants are substrings matched inside chat messages and the kick reason, not whole
     * messages.
     */
    private static final String WARNING = "Warning: forbidden client mod detected";
    private static final String FORBIDDEN = "Forbidden client detected";

    private static boolean warned(ServerPlayer player) {
        return TestHost.chat(player).stream().anyMatch(m -> m.contains(WARNING));
    }

    /**
     * Disconnects the old connection first, then joins again under the same name, and so the same
     * UUID, with a fresh connection set up by client.
     */
    private static ServerPlayer rejoin(ServerPlayer old, Consumer<Connection> client) {
        old.connection.disconnect(Component.literal("bye"));
        return host.join(old.getGameProfile().getName(), client, p -> { });
    }

    @Test
    void forbiddenBrandIsWarnedThenKickedUnlessWhitelisted() {
        // The brand is set on the connection before placeNewPlayer, so it is already present when
        // the join is handled.
        Consumer<Connection> wurst = connection -> connection.setClientBrand("wurst");
        ServerPlayer first = host.join("BrandCheater", wurst, p -> { });
        assertTrue(warned(first), TestHost.chat(first).toString());
        assertNull(TestHost.kickReason(first));
        ServerPlayer second = rejoin(first, wurst);
        // String.valueOf turns a null reason into "null", so a missing kick fails the assertion
        // instead of throwing.
        assertTrue(String.valueOf(TestHost.kickReason(second)).contains(FORBIDDEN), TestHost.kickReason(second));

        // Whitelisting goes through the real command, which saves the config; the remove at the
        // end restores the shared server's list.
        assertEquals(1, host.run("betterguard whitelist add wurst"));
        ServerPlayer trusted = host.join("TrustedWurst", wurst, p -> { });
        ServerPlayer again = rejoin(trusted, wurst);
        // Neither join warns, so the whitelisted client never builds up a first offence that the
        // rejoin could turn into a kick.
        assertFalse(warned(trusted) || warned(again), TestHost.chat(trusted) + " " + TestHost.chat(again));
        assertNull(TestHost.kickReason(again));
        assertEquals(1, host.run("betterguard whitelist remove wurst"));
    }

    @Test
    void laterScansCatchAChannelRegisteredAfterTheJoin() {
        ServerPlayer late = host.join("LateChannel");
        // Five ticks pass before the channel is recorded, so it arrives only after the join-time
        // handling.
        host.tick(5);
        ClientModTracker.recordChannel(late.getUUID(), "wurst:sync"); // as the payload hook records it
        // Thirty more ticks give a later scan time to run; the expected log line has deep=false,
        // so it is a routine scan, not a deep one.
        host.tick(30);
        assertTrue(host.log().contains("SCAN LateChannel deep=false clean=false hit=channel:wurst:sync"), host.log());
    }

    @Test
    void neoForgeChannelIsRecordedOnTheTickAfterJoinThenWarnedThenKicked() {
        // Runs only when the host loader is NeoForge, because ChannelAttributes.ADHOC_CHANNELS is
        // NeoForge's.
        Assumptions.assumeTrue(TestHost.neoForge());
        Consumer<Connection> wurst = connection -> connection.channel().attr(ChannelAttributes.ADHOC_CHANNELS)
                .set(Set.of(ResourceLocation.parse("wurst:sync")));
        // Builds the player by hand with the same name-based UUID that host.join uses, so the
        // state can be inspected before the first tick.
        UUID id = UUID.nameUUIDFromBytes("OfflinePlayer:ChannelCheater".getBytes(StandardCharsets.UTF_8));
        ServerPlayer first = new ServerPlayer(host.server, host.server.overworld(), new GameProfile(id, "ChannelCheater"));
        Connection connection = new Connection();
        wurst.accept(connection);
        host.server.getPlayerList().placeNewPlayer(connection, first); // as host.join, without its tick
        // Right after placeNewPlayer, no channel is recorded and no warning is sent, because the
        // join defers the probe to the next tick.
        assertTrue(ClientModTracker.getChannels(id).isEmpty(), ClientModTracker.getChannels(id).toString());
        assertFalse(warned(first));

        // One tick runs the deferred probe, which records the channel and warns without kicking.
        host.tick(1);
        assertTrue(ClientModTracker.getChannels(id).contains("wurst:sync"), ClientModTracker.getChannels(id).toString());
        assertTrue(warned(first), TestHost.chat(first).toString());
        assertNull(TestHost.kickReason(first));

        ServerPlayer second = rejoin(first, wurst);
        assertTrue(String.valueOf(TestHost.kickReason(second)).contains(FORBIDDEN), TestHost.kickReason(second));
    }
}
