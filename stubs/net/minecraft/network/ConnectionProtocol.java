// Stand-in for the host: the protocol phases of a connection.
package net.minecraft.network;

public enum ConnectionProtocol {
    HANDSHAKING,
    PLAY,
    STATUS,
    LOGIN,
    CONFIGURATION
}
