package com.mivivio.betterguard.check;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivivio.betterguard.TestHost;
import com.mivivio.betterguard.antixray.ClientModTracker;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/** Each network check flags its own cheating player on server ticks. */
class NetworkChecksTest {
    @TempDir
    static Path dir;
    static TestHost host;

    @BeforeAll
    static void start() {
        host = TestHost.start(dir);
    }

    /** The check a player (named after it) must trip and what its client sends after the grace. */
    record Row(String check, Consumer<ServerPlayer> act) { }

    @Test
    void eachNetworkCheckFlagsItsScenario() {
        List<Row> rows = List.of(
                new Row("invalid_packets", p -> {
                    p.setPos(Double.NaN, 64, 0.5);
                    host.tick(3);
                }),
                new Row("packet_spam", p -> {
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
        List<ServerPlayer> players = rows.stream().map(r -> host.join(r.check())).toList();
        host.tick(TestHost.GRACE);
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).act().accept(players.get(i));
        }
        assertAll(rows.stream().map(r -> flagged(players.get(rows.indexOf(r)), r.check())));
    }

    /** The FLAG line for the check, a warning with the player's total VL, and no kick. */
    static Executable flagged(ServerPlayer p, String check) {
        return () -> {
            String name = p.getGameProfile().getName();
            List<String> flags = host.log().lines().filter(l -> l.contains("FLAG " + name + " check=")).toList();
            assertTrue(flags.stream().anyMatch(l -> l.contains("check=" + check + " ")),
                    check + " did not flag: " + flags);
            int vl = flags.stream().mapToInt(l -> Integer.parseInt(l.replaceAll(".* weight=(\\d+) .*", "$1"))).sum();
            List<String> chat = TestHost.chat(p);
            assertTrue(!chat.isEmpty() && chat.get(chat.size() - 1).endsWith("Suspicious activity (" + vl + "/85)"),
                    check + " row: no warning with VL " + vl + " in " + chat);
            assertNull(TestHost.kickReason(p), check + " row was kicked");
        };
    }
}
