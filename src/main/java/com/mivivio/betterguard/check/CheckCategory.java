/*
 * Coarse families for check types; CLIENT checks skip the join-time grace in CheckIntelligence.
 */
package com.mivivio.betterguard.check;

public enum CheckCategory {
    MOVEMENT,
    COMBAT,
    WORLD,
    XRAY,
    INVENTORY,
    NETWORK,
    CLIENT,
    AUTOMATION,
    PLAYER_STATS,
    ENVIRONMENT,
    INTEGRATION,
    SANCTIONS,
    PERFORMANCE
}
