package com.mivivio.betterguard.sanction;

import com.mivivio.betterguard.check.CheckType;

/**
 * One recorded violation entry.
 */
public record ViolationRecord(long tick, CheckType type, int weight, String detail) {
}
