/*
 * Flags a player at join when any mod recorded for their UUID is on the forbidden list and is not
 * registered as trusted, so the trusted registry overrides the blacklist.
 */
package com.mivivio.betterguard.check.impl.client;

import com.mivivio.betterguard.antixray.ClientModTracker;
import com.mivivio.betterguard.antixray.ForbiddenClientMods;
import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;
import com.mivivio.betterguard.trust.TrustedModRegistry;

import java.util.Collection;

public final class ModBlacklistCheck implements ICheck {

    @Override
    public CheckType type() { return CheckType.MOD_BLACKLIST; }

    @Override
    public boolean supportsJoin() { return true; }

    @Override
    public CheckResult onJoin(CheckContext ctx) {
        Collection<String> mods = ClientModTracker.getMods(ctx.player().getUUID());
        // Returns on the first forbidden, untrusted mod, so one join yields at most one flag of
        // weight 20 naming that mod, and a player with no recorded mods passes.
        for (String mod : mods) {
            if (ForbiddenClientMods.isForbiddenMod(mod) && !TrustedModRegistry.isTrusted(mod)) {
                return CheckResult.flag("mod=" + mod, 20);
            }
        }
        return CheckResult.PASS;
    }
}
