/*
 * Connects the mod's commands to Fabric: register() subscribes to the command registration event,
 * and each time it fires, the dispatcher is passed to BetterGuardCommands.
 */
package com.mivivio.betterguard.command;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

/** Adapter Fabric untuk registrasi command BetterGuard. */
public final class BetterGuardCommandsFabric {
    private BetterGuardCommandsFabric() {}

    public static void register() {
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess, environment) ->
                        BetterGuardCommands.register(dispatcher));
    }
}
