// Stand-in for the host: NeoForge's loaded-mod info (id only).
package net.neoforged.neoforgespi.language;

/**
 * Only getModId is declared in this stub; NeoForge's IModInfo also has display name, version and
 * more.
 */
public interface IModInfo {
    String getModId();
}
