package com.mivivio.betterguard.check;

import com.mivivio.betterguard.config.BetterGuardConfig;
import com.mivivio.betterguard.config.CheckThresholds;
import com.mivivio.betterguard.player.PlayerData;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Inteligencia global sobre checks: confianza de señal, acumulación previa a castigo y tope de VL por tipo.
 */
public final class CheckIntelligence {

    private CheckIntelligence() {}

    public enum Trust {
        /** Señal muy fiable: peso completo por flag. */
        HIGH,
        /** Mezcla heurística: peso reducido por flag. */
        MEDIUM,
        /** Muchos falsos positivos típicos: menos peso por flag. */
        LOW
    }

    public static Trust trustFor(CheckType type) {
        return switch (type) {
            case FORBIDDEN_XRAY_MOD, MOD_BLACKLIST, CHANNEL_BLACKLIST, JOIN_KICK,
                 BEDROCK_BREAK, REACH, HITBOX -> Trust.HIGH;
            case KILL_AURA, AUTO_CLICKER, AFK_PATTERN, NUKER, FAST_BREAK,
                 PACKET_SPAM, INVALID_PACKETS, FLY, TIMER -> Trust.MEDIUM;
            default -> Trust.LOW;
        };
    }

    /**
     * Peso efectivo del flag tras gracia de entrada, racha mínima y multiplicador de confianza.
     *
     * @return peso a aplicar o 0 si no procede
     */
    public static int evaluate(ServerPlayer player, PlayerData data, CheckType type, int proposedWeight) {
        // Without a server, sinceJoin is 0, so every non-client check is suppressed as if still in
        // grace.
        MinecraftServer server = player.getServer();
        long sinceJoin = server != null ? server.getTickCount() - data.joinTick() : 0L;
        // Grace after join drops non-client flags, except the forbidden xray mod check, which must
        // act immediately.
        if (sinceJoin < BetterGuardConfig.get().motionPredictionSpawnGraceTicks()
                && type.category() != CheckCategory.CLIENT
                && type != CheckType.FORBIDDEN_XRAY_MOD) {
            return 0;
        }

        int minStreak = CheckThresholds.minFlagStreak(type);
        // The streak is incremented before the threshold test, so a flag during grace does not
        // count toward it, while early flags below minStreak still build the streak.
        int streak = data.incrementFlagStreak(type);
        if (streak < minStreak) {
            return 0;
        }

        Trust trust = trustFor(type);
        double multiplier = switch (trust) {
            case HIGH -> 1.0;
            case MEDIUM -> 0.65;
            case LOW -> 0.40;
        };

        // Weight never rounds to zero here; for example, weight 1 at LOW gives round(0.4) = 0,
        // raised to 1.
        int adjusted = Math.max(1, (int) Math.round(proposedWeight * multiplier));
        int perCheckCap = CheckThresholds.maxVlPerCheck(type);
        int current = data.getViolationLevel(type);
        // Clamp so the per-check VL never exceeds its cap; for example, cap 20, current 18,
        // adjusted 5 becomes 2, and at or above the cap the result is 0.
        if (current + adjusted > perCheckCap) {
            adjusted = Math.max(0, perCheckCap - current);
        }
        return adjusted;
    }

    public static void resetStreakOnClean(CheckType type, PlayerData data) {
        data.resetFlagStreak(type);
    }

    public static boolean shouldKick(PlayerData data) {
        int total = data.totalViolationLevel();
        int threshold = BetterGuardConfig.get().kickViolationThreshold();
        // Below the total threshold there is never a kick, however many checks flagged.
        if (total < threshold) {
            return false;
        }
        int minDistinct = BetterGuardConfig.get().minDistinctChecksForKick();
        long distinct = data.violationLevelsCopy().entrySet().stream()
            .filter(e -> e.getValue() >= CheckThresholds.minVlToCountAsDistinct())
            .count();
        // Enough distinct checks at or above the minimum VL kicks at the threshold; otherwise the
        // total must also clear the extra buffer.
        if (distinct >= minDistinct) {
            return true;
        }
        return total >= threshold + CheckThresholds.kickBufferAboveThreshold();
    }
}
