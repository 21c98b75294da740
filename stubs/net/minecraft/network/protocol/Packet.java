// Stand-in for the host: marker for a network packet.
package net.minecraft.network.protocol;

public interface Packet {
}
