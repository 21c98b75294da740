/*
 * Builds a list of a joining client's mods, records it with ClientModTracker and then runs the
 * join checks. On login the work is deferred to a server task. The probe merges
 * ConnectionModScanner results with values pulled reflectively from the player's packet listener,
 * and refreshes network channels through NeoForgeNetworkChannelProbe.
 */
package com.mivivio.betterguard.platform;

import com.mivivio.betterguard.Constants;
import com.mivivio.betterguard.antixray.ClientModTracker;
import com.mivivio.betterguard.antixray.ConnectionModScanner;
import com.mivivio.betterguard.check.CheckRunner;
import com.mivivio.betterguard.platform.services.IClientModProbe;
import com.mivivio.betterguard.player.PlayerDataManager;

import java.lang.reflect.Field;
import java.lang.reflect.InaccessibleObjectException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * NeoForge mod-probe: combines the connection scanner, network channels and a reflective
 * scan of the packet listener for mod lists.
 */
@EventBusSubscriber(modid = Constants.MOD_ID)
public class NeoForgeClientModProbe implements IClientModProbe {

    @Override
    public void registerJoinListener() {
        // Actual join handling runs on the static PlayerLoggedInEvent subscriber below.
    }

    /**
     * Reporte le probe sur le thread serveur (server.execute) après la connexion du joueur,
     * puis enregistre ses mods et canaux et lance les checks de connexion.
     */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            MinecraftServer server = player.getServer();
            if (server == null) return;
            server.execute(() -> {
                // The task runs after the login event returns, so the player may have left by
                // then; in that case nothing is probed or recorded.
                if (player.hasDisconnected()) return;
                var probe = new NeoForgeClientModProbe();
                var mods = probe.probeClientMods(player);
                ClientModTracker.recordMods(player.getUUID(), mods);
                NeoForgeNetworkChannelProbe.recordFromPlayer(player);
                PlayerDataManager.getOrCreate(player);
                CheckRunner.onJoin(player);
            });
        }
    }

    @Override
    public Collection<String> probeClientMods(ServerPlayer player) {
        NeoForgeNetworkChannelProbe.recordFromPlayer(player);
        // Scanner results come first and reflective finds are appended after them, with no
        // duplicates removed.
        List<String> mods = new ArrayList<>(ConnectionModScanner.scan(player));
        Object listener = player.connection;
        try {
            for (Method method : listener.getClass().getMethods()) {
                // Only public zero-argument methods whose lowercased name contains mod are
                // considered, and only if their declared return type is a Map or List; a Map gives
                // its keys, a List its elements, each through String.valueOf.
                if (!method.getName().toLowerCase().contains("mod") || method.getParameterCount() != 0) {
                    continue;
                }
                if (Map.class.isAssignableFrom(method.getReturnType()) || List.class.isAssignableFrom(method.getReturnType())) {
                    Object result = method.invoke(listener);
                    extractMods(result, mods);
                }
            }
            // getDeclaredFields sees only fields declared on the listener's own runtime class, not
            // inherited ones; a field that cannot be opened is skipped alone, whereas a failed
            // method call above ends the method scan and also skips this field scan.
            for (Field field : listener.getClass().getDeclaredFields()) {
                if (field.getName().toLowerCase().contains("mod")) {
                    try {
                        field.setAccessible(true);
                        extractMods(field.get(listener), mods);
                    } catch (ReflectiveOperationException | InaccessibleObjectException ignored) {}
                }
            }
        } catch (ReflectiveOperationException ignored) {}
        return mods;
    }

    /**
     * Any other value, null included, adds nothing.
     */
    private static void extractMods(Object result, List<String> mods) {
        if (result instanceof Map<?, ?> map) {
            map.keySet().forEach((k) -> mods.add(String.valueOf(k)));
        } else if (result instanceof List<?> list) {
            list.forEach((v) -> mods.add(String.valueOf(v)));
        }
    }
}
