// Stand-in for the host: Fabric's server entrypoint interface.
package net.fabricmc.api;

@FunctionalInterface
public interface DedicatedServerModInitializer {
    void onInitializeServer();
}
