/*
 * Collects the channel identifiers negotiated on a player's connection and stores them with
 * ClientModTracker both as mods and as channels. It reaches the Connection reflectively from the
 * packet listener. It then reads NeoForge's payload setup, the adhoc and common channel attributes
 * on the Netty channel, and the common channels for every protocol. Each id's namespace and full
 * id go into one list.
 */
package com.mivivio.betterguard.platform;

import com.mivivio.betterguard.antixray.ClientModTracker;

import io.netty.channel.Channel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.ChannelAttributes;
import net.neoforged.neoforge.network.registration.NetworkPayloadSetup;

/**
 * Reads registered, adhoc and common channels from the player's connection.
 */
public final class NeoForgeNetworkChannelProbe {

    private NeoForgeNetworkChannelProbe() {}

    /**
     * Returns without recording anything if the player, its listener or the resolved connection is
     * missing.
     */
    public static void recordFromPlayer(ServerPlayer player) {
        if (player == null || player.connection == null) {
            return;
        }
        Connection connection = resolveConnection(player.connection);
        if (connection == null) {
            return;
        }
        UUID id = player.getUUID();
        List<String> channels = collect(connection);
        // The same list is stored twice: once as a mod list and once channel by channel.
        ClientModTracker.recordMods(id, channels);
        for (String ch : channels) {
            ClientModTracker.recordChannel(id, ch);
        }
    }

    private static List<String> collect(Connection connection) {
        List<String> out = new ArrayList<>();
        NetworkPayloadSetup setup = ChannelAttributes.getPayloadSetup(connection);
        if (setup != null) {
            // setup.channels() groups channel maps under an outer key; only the ResourceLocation
            // keys of each inner map are used.
            for (Map<ResourceLocation, ?> map : setup.channels().values()) {
                for (ResourceLocation rl : map.keySet()) {
                    add(out, rl.getNamespace());
                    add(out, rl.toString());
                }
            }
        }
        Channel channel = connection.channel();
        if (channel != null) {
            Set<ResourceLocation> adhoc = channel.attr(ChannelAttributes.ADHOC_CHANNELS).get();
            if (adhoc != null) {
                for (ResourceLocation rl : adhoc) {
                    add(out, rl.getNamespace());
                    add(out, rl.toString());
                }
            }
            Map<ConnectionProtocol, Set<ResourceLocation>> commonMap =
                    channel.attr(ChannelAttributes.COMMON_CHANNELS).get();
            if (commonMap != null) {
                for (Set<ResourceLocation> common : commonMap.values()) {
                    for (ResourceLocation rl : common) {
                        add(out, rl.getNamespace());
                        add(out, rl.toString());
                    }
                }
            }
            // Every ConnectionProtocol value is queried through getOrCreateCommonChannels in
            // addition to the attribute map read above; ids already present are not added again.
            for (ConnectionProtocol protocol : ConnectionProtocol.values()) {
                Set<ResourceLocation> common = ChannelAttributes.getOrCreateCommonChannels(connection, protocol);
                if (common != null) {
                    for (ResourceLocation rl : common) {
                        add(out, rl.getNamespace());
                        add(out, rl.toString());
                    }
                }
            }
        }
        return out;
    }

    private static Connection resolveConnection(Object listener) {
        if (listener == null) {
            return null;
        }
        try {
            // getMethod finds a public getConnection, inherited ones included; failing that,
            // getDeclaredField looks only at the listener's own runtime class for a field named
            // connection, and the result is null when neither exists.
            Method method = listener.getClass().getMethod("getConnection");
            return (Connection) method.invoke(listener);
        } catch (ReflectiveOperationException ignored) {
            try {
                Field field = listener.getClass().getDeclaredField("connection");
                field.setAccessible(true);
                return (Connection) field.get(listener);
            } catch (ReflectiveOperationException ignored2) {
                return null;
            }
        }
    }

    /**
     * Null and blank values are skipped, and the rest are lowercased with the root locale and
     * added only if absent, keeping first-seen order; foo:bar seen twice leaves the list as foo,
     * foo:bar.
     */
    private static void add(List<String> out, String value) {
        if (value == null || value.isBlank()) {
            return;
        }
        String normalized = value.toLowerCase(Locale.ROOT);
        if (!out.contains(normalized)) {
            out.add(normalized);
        }
    }
}
