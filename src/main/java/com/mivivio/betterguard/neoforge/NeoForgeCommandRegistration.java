/*
 * Registers the mod's commands whenever the server raises the command-registration event.
 */
package com.mivivio.betterguard.neoforge;

import com.mivivio.betterguard.Constants;
import com.mivivio.betterguard.command.BetterGuardCommands;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@EventBusSubscriber(modid = Constants.MOD_ID)
public final class NeoForgeCommandRegistration {

    private NeoForgeCommandRegistration() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Each time the event fires, the dispatcher it carries is handed to BetterGuardCommands.
        BetterGuardCommands.register(event.getDispatcher());
    }
}
