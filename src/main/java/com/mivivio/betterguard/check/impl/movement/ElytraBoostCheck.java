/*
 * Flags a player gliding with an elytra when the full length of their per-tick motion vector
 * exceeds a configured maximum; a player who is not gliding always passes.
 */
package com.mivivio.betterguard.check.impl.movement;

import com.mivivio.betterguard.check.CheckContext;
import com.mivivio.betterguard.check.CheckResult;
import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;
import com.mivivio.betterguard.config.CheckThresholds;

import net.minecraft.world.phys.Vec3;

public final class ElytraBoostCheck implements ICheck {
    @Override
    public CheckType type() {
        return CheckType.ELYTRA_BOOST;
    }

    @Override
    public boolean supportsTick() {
        return true;
    }

    @Override
    public CheckResult onTick(CheckContext ctx) {
        if (!ctx.player().isFallFlying()) {
            return CheckResult.PASS;
        }
        Vec3 vel = ctx.player().getDeltaMovement();
        double speed = vel.length();
        // Speed is the 3D length of the motion vector, so a steep dive counts as much as level
        // travel; the message rounds it to two decimals.
        if (speed > CheckThresholds.elytraMaxSpeed()) {
            return CheckResult.flag("elytra speed=" + String.format("%.2f", speed), 8);
        }
        return CheckResult.PASS;
    }
}
