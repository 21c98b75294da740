package com.mivivio.betterguard.platform.services;

import java.util.Collection;

/** Platform hook for what the mod loader knows about the running game. */
public interface IPlatformHelper {
    /** "Fabric" or "NeoForge"; ProtectedBootstrap compares it with the loader key. */
    String getPlatformName();

    boolean isModLoaded(String modId);

    boolean isDevelopmentEnvironment();

    /**
     * Derived only from isDevelopmentEnvironment, so implementations need not override it.
     */
    default String getEnvironmentName() {
        return isDevelopmentEnvironment() ? "development" : "production";
    }

    boolean isDedicatedServer();

    Collection<String> getLoadedModIds();
}
