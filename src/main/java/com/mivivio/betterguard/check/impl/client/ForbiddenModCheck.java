/*
 * Hands the joining player to ClientModEnforcer for an immediate check and for later scheduled
 * checks, then always passes, so any verdict on forbidden mods comes from the enforcer rather than
 * from this result.
 */
package com.mivivio.betterguard.check.impl.client;

import com.mivivio.betterguard.antixray.ClientModEnforcer;
import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;

public final class ForbiddenModCheck implements ICheck {

    @Override
    public CheckType type() { return CheckType.FORBIDDEN_XRAY_MOD; }

    @Override
    public boolean supportsJoin() { return true; }

    @Override
    public CheckResult onJoin(CheckContext ctx) {
        ClientModEnforcer.onPlayerJoin(ctx.player());
        ClientModEnforcer.scheduleDelayedChecks(ctx.player());
        return CheckResult.PASS;
    }
}
