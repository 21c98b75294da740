package com.mivivio.betterguard.check.impl;

import com.mivivio.betterguard.check.CheckType;
import com.mivivio.betterguard.check.ICheck;

/**
 * Placeholder check that only reports its type and passes every event.
 */
public final class StubCheck implements ICheck {
    private final CheckType type;

    /**
     * Any CheckType can be wrapped; the instance reports that type and passes every event through
     * the interface defaults.
     */
    public StubCheck(CheckType type) {
        this.type = type;
    }

    @Override
    public CheckType type() {
        return type;
    }
}
