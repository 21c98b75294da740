// Stand-in for the host: NeoForge's FML loader state (production flag and side).
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLLoader {
    private static Dist dist = Dist.DEDICATED_SERVER;

    private FMLLoader() {
    }

    /**
     * Always true here.
     */
    public static boolean isProduction() {
        return true;
    }

    public static Dist getDist() {
        return dist;
    }

    public static void setup(Dist newDist) {
        dist = newDist;
    }
}
