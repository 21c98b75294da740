// Stand-in for the host: registry access handed to command registration (empty here).
package net.minecraft.commands;

public final class CommandBuildContext {
}
