/*
 * Loads each platform service once, when the class is initialised, through java.util.ServiceLoader
 * with this class's class loader. It takes the first provider found. A missing provider throws
 * IllegalStateException during class initialisation, so the first use of Services fails.
 */
package com.mivivio.betterguard.platform;

import com.mivivio.betterguard.platform.services.IClientModProbe;
import com.mivivio.betterguard.platform.services.IPlatformHelper;

import java.util.ServiceLoader;

/** Loader-specific services, each named in the loader's META-INF/services file. */
public final class Services {
    public static final IPlatformHelper PLATFORM = load(IPlatformHelper.class);
    public static final IClientModProbe CLIENT_MOD_PROBE = load(IClientModProbe.class);

    private Services() {
    }

    private static <T> T load(Class<T> type) {
        // findFirst keeps whichever provider is listed first; any further providers are ignored
        // silently.
        return ServiceLoader.load(type, Services.class.getClassLoader()).findFirst()
                .orElseThrow(() -> new IllegalStateException("No service for " + type.getName()));
    }
}
