/*
 * Ties the guard to the server's lifecycle. On start it loads the file config and logs engine
 * state, enforcement and profile. After every server tick it drives the check runner, the decoy
 * ore engine, the player scan service and the watchdog, in that fixed order.
 */
package com.mivivio.betterguard.neoforge;

import com.mivivio.betterguard.Constants;
import com.mivivio.betterguard.antixray.DecoyOreEngine;
import com.mivivio.betterguard.antixray.PlayerScanService;
import com.mivivio.betterguard.check.CheckRunner;
import com.mivivio.betterguard.config.BetterGuardFileConfig;
import com.mivivio.betterguard.internal.core.EngineCore;
import com.mivivio.betterguard.security.AccessGate;
import com.mivivio.betterguard.security.Watchdog;

import net.minecraft.server.MinecraftServer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = Constants.MOD_ID)
public final class NeoForgeServerLifecycle {

    private NeoForgeServerLifecycle() {}

    @SubscribeEvent
    public static void onServerStarting(ServerStartingEvent event) {
        MinecraftServer server = event.getServer();
        // Loading comes before the log call so the logged profile is the one just read for this
        // server.
        BetterGuardFileConfig.load(server);
        Constants.LOG.info(
                "[{}] Server starting — engine active={}, enforcement={}, profile={}",
                Constants.MOD_ID,
                EngineCore.isActive(),
                AccessGate.permitsEnforcement(),
                BetterGuardFileConfig.get().profile()
        );
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Subscribing to Post means these run after the tick's world updates, one after another on
        // the server thread.
        CheckRunner.onServerTick(event.getServer());
        DecoyOreEngine.onServerTick(event.getServer());
        PlayerScanService.onServerTick(event.getServer());
        Watchdog.onServerTick();
    }
}
