/*
 * Defines a check as a type plus five optional event hooks: tick, attack, block break, block place
 * and join. Each supportsX flag defaults to false and each onX handler defaults to PASS, so an
 * implementation overrides the matching pair for every event it handles.
 */
package com.mivivio.betterguard.check;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public interface ICheck {
    CheckType type();

    default boolean supportsTick() {
        return false;
    }

    default boolean supportsAttack() {
        return false;
    }

    default boolean supportsBlockBreak() {
        return false;
    }

    default boolean supportsBlockPlace() {
        return false;
    }

    default boolean supportsJoin() {
        return false;
    }

    default CheckResult onTick(CheckContext ctx) {
        return CheckResult.PASS;
    }

    default CheckResult onAttack(CheckContext ctx, Entity target) {
        return CheckResult.PASS;
    }

    default CheckResult onBlockBreak(CheckContext ctx, BlockPos pos) {
        return CheckResult.PASS;
    }

    default CheckResult onBlockPlace(CheckContext ctx, BlockPos pos) {
        return CheckResult.PASS;
    }

    default CheckResult onJoin(CheckContext ctx) {
        return CheckResult.PASS;
    }
}
