/*
 * Shared mod id, a display name styled with § formatting codes, and one logger named after the mod
 * id.
 */
package com.mivivio.betterguard;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Constants {

    public static final String MOD_ID = "betterguard";
    public static final String MOD_NAME = "\u00a7lBetter\u00a7l\u00a74Guard";
    public static final Logger LOG = LoggerFactory.getLogger(MOD_ID);

    private Constants() {
    }
}
