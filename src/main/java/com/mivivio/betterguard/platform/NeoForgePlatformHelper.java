/*
 * NeoForge implementation of IPlatformHelper that answers each query from ModList and FMLLoader;
 * Services picks it up the same way as the Fabric one.
 */
package com.mivivio.betterguard.platform;

import com.mivivio.betterguard.platform.services.IPlatformHelper;

import java.util.Collection;

import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLLoader;

public class NeoForgePlatformHelper implements IPlatformHelper {

    @Override
    public String getPlatformName() {
        return "NeoForge";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        // A development environment is simply the inverse of FMLLoader's production flag.
        return !FMLLoader.isProduction();
    }

    @Override
    public boolean isDedicatedServer() {
        return FMLLoader.getDist().isDedicatedServer();
    }

    @Override
    public Collection<String> getLoadedModIds() {
        // Returns an unmodifiable list of the mod ids in ModList's order.
        return ModList.get().getMods().stream().map(mod -> mod.getModId()).toList();
    }
}
