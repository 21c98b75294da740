package com.mivivio.betterguard.platform.services;

import java.util.Collection;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

/** Platform hook for probing the mods installed on a client. */
public interface IClientModProbe {
    void registerJoinListener();

    /** Probe a client's installed mod IDs. */
    Collection<String> probeClientMods(ServerPlayer player);

    /**
     * Shared fallback for platforms that cannot probe; returns an immutable empty list, so callers
     * must not add to it.
     */
    default Collection<String> empty() {
        return List.of();
    }
}
