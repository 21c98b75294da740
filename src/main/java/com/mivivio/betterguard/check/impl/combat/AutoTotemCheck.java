package com.mivivio.betterguard.check.impl.combat;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;
import com.mivivio.betterguard.config.CheckThresholds;

import net.minecraft.world.item.Items;

/**
 * Flags a totem held too soon after being hurt while at low health.
 */
public final class AutoTotemCheck implements ICheck {

    @Override
    public CheckType type() { return CheckType.AUTO_TOTEM; }

    @Override
    public boolean supportsTick() { return true; }

    @Override
    public CheckResult onTick(CheckContext ctx) {
        // Only runs at 4 health or below.
        if (ctx.player().getHealth() > 4f) return CheckResult.PASS;
        boolean holdingTotem = ctx.player().getMainHandItem().is(Items.TOTEM_OF_UNDYING)
                || ctx.player().getOffhandItem().is(Items.TOTEM_OF_UNDYING);
        // A recorded hurt tick of zero means no hurt has been seen yet.
        if (holdingTotem && ctx.data().lastHurtTick() > 0) {
            // Ticks converted at 50 ms each, e.g. 3 ticks gives 150 ms.
            long ms = (ctx.serverTick() - ctx.data().lastHurtTick()) * 50L;
            if (ms < CheckThresholds.autototemMaxMs()) {
                return CheckResult.flag("totem reaction ms=" + ms, 12);
            }
        }
        // Hurt is recorded after the test, and only without a totem in hand, so the reaction
        // measured runs from an earlier tick's hurt to the totem appearing; a totem held all along
        // is no reaction.
        if (ctx.player().hurtTime > 0 && !holdingTotem) ctx.data().onHurt(ctx.serverTick());
        return CheckResult.PASS;
    }
}
