/*
 * Fabric implementation of IPlatformHelper that answers each query from the FabricLoader
 * singleton; Services finds it through the loader's service entry.
 */
package com.mivivio.betterguard.platform;

import com.mivivio.betterguard.platform.services.IPlatformHelper;

import java.util.Collection;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;

public class FabricPlatformHelper implements IPlatformHelper {

    @Override
    public String getPlatformName() {
        return "Fabric";
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return FabricLoader.getInstance().isDevelopmentEnvironment();
    }

    @Override
    public boolean isDedicatedServer() {
        // Only a dedicated server reports SERVER; a client with its integrated server reports
        // CLIENT, so this returns false there.
        return FabricLoader.getInstance().getEnvironmentType() == EnvType.SERVER;
    }

    @Override
    public Collection<String> getLoadedModIds() {
        // Maps every mod container Fabric lists to its metadata id; Stream.toList returns an
        // unmodifiable list.
        return FabricLoader.getInstance().getAllMods().stream().map(mod -> mod.getMetadata().getId()).toList();
    }
}
