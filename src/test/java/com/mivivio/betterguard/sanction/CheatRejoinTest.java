package com.mivivio.betterguard.sanction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivivio.betterguard.ServerTest;
import com.mivivio.betterguard.TestHost;

import java.nio.file.Files;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** A client that keeps rejoining with a forbidden mod is temp-banned once it reaches cheat_rejoin_strikes. */
class CheatRejoinTest extends ServerTest {
    /**
     * The previous connection is closed first so the name is not still online; this is skipped
     * when there is none or when it is already gone, as after a kick.
     */
    private static ServerPlayer join(ServerPlayer previous) {
        if (previous != null && !previous.hasDisconnected()) {
            previous.connection.disconnect(Component.literal("bye"));
        }
        return host.join("Rejoiner", connection -> connection.setClientBrand("wurst"), p -> { });
    }

    @Test
    void repeatedForbiddenJoinsEndInATempBan() throws Exception {
        // With the default 3 strikes: strike 1 is warned, strike 2 kicked, strike 3 banned at join.
        ServerPlayer first = join(null);
        // The first forbidden join only warns, so no kick reason is set.
        assertNull(TestHost.kickReason(first));
        ServerPlayer second = join(first);
        assertTrue(TestHost.kickReason(second).contains("Forbidden client detected"), TestHost.kickReason(second));
        assertFalse(host.log().contains("CHEAT_AUTOBAN"), host.log());

        ServerPlayer third = join(second);
        String id = third.getUUID().toString();
        // The third strike bans at join, logs the strike count and ban length, and saves the
        // player's UUID to betterguard-bans.json.
        assertEquals("§c[Better§4Guard] §fTemporarily banned for suspicious activity.", TestHost.kickReason(third));
        assertTrue(host.log().contains("CHEAT_AUTOBAN " + id + " strikes=3 minutes=15"), host.log());
        assertTrue(Files.readString(host.configFile("betterguard-bans.json")).contains(id));

        // A join while the ban holds is refused with a different message, and no chat message is
        // sent.
        ServerPlayer fourth = join(third);
        assertEquals("§c[Better§4Guard] §fRemoved for suspicious activity.", TestHost.kickReason(fourth));
        assertTrue(TestHost.chat(fourth).isEmpty(), TestHost.chat(fourth).toString());
    }
}
