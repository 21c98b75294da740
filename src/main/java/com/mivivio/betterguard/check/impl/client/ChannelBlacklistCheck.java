/*
 * Flags a player at join when any plugin channel recorded for their UUID is on the forbidden list
 * and is not whitelisted as trusted, so a whitelisted channel overrides the blacklist.
 */
package com.mivivio.betterguard.check.impl.client;

import com.mivivio.betterguard.antixray.ClientModTracker;
import com.mivivio.betterguard.antixray.ForbiddenClientMods;
import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;
import com.mivivio.betterguard.trust.PlayerModWhitelist;

import java.util.Collection;

public final class ChannelBlacklistCheck implements ICheck {

    @Override
    public CheckType type() { return CheckType.CHANNEL_BLACKLIST; }

    @Override
    public boolean supportsJoin() { return true; }

    @Override
    public CheckResult onJoin(CheckContext ctx) {
        Collection<String> channels = ClientModTracker.getChannels(ctx.player().getUUID());
        // Returns on the first match in the collection's iteration order, so one join yields at
        // most one flag of weight 15 naming one channel, and an empty collection passes.
        for (String ch : channels) {
            if (ForbiddenClientMods.isForbiddenChannel(ch) && !PlayerModWhitelist.isTrustedChannel(ch)) {
                return CheckResult.flag("channel=" + ch, 15);
            }
        }
        return CheckResult.PASS;
    }
}
