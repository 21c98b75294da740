// Stand-in for the host: NeoForge's negotiated payload channels of a connection.
package net.neoforged.neoforge.network.registration;

import java.util.Map;

import net.minecraft.network.ConnectionProtocol;
import net.minecraft.resources.ResourceLocation;

public record NetworkPayloadSetup(Map<ConnectionProtocol, Map<ResourceLocation, String>> channels) {
}
