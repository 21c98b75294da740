/*
 * Hooks the start of custom payload handling on the server's connection listener and, for in-game
 * players only, records the channel identifiers the client sends so its mods can be fingerprinted.
 * Each payload contributes its type's namespace and full id. It also contributes any channel list
 * the payload object exposes through a reflective no-argument channels() method. The player is
 * then passed to CheckRunner.
 */
package com.mivivio.betterguard.mixin;

import com.mivivio.betterguard.antixray.ClientModTracker;
import com.mivivio.betterguard.check.CheckRunner;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.network.protocol.common.ServerboundCustomPayloadPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerCommonPacketListenerImpl;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Captures custom payload channels of in-game players and records them for client mod fingerprinting.
 */
@Mixin(ServerCommonPacketListenerImpl.class)
public class MixinServerCommonPacketListenerImpl {

    @Inject(method = "handleCustomPayload", at = @At("HEAD"))
    private void betterguard$onCustomPayload(ServerboundCustomPayloadPacket packet, CallbackInfo ci) {
        // Listeners other than the in-game one have no player here, so their payloads are skipped
        // entirely, including the CheckRunner call.
        ServerPlayer player = betterguard$resolvePlayer();
        if (player == null) {
            return;
        }
        UUID id = player.getUUID();
        ResourceLocation typeId = packet.payload().type().id();
        // For a payload typed foo:sync this records foo and then foo:sync; these two values are
        // recorded as they come and are not lowercased here.
        ClientModTracker.recordChannel(id, typeId.getNamespace());
        ClientModTracker.recordChannel(id, typeId.toString());
        // Capture the client's full REGISTER set (incl. mods whose packets aren't inbound)
        captureRegisterChannels(packet.payload(), id);
        CheckRunner.onCustomPayload(player);
    }

    private ServerPlayer betterguard$resolvePlayer() {
        if (((Object) this) instanceof ServerGamePacketListenerImpl game) {
            return game.player;
        }
        return null;
    }

    /** Best-effort reflective extraction of channels from a register payload. */
    private static void captureRegisterChannels(Object payload, UUID playerId) {
        try {
            // getMethods covers only public methods, inherited ones included; the first
            // zero-argument method named channels is invoked, and the scan stops after it whatever
            // it returns, so a non-collection result records nothing.
            for (Method method : payload.getClass().getMethods()) {
                if ("channels".equals(method.getName()) && method.getParameterCount() == 0) {
                    Object result = method.invoke(payload);
                    if (result instanceof Collection<?> collection) {
                        for (Object channel : collection) {
                            recordChannelObject(playerId, channel);
                        }
                    }
                    return;
                }
            }
        } catch (ReflectiveOperationException ignored) {
            // Best-effort: the payload may not expose its channels
        }
    }

    private static void recordChannelObject(UUID playerId, Object channel) {
        if (channel == null) {
            return;
        }
        // Channels are lowercased with the root locale, and the text before the first colon is
        // recorded too only when that colon is not at index 0, so Foo:Bar gives foo:bar and foo,
        // while bar or :bar record only themselves.
        String raw = String.valueOf(channel).toLowerCase(Locale.ROOT);
        ClientModTracker.recordChannel(playerId, raw);
        int colon = raw.indexOf(':');
        if (colon > 0) {
            ClientModTracker.recordChannel(playerId, raw.substring(0, colon));
        }
    }
}
