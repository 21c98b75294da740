package com.mivivio.betterguard;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import host.Main;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockUpdatePacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.function.Executable;

/**
 * Test helper: starts the mod through the stand-in launcher (the loader named by the system
 * property host.loader, as the build's test runs set it) and drives the stand-in server.
 */
public final class TestHost {
    /**
     * Falls back to fabric when the property is unset.
     */
    public static final String LOADER = System.getProperty("host.loader", "fabric");
    /** Past CheckIntelligence's join grace of 200 ticks. */
    public static final int GRACE = 201;

    public final MinecraftServer server;
    public final Path dir;

    private TestHost(MinecraftServer server, Path dir) {
        this.server = server;
        this.dir = dir;
    }

    public static TestHost start(Path dir) {
        // Each call starts a server rooted at dir, and configFile and log resolve under it.
        return new TestHost(Main.start(LOADER, dir), dir);
    }

    public static boolean neoForge() {
        return "neoforge".equals(LOADER);
    }

    /** A survival player at (0.5, 64, 0.5) on the ground, joined, after one tick. */
    public ServerPlayer join(String name) {
        return join(name, connection -> { }, player -> { });
    }

    /**
     * Creates the player (the same UUID for the same name), lets the test arrange the client's
     * connection and the player before the join, joins it and ticks once, so the NeoForge probe
     * that the join defers has run.
     */
    public ServerPlayer join(String name, Consumer<Connection> client, Consumer<ServerPlayer> setup) {
        // Built the way vanilla builds offline-mode UUIDs, so a rejoin under the same name keeps
        // per-UUID state such as bypasses and earlier warnings.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer player = new ServerPlayer(server, server.overworld(), new GameProfile(id, name));
        player.setPos(0.5, 64, 0.5);
        player.setOnGround(true);
        // Runs before placeNewPlayer, so join-time handling sees the game mode or position the
        // test sets.
        setup.accept(player);
        Connection connection = new Connection();
        // The hook sets client brand or channels on the connection before the join reads them.
        client.accept(connection);
        server.getPlayerList().placeNewPlayer(connection, player);
        // One tick lets work deferred from the join run before the test inspects the player.
        tick(1);
        return player;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    /** Runs a console command (permission 4) and returns its result; 0 is a failure. */
    public int run(String command) {
        // The server's own source is the console, which passes the level-2 requirement of
        // /betterguard. Commands here are written without a leading slash.
        return server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), command);
    }

    /** The chat messages that the player's client received. */
    public static List<String> chat(ServerPlayer player) {
        // sent() holds every packet sent on the test connection, in order. Only system chat is
        // kept.
        return player.connection.getConnection().sent().stream()
                .filter(ClientboundSystemChatPacket.class::isInstance)
                .map(p -> ((ClientboundSystemChatPacket) p).content().getString())
                .toList();
    }

    /** The reason the client was disconnected with, or null while it is connected. */
    public static String kickReason(ServerPlayer player) {
        Component reason = player.connection.getConnection().getDisconnectedReason();
        return reason == null ? null : reason.getString();
    }

    public static List<ClientboundBlockUpdatePacket> blockUpdates(ServerPlayer player) {
        return player.connection.getConnection().sent().stream()
                .filter(ClientboundBlockUpdatePacket.class::isInstance)
                .map(ClientboundBlockUpdatePacket.class::cast)
                .toList();
    }

    public Path configFile(String name) {
        // For example, "betterguard.json" resolves to dir/config/BetterGuard/betterguard.json.
        return dir.resolve("config").resolve("BetterGuard").resolve(name);
    }

    /** The mod's own log file, config/BetterGuard/betterguard.log ("" before the first line). */
    public String log() {
        try {
            Path file = configFile("betterguard.log");
            // A missing file reads as empty, so a log check before the first line fails its
            // assertion instead of throwing.
            return Files.exists(file) ? Files.readString(file) : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Fills the box between the two corners with the block. */
    public void fill(BlockPos from, BlockPos to, net.minecraft.world.level.block.Block block) {
        // Corners may come in any order, and both ends are inclusive. For example, (-14,56,-14) to
        // (14,56,14) fills a 29 x 1 x 29 layer.
        for (int x = Math.min(from.getX(), to.getX()); x <= Math.max(from.getX(), to.getX()); x++) {
            for (int y = Math.min(from.getY(), to.getY()); y <= Math.max(from.getY(), to.getY()); y++) {
                for (int z = Math.min(from.getZ(), to.getZ()); z <= Math.max(from.getZ(), to.getZ()); z++) {
                    server.overworld().setBlockAndUpdate(new BlockPos(x, y, z), block.defaultBlockState());
                }
            }
        }
    }

    /** The FLAG line for the check, a warning with the player's total VL, and no kick. */
    public Executable flagged(ServerPlayer p, String check) {
        return () -> {
            String name = p.getGameProfile().getName();
            // The space before "check=" keeps "Still" from matching lines of a player named
            // "StillX".
            List<String> flags = log().lines().filter(l -> l.contains("FLAG " + name + " check=")).toList();
            // The trailing space stops "speed" from matching a check named "speed_x".
            assertTrue(flags.stream().anyMatch(l -> l.contains("check=" + check + " ")),
                    check + " did not flag: " + flags);
            // Sums every FLAG line of the player, not only this check's, because the warning shows
            // the total. A line without " weight=<digits> " stays unchanged and parseInt throws.
            int vl = flags.stream().mapToInt(l -> Integer.parseInt(l.replaceAll(".* weight=(\\d+) .*", "$1"))).sum();
            List<String> chat = chat(p);
            // Only the newest chat message is compared, so the warning must be the last thing the
            // client received.
            assertTrue(!chat.isEmpty() && chat.get(chat.size() - 1).endsWith("Suspicious activity (" + vl + "/85)"),
                    check + " row: no warning with VL " + vl + " in " + chat);
            assertNull(kickReason(p), check + " row was kicked");
        };
    }
}
