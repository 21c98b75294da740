// Stand-in for the host: NeoForge's list of loaded mods (set up by the launcher).
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.neoforged.neoforgespi.language.IModInfo;

public final class ModList {
    private static ModList instance = new ModList(List.of());

    private final List<IModInfo> mods = new ArrayList<>();

    private ModList(Collection<String> modIds) {
        for (String id : modIds) {
            // Each entry carries only its id; the loader's mod info also has a version, display
            // name and dependencies.
            mods.add(() -> id);
        }
    }

    public static ModList get() {
        return instance;
    }

    public static void setup(Collection<String> modIds) {
        instance = new ModList(modIds);
    }

    public boolean isLoaded(String modId) {
        for (IModInfo mod : mods) {
            if (mod.getModId().equals(modId)) {
                return true;
            }
        }
        return false;
    }

    public List<IModInfo> getMods() {
        return List.copyOf(mods);
    }
}
