/*
 * When vanilla-only mode is on in config, disconnects any player whose reported client brand is
 * not "vanilla", compared case-insensitively, and records the brand in a zero-weight flag.
 */
package com.mivivio.betterguard.check.impl.client;

import com.mivivio.betterguard.Messages;
import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;
import com.mivivio.betterguard.config.BetterGuardConfig;
import com.mivivio.betterguard.util.BrandUtil;

public final class VanillaOnlyCheck implements ICheck {

    @Override
    public CheckType type() { return CheckType.VANILLA_ONLY; }

    @Override
    public boolean supportsJoin() { return true; }

    @Override
    public CheckResult onJoin(CheckContext ctx) {
        if (!BetterGuardConfig.get().vanillaOnly()) return CheckResult.PASS;
        String brand = BrandUtil.getBrand(ctx.player());
        // A null brand passes, so a client that reported no brand stays connected; the disconnect
        // is sent here directly and does not depend on the flag, whose weight is 0.
        if (brand != null && !brand.equalsIgnoreCase("vanilla")) {
            ctx.player().connection.disconnect(Messages.kickForbidden());
            return CheckResult.flag("non-vanilla brand=" + brand, 0);
        }
        return CheckResult.PASS;
    }
}
