/*
 * NeoForge entry point: the constructor registers a dedicated-server setup listener on the mod
 * event bus, and that listener queues AccessGate.bootstrap with the NeoForge loader key as
 * deferred work.
 */
package com.mivivio.betterguard;

import com.mivivio.betterguard.security.AccessGate;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLDedicatedServerSetupEvent;

@Mod(Constants.MOD_ID)
public class BetterGuardNeoForge {

    public BetterGuardNeoForge(IEventBus modEventBus) {
        modEventBus.addListener(this::onDedicatedServerSetup);
    }

    private void onDedicatedServerSetup(FMLDedicatedServerSetupEvent event) {
        event.enqueueWork(() -> AccessGate.bootstrap(AccessGate.NEOFORGE_LOADER_KEY));
    }
}
