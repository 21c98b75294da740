// Stand-in for the host: NeoForge's netty channel attributes holding a connection's channels.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import io.netty.util.Attribute;
import io.netty.util.AttributeKey;
import net.minecraft.network.Connection;
import net.minecraft.network.ConnectionProtocol;
import net.minecraft.resources.ResourceLocation;

public final class ChannelAttributes {
    public static final AttributeKey<NetworkPayloadSetup> PAYLOAD_SETUP =
            AttributeKey.valueOf("neoforge:payload_setup");
    public static final AttributeKey<Set<ResourceLocation>> ADHOC_CHANNELS =
            AttributeKey.valueOf("neoforge:adhoc_channels");
    public static final AttributeKey<Map<ConnectionProtocol, Set<ResourceLocation>>> COMMON_CHANNELS =
            AttributeKey.valueOf("neoforge:common_channels");

    private ChannelAttributes() {
    }

    public static NetworkPayloadSetup getPayloadSetup(Connection connection) {
        return connection.channel().attr(PAYLOAD_SETUP).get();
    }

    public static Set<ResourceLocation> getOrCreateCommonChannels(Connection connection, ConnectionProtocol protocol) {
        Attribute<Map<ConnectionProtocol, Set<ResourceLocation>>> attribute =
                connection.channel().attr(COMMON_CHANNELS);
        Map<ConnectionProtocol, Set<ResourceLocation>> map = attribute.get();
        if (map == null) {
            attribute.setIfAbsent(new HashMap<>());
            map = attribute.get();
        }
        return map.computeIfAbsent(protocol, p -> new HashSet<>());
    }
}
