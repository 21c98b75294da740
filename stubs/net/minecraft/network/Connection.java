// Stand-in for the host: a client network connection that records what was sent to the client.
package net.minecraft.network;

import io.netty.channel.Channel;
import io.netty.channel.embedded.EmbeddedChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public class Connection {
    private final EmbeddedChannel wire;
    private final List<Packet> outbox = new ArrayList<>();
    private Component disconnectedReason;
    private boolean connected = true;
    private String clientBrand = "vanilla";

    public Connection() {
        this.wire = new EmbeddedChannel();
    }

    public Channel channel() {
        return wire;
    }

    /**
     * This only appends to the outbox read by sent(), whereas vanilla Connection writes the packet
     * through its Netty channel.
     */
    public void send(Packet p) {
        outbox.add(p);
    }

    public List<Packet> sent() {
        return Collections.unmodifiableList(outbox);
    }

    public void disconnect(Component reason) {
        if (connected) {
            connected = false;
            disconnectedReason = reason;
        }
        wire.close();
    }

    public Component getDisconnectedReason() {
        return disconnectedReason;
    }

    /** The brand the client announced while logging in. */
    public String getClientBrand() {
        return clientBrand;
    }

    public void setClientBrand(String brand) {
        this.clientBrand = brand;
    }

    public boolean isConnected() {
        return connected;
    }
}
