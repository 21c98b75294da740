// Stand-in for the host: Fabric's client/server environment type.
package net.fabricmc.api;

public enum EnvType {
    CLIENT,
    SERVER
}
