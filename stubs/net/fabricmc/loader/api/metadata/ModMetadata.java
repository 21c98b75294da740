// Stand-in for the host: Fabric Loader's mod metadata (id only).
package net.fabricmc.loader.api.metadata;

public interface ModMetadata {
    String getId();
}
