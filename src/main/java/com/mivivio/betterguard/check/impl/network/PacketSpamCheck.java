/*
 * Counts packets through recordPacket and, on each tick, flags with weight 10 when the per-tick
 * count kept in player data exceeds the configured threshold.
 */
package com.mivivio.betterguard.check.impl.network;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;
import com.mivivio.betterguard.config.CheckThresholds;

public final class PacketSpamCheck implements ICheck {
    @Override public CheckType type() { return CheckType.PACKET_SPAM; }
    @Override public boolean supportsTick() { return true; }

    @Override
    public CheckResult onTick(CheckContext ctx) {
        if (ctx.data().packetsThisTick() > CheckThresholds.packetSpamPerTick())
            return CheckResult.flag("packets/tick=" + ctx.data().packetsThisTick(), 10);
        return CheckResult.PASS;
    }

    /**
     * Call this once per received packet; it hands the current server tick to the player data
     * whose count onTick compares.
     */
    public static void recordPacket(CheckContext ctx) {
        ctx.data().trackPacket(ctx.serverTick());
    }
}
