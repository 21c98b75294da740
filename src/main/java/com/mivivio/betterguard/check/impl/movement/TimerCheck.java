/*
 * Flags a tick whose number equals the stored last move tick; a stored value of zero or less is
 * never judged, and any nonzero gap passes.
 */
package com.mivivio.betterguard.check.impl.movement;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;

public final class TimerCheck implements ICheck {
    @Override
    public CheckType type() {
        return CheckType.TIMER;
    }

    @Override
    public boolean supportsTick() {
        return true;
    }

    @Override
    public CheckResult onTick(CheckContext ctx) {
        long last = ctx.data().lastMoveTick();
        if (last > 0) {
            long gap = ctx.serverTick() - last;
            if (gap == 0) {
                return CheckResult.flag("duplicate position tick", 12);
            }
        }
        return CheckResult.PASS;
    }
}
