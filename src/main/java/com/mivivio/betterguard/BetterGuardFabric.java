/*
 * Server-side startup for the mod on Fabric: it hooks command registration, runs the AccessGate
 * bootstrap with the Fabric loader key, and registers two lifecycle callbacks. Once the server has
 * started, the file config is loaded and the engine state is logged; after each server tick, four
 * services run in turn.
 */
package com.mivivio.betterguard;

import com.mivivio.betterguard.antixray.DecoyOreEngine;
import com.mivivio.betterguard.antixray.PlayerScanService;
import com.mivivio.betterguard.check.CheckRunner;
import com.mivivio.betterguard.command.BetterGuardCommandsFabric;
import com.mivivio.betterguard.config.BetterGuardFileConfig;
import com.mivivio.betterguard.internal.core.EngineCore;
import com.mivivio.betterguard.security.AccessGate;
import com.mivivio.betterguard.security.Watchdog;

import net.fabricmc.api.DedicatedServerModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;

public class BetterGuardFabric implements DedicatedServerModInitializer {

	@Override
	public void onInitializeServer() {
		// Command registration is handled by CommandRegistrationCallback in Fabric API
		BetterGuardCommandsFabric.register();

		// Jalankan bootstrap AccessGate.
		AccessGate.bootstrap(AccessGate.FABRIC_LOADER_KEY);

		// Load file config saat server start.
		ServerLifecycleEvents.SERVER_STARTED.register(server -> {
			BetterGuardFileConfig.load(server);
			// Logged after the load, so the profile shown is the one just read from file.
			Constants.LOG.info("[{}] Server started — engine active={}, profile={}",
					Constants.MOD_ID,
					EngineCore.isActive(),
					BetterGuardFileConfig.get().profile());
		});

		ServerTickEvents.END_SERVER_TICK.register(server -> {
			CheckRunner.onServerTick(server);
			DecoyOreEngine.onServerTick(server);
			PlayerScanService.onServerTick(server);
			// Watchdog runs last and is the only tick service given no server.
			Watchdog.onServerTick();
		});
	}
}
