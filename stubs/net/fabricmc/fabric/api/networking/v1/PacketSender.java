// Stand-in for the host: Fabric API's packet sender handed to connection events (empty here).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
