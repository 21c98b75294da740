/*
 * Takes each check result and decides whether it becomes a violation. It does nothing unless
 * EngineCore is active and AccessGate permits enforcement. For a flagged result, it picks a
 * weight, lets CheckIntelligence adjust it, logs the flag, and passes the final weight to
 * SanctionManager.
 */
package com.mivivio.betterguard.violation;

import com.mivivio.betterguard.Constants;
import com.mivivio.betterguard.Messages;
import com.mivivio.betterguard.check.CheckIntelligence;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.internal.core.EngineCore;
import com.mivivio.betterguard.player.PlayerData;
import com.mivivio.betterguard.sanction.SanctionManager;
import com.mivivio.betterguard.security.AccessGate;

import net.minecraft.server.level.ServerPlayer;

/**
 * Central dispatcher for check outcomes: logs flags and forwards them to sanctions.
 */
public final class ViolationManager {
    private ViolationManager() {}

    public static void handle(ServerPlayer player, PlayerData data, CheckType type, CheckResult result) {
        if (!EngineCore.isActive() || !AccessGate.permitsEnforcement()) {
            return;
        }
        if (!result.flagged()) {
            return;
        }

        // A zero or negative weight from the check means "use the type's default". For example, a
        // result weight of 0 with a default of 3 proposes 3.
        int proposed = result.weight() > 0 ? result.weight() : type.defaultViolationWeight();
        int weight = CheckIntelligence.evaluate(player, data, type, proposed);
        // CheckIntelligence can cancel a flag by returning 0 or less; such flags are neither
        // logged nor sanctioned.
        if (weight <= 0) {
            return;
        }

        String name = player.getGameProfile().getName();
        Constants.LOG.warn(Messages.checkFlag(name, type.id(), weight) + "" + result.detail());

        SanctionManager.onViolation(player, data, type, result, weight);
    }
}
