package com.mivivio.betterguard.check;

import static org.junit.jupiter.api.Assertions.assertAll;

import com.mivivio.betterguard.ServerTest;
import com.mivivio.betterguard.TestHost;
import com.mivivio.betterguard.antixray.ClientModTracker;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** Each network check flags its own cheating player on server ticks. */
class NetworkChecksTest extends ServerTest {
    /** The check a player (named after it) must trip and what its client sends after the grace. */
    record Row(String check, Consumer<ServerPlayer> act) { }

    @Test
    void eachNetworkCheckFlagsItsScenario() {
        List<Row> rows = List.of(
                new Row("invalid_packets", p -> {
                    // A NaN coordinate. The three ticks let the tick-driven check see it.
                    p.setPos(Double.NaN, 64, 0.5);
                    host.tick(3);
                }),
                new Row("packet_spam", p -> {
                    // The same burst on three ticks in a row gives a sustained rate, not a single
                    // spike.
                    for (int tick = 0; tick < 3; tick++) {
                        // 26 custom payloads in one tick, recorded as MixinServerCommonPacketListenerImpl does.
                        for (int i = 0; i < 26; i++) {
                            ClientModTracker.recordChannel(p.getUUID(), "examplemod");
                            ClientModTracker.recordChannel(p.getUUID(), "examplemod:sync");
                            CheckRunner.onCustomPayload(p);
                        }
                        host.tick(1);
                    }
                }));
        // No setup. The grace below covers both players together.
        List<ServerPlayer> players = rows.stream().map(r -> host.join(r.check())).toList();
        host.tick(TestHost.GRACE);
        for (int i = 0; i < rows.size(); i++) {
            // Rows act one after the other and each runs its own ticks, so the second player also
            // lives through the first's ticks.
            rows.get(i).act().accept(players.get(i));
        }
        assertAll(rows.stream().map(r -> host.flagged(players.get(rows.indexOf(r)), r.check())));
    }
}
