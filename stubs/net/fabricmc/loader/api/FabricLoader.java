// Stand-in for the host: Fabric Loader (environment and loaded mods, set up by the launcher).
package net.fabricmc.loader.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class FabricLoader {
    private static FabricLoader instance = new FabricLoader(EnvType.SERVER, List.of());

    private final EnvType env;
    private final List<ModContainer> mods = new ArrayList<>();

    private FabricLoader(EnvType env, Collection<String> modIds) {
        this.env = env;
        for (String id : modIds) {
            ModMetadata metadata = () -> id;
            mods.add(() -> metadata);
        }
    }

    public static FabricLoader getInstance() {
        return instance;
    }

    public static void setup(EnvType env, Collection<String> modIds) {
        instance = new FabricLoader(env, modIds);
    }

    public boolean isModLoaded(String id) {
        for (ModContainer mod : mods) {
            if (mod.getMetadata().getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is always false in this stub, whereas Fabric Loader returns true when launched in a
     * development environment.
     */
    public boolean isDevelopmentEnvironment() {
        return false;
    }

    public EnvType getEnvironmentType() {
        return env;
    }

    public Collection<ModContainer> getAllMods() {
        return List.copyOf(mods);
    }
}
