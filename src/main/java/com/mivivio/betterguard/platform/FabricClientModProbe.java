package com.mivivio.betterguard.platform;

import com.mivivio.betterguard.antixray.ClientModTracker;
import com.mivivio.betterguard.antixray.ConnectionModScanner;
import com.mivivio.betterguard.check.CheckRunner;
import com.mivivio.betterguard.platform.services.IClientModProbe;
import com.mivivio.betterguard.player.PlayerDataManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class FabricClientModProbe implements IClientModProbe {

    @Override
    public void registerJoinListener() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // The join listener does nothing when the handler has no player attached.
            if (handler.getPlayer() != null) {
                var player = handler.getPlayer();
                var mods = probeClientMods(player);
                // Tambahkan mod yang terdeteksi dari koneksi pemain.
                mods.addAll(ConnectionModScanner.scan(player));
                // The recorded mods may contain duplicates, because the connection scan also runs
                // inside probeFromHandler.
                ClientModTracker.recordMods(player.getUUID(), mods);
                // Pastikan PlayerData untuk pemain ini tersedia.
                PlayerDataManager.getOrCreate(player);
                // Beri tahu check runner bahwa pemain baru join.
                CheckRunner.onJoin(player);
            }
        });
    }

    @Override
    public Collection<String> probeClientMods(ServerPlayer player) {
        // Only a ServerGamePacketListenerImpl handler can be probed by reflection. Any other handler
        // yields no mods.
        if ((Object) player.connection instanceof ServerGamePacketListenerImpl impl) {
            // Deteksi mod client lewat reflection pada handler
            return probeFromHandler(impl);
        }
        return List.of();
    }

    private static Collection<String> probeFromHandler(ServerGamePacketListenerImpl handler) {
        // Pakai reflection pada method/field yang menyimpan mod info
        List<String> mods = new ArrayList<>(ConnectionModScanner.scan(handler.player));
        // One reflective failure aborts the remaining scan, but mods found so far are still
        // returned.
        try {
            // Cari method tanpa parameter yang namanya memuat "mod" dan mengembalikan Map
            for (var m : handler.getClass().getMethods()) {
                if (m.getName().toLowerCase().contains("mod") && m.getParameterCount() == 0
                        && Map.class.isAssignableFrom(m.getReturnType())) {
                    Object result = m.invoke(handler);
                    if (result instanceof Map<?, ?> map) {
                        // Only map keys are kept, converted with String.valueOf, so a null key
                        // becomes the string "null".
                        map.keySet().forEach(k -> mods.add(String.valueOf(k)));
                    }
                }
            }
            // Cari field yang namanya memuat "mod" dan berisi Map
            for (var f : handler.getClass().getDeclaredFields()) {
                if (f.getName().toLowerCase().contains("mod")) {
                    // Private fields need to be made accessible before they can be read.
                    f.setAccessible(true);
                    Object val = f.get(handler);
                    if (val instanceof Map<?, ?> map) {
                        map.keySet().forEach(k -> mods.add(String.valueOf(k)));
                    }
                }
            }
        } catch (ReflectiveOperationException ignored) {}
        return mods;
    }
}
